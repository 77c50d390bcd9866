package com.syvilor.jp.sankei.news_app.data;

/**
 * メニューデータ
 */
public class MenuData
{
	/**
	 * タイトル
	 */
	public String m_strTitle;
	
	/**
	 * 設定内容
	 */
	public String m_strSetting;
	
	/**
	 * ラベルフラグ
	 */
	public boolean m_bLabelFlg;
	
	/**
	 * コンストラクタ
	 * @param strTitle タイトル
	 * @param strSetting 設定内容
	 * @param bLabelFlg ラベルフラグ
	 */
	public MenuData(String strTitle, String strSetting, boolean bLabelFlg)
	{
		m_strTitle = strTitle;
		m_strSetting = strSetting;
		m_bLabelFlg = bLabelFlg;
	}
	
	/**
	 * コンストラクタ
	 * @param strTitle タイトル
	 * @param bLabelFlg ラベルフラグ
	 */
	public MenuData(String strTitle, boolean bLabelFlg)
	{
		m_strTitle = strTitle;
		// A null setting means the menu entry shows no setting text.
		m_strSetting = null;
		m_bLabelFlg = bLabelFlg;
	}
	
	/**
	 * コンストラクタ
	 * @param strTitle タイトル
	 * @param strSetting 設定内容
	 */
	public MenuData(String strTitle, String strSetting)
	{
		m_strTitle = strTitle;
		m_strSetting = strSetting;
		// Entries built without a flag are not labels.
		m_bLabelFlg = false;
	}
	
	/**
	 * コンストラクタ
	 * @param strTitle タイトル
	 */
	public MenuData(String strTitle)
	{
		// This gives a plain item with no setting that is not a label.
		m_strTitle = strTitle;
		m_strSetting = null;
		m_bLabelFlg = false;
	}
}
