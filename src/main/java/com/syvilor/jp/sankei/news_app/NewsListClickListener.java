/*
 * Callback through which an article list passes the tapped ContentsData to its owner.
 */
package com.syvilor.jp.sankei.news_app;

import com.syvilor.jp.sankei.news_app.data.ContentsData;

/**
 * 記事リストクリックリスナー
 */
public interface NewsListClickListener
{
	void newsListClick(ContentsData contentData);
}
