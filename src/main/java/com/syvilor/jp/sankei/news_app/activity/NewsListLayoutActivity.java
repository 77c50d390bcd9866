/*
 * Shows the news list layout fragment full screen with the action bar hidden: onCreate inflates a
 * container layout and puts in it a NewsListLayoutFragment built with a "first" argument of false.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.adapter.NewsListLayoutAdapter;
import com.syvilor.jp.sankei.news_app.data.TabListData;
import com.syvilor.jp.sankei.news_app.fragment.NewsListLayoutFragment;

/**
 * ニュース一覧レイアウトのフラグメントを全画面表示するアクティビティです
 */
public class NewsListLayoutActivity extends GoogleAnalyticsActivity {

	TabListData m_TabListData;
	NewsListLayoutAdapter m_Adapter;
	NewsListLayoutFragment m_Fragment;
	ListView m_ListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);
		// タイトルバー非表示
		getSupportActionBar().hide();
		Bundle oBundle = new Bundle();
		oBundle.putBoolean("first", false);
		m_Fragment = NewsListLayoutFragment.newInstance(oBundle);
		// replace runs on every onCreate, including after recreation, putting a new fragment in
		// place of whatever the container holds.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, m_Fragment).commit();
	}

}
