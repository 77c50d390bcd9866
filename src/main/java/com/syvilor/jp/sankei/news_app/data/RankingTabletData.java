package com.syvilor.jp.sankei.news_app.data;

/**
 * ランキングタブレットデータ
 */
public class RankingTabletData
{
	/**
	 * 左コンテンツデータ
	 */
	public RankingData m_LeftData;
	
	/**
	 * 右コンテンツデータ
	 */
	public RankingData m_RightData;
}
