/*
 * Holds one special item, shown as a banner, thumbnail or text, with its link and thumbnail; items
 * sort by m_nOrder.
 */
package com.syvilor.jp.sankei.news_app.data;

import com.syvilor.jp.sankei.news_app.enums.SpecialType;

/**
 * スペシャルデータ
 */
public class SpecialData implements Comparable<SpecialData>
{
	/**
	 * スペシャルタイプ
	 */
	public SpecialType m_SpecialType;
	
	/**
	 * URL
	 */
	public String m_strURL;
	
	/**
	 * サムネイル
	 */
	public String m_strThumbnail;
	
	/**
	 * サムネイルURL
	 */
	public String m_strThumbnailURL;
	
	/**
	 * テキスト
	 */
	public String m_strText;
	
	/**
	 * 順番
	 */
	public int m_nOrder;
	
	/**
	 * 順番比較
	 */
	@Override
	public int compareTo(SpecialData SpecialData)
	{
		// Order 4 against order 1 gives 3, so it sorts later.
		return(m_nOrder - SpecialData.m_nOrder);
	}
}
