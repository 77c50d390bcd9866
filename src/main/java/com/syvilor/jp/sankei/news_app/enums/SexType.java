package com.syvilor.jp.sankei.news_app.enums;

/**
 * 性別タイプ
 */
public enum SexType
{
	/** 未設定 */ NON("未設定", ""),
	/** 男性 */ MALE("男性", "male"),
	/** 女性 */ FEMALE("女性", "female");
	
	/**
	 * テキスト
	 */
	private String m_strText;
	
	/**
	 * テキスト(英語)
	 */
	private String m_strTextEn;
	
	/**
	 * コンストラクタ
	 * @param strText テキスト
	 * @param strTextEn テキスト(英語)
	 */
	private SexType(String strText, String strTextEn)
	{
		// NON has an empty English text, so getTextEn returns "" when no value is set.
		m_strText = strText;
		m_strTextEn = strTextEn;
	}
	
	/**
	 * テキスト取得
	 * @return テキスト
	 */
	public String getText()
	{
		return(m_strText);
	}
	
	/**
	 * テキスト(英語)取得
	 * @return テキスト(英語)
	 */
	public String getTextEn()
	{
		return(m_strTextEn);
	}
	
	/**
	 * int型 から SexType 型へ変換
	 * @param nNumber コード
	 * @return SexType型
	 */
	public static SexType convert(int nNumber)
	{
		// Values outside 0 to 2 fall back to NON.
		if(0 <= nNumber && nNumber <= FEMALE.ordinal())
		{
			return(SexType.values()[nNumber]);
		}
		else
		{
			// デフォルト
			return(SexType.NON);
		}
	}
}
