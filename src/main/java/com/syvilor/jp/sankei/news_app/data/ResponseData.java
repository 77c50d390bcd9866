package com.syvilor.jp.sankei.news_app.data;

/**
 * レスポンスデータ
 */
public class ResponseData
{
	/**
	 * HTTPステータスコード
	 */
	public int m_HttpStatusCode = -1;
	
	/**
	 * レスポンス文字列
	 */
	public String m_strData = null;
	
	/**
	 * レスポンスバイトデータ
	 */
	public byte[] m_Data = null;
	
	/**
	 * ファイルサイズ Bytes
	 */
	public int m_nFileSize = 0;
}
