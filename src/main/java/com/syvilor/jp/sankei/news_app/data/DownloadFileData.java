package com.syvilor.jp.sankei.news_app.data;

/**
 * ダウンロードファイルデータ
 */
public class DownloadFileData
{
	/**
	 * URL
	 */
	public String m_strURL;
	
	/**
	 * ファイル名
	 */
	public String m_strFileName;
	
	/**
	 * ファイルサイズ Bytes
	 */
	public int m_nFilesize;
	
	/**
	 * HTTP取得成功コード
	 */
	public String m_strCode;
	
	/**
	 * コンストラクタ
	 * @param strURL URL
	 * @param strFileName ファイル名
	 * @param strCode HTTP取得成功コード
	 */
	public DownloadFileData(String strURL, String strFileName, String strCode)
	{
		// The file size is not taken here; m_nFilesize stays 0 until it is set later.
		m_strURL = strURL;
		m_strFileName = strFileName;
		m_strCode = strCode;
	}
}
