package com.syvilor.jp.sankei.news_app.data;

/**
 * 特集タブレットデータ
 */
public class FeatureTabletData
{
	/**
	 * 左コンテンツデータ
	 */
	public FeatureData m_LeftData;
	
	/**
	 * 右コンテンツデータ
	 */
	public FeatureData m_RightData;
}
