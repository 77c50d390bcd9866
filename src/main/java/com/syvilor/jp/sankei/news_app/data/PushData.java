package com.syvilor.jp.sankei.news_app.data;

import java.io.Serializable;

/**
 * プッシュデータ
 */
public class PushData implements Serializable
{
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 6319641715271675225L;
	
	/**
	 * ID
	 */
	public String m_strID;
	
	/**
	 * タイトル
	 */
	public String m_strTitle;
	
	/**
	 * URL
	 */
	public String m_strURL;
	
	/**
	 * タイムスタンプ
	 */
	public String m_strTimeStamp;
}
