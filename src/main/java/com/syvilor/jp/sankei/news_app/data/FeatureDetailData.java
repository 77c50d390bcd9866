package com.syvilor.jp.sankei.news_app.data;

import java.io.Serializable;

/**
 * 特集内データ
 */
public class FeatureDetailData implements Serializable
{
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -8862123775842097313L;
	
	/**
	 * ID
	 */
	public String m_strId;
	
	/**
	 * URL
	 */
	public String m_strURL;
	
	/**
	 * SPURL
	 */
	public String m_strSpURL;
	
	/**
	 * 配信日時
	 */
	public String m_strDate;
	
	/**
	 * 更新日時
	 */
	public String m_strUpdateDate;
	
	/**
	 * タイトル
	 */
	public String m_strTitle;
	
	/**
	 * 本文
	 */
	public String m_strText;
}
