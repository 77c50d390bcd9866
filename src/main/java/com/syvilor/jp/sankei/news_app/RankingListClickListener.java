/*
 * Callback through which a ranking list passes the tapped RankingData to its owner.
 */
package com.syvilor.jp.sankei.news_app;

import com.syvilor.jp.sankei.news_app.data.RankingData;

/**
 * ランキングリストクリックリスナー
 */
public interface RankingListClickListener
{
	void rankingListClick(RankingData rankingData);
}
