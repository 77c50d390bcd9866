/*
 * Holds one ranked article: its link, date, category, Facebook, Twitter and SNS counts, title,
 * summary, description, thumbnail and download task. Sorting follows m_nRank in ascending order,
 * so rank 1 comes first.
 */
package com.syvilor.jp.sankei.news_app.data;

import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;

import java.io.Serializable;

/**
 * ランキングデータ
 */
public class RankingData implements Serializable, Comparable<RankingData>
{
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -1234984097679230388L;
	
	/**
	 * URL
	 */
	public String m_strURL;
	
	/**
	 * 配信日時
	 */
	public String m_strDate;
	
	/**
	 * カテゴリ
	 */
	public String m_strCategory;
	
	/**
	 * Facebook数
	 */
	public int m_nFacebook;
	
	/**
	 * Twitter数
	 */
	public int m_nTwitter;
	
	/**
	 * SNS数
	 */
	public int m_nSNS;
	
	/**
	 * タイトル
	 */
	public String m_strTitle;
	
	/**
	 * 概要
	 */
	public String m_strText;
	
	/**
	 * サムネイルURL
	 */
	public String m_strThumbnailURL;
	
	/**
	 * 説明
	 */
	public String m_strDescription;
	
	/**
	 * サムネイル
	 */
	public String m_strThumbnail;
	
	/**
	 * ダウンロードタスク
	 */
	public ImageDownloadTask m_Task;
	
	/**
	 * ランク
	 */
	public int m_nRank;
	
	/**
	 * ランク比較
	 */
	@Override
	public int compareTo(RankingData RankingData)
	{
		// Rank 1 against rank 3 gives -2, which puts rank 1 ahead of rank 3.
		return(m_nRank - RankingData.m_nRank);
	}
}
