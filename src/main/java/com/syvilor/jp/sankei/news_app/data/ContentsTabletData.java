package com.syvilor.jp.sankei.news_app.data;

/**
 * 記事タブレットデータ
 */
public class ContentsTabletData
{
	/**
	 * 左コンテンツデータ
	 */
	public ContentsData m_LeftData;
	
	/**
	 * 右コンテンツデータ
	 */
	public ContentsData m_RightData;
}
