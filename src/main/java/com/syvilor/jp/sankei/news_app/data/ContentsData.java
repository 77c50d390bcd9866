/*
 * Holds one article in public fields: links, dates, title, body text, small and large thumbnail
 * names and links, and its image download task. Two instances count as the same article when their
 * ids match, whatever their other fields hold.
 */
package com.syvilor.jp.sankei.news_app.data;

import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;

import java.io.Serializable;

/**
 * 記事データ
 */
public class ContentsData implements Serializable
{
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -367082603495999163L;
	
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
	
	/**
	 * 小サムネイル
	 */
	public String m_strThumbnailSmall;
	
	/**
	 * 大サムネイル
	 */
	public String m_strThumbnailLarge;
	
	/**
	 * 小サムネイルURL
	 */
	public String m_strThumbnailSmallURL;
	
	/**
	 * 大サムネイルURL
	 */
	public String m_strThumbnailLargeURL;
	
	/**
	 * ダウンロードタスク
	 */
	public ImageDownloadTask m_Task;
	
	/**
	 * 同じオブジェクトチェック
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			// 同じオブジェクト
			return true;
		}
		else if(obj instanceof ContentsData)
		{
			// 同じクラスのオブジェクト
			ContentsData Compare = (ContentsData)obj;
			// Only the id is compared, so a refreshed copy of an article with a new title or
			// update date still equals the copy already held.
			if(this.m_strId.equals(Compare.m_strId))
			{
				// 同じID
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
}
