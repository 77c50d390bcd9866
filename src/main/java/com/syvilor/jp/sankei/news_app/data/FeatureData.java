package com.syvilor.jp.sankei.news_app.data;

import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 特集データ
 */
public class FeatureData implements Serializable
{
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 8971362573465160105L;
	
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
	 * サムネイル
	 */
	public String m_strThumbnail;
	
	/**
	 * サムネイルURL
	 */
	public String m_strThumbnailURL;
	
	/**
	 * ダウンロードタスク
	 */
	public ImageDownloadTask m_Task;
	
	/**
	 * リスト
	 */
	public ArrayList<FeatureDetailData> m_List;
}
