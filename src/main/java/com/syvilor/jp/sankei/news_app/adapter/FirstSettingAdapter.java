/*
 * Supplies a two-page pager for first launch: page 0 is the tab-setting fragment and page 1 is the
 * news-list layout fragment. Tab data for every tab is loaded once in the constructor. That data
 * goes to both fragments in their argument bundles, together with a first-launch flag. Each
 * fragment is created on its first request and then cached, so getItem and the public getters
 * return the same instance every time.
 */
package com.syvilor.jp.sankei.news_app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syvilor.jp.sankei.news_app.data.TabListData;
import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.fragment.NewsListLayoutFragment;
import com.syvilor.jp.sankei.news_app.fragment.TabSettingFragment;
import com.syvilor.jp.sankei.news_app.utility.Utility;

/**
 * 初回起動時のFragmentPagerAdapter
 *
 */
public class FirstSettingAdapter extends FragmentStatePagerAdapter
{

	// タブデータ
	TabListData m_TabListData;
	// タブ設定
	private TabSettingFragment m_TabSettingFragment;
	// ニュースリスト設定
	private NewsListLayoutFragment m_NewsListLayoutFragment;
	
	/**
	 *　コンストラクタ
	*/
	public FirstSettingAdapter(Context context, FragmentManager fm)
	{
		super(fm);
		// 全タブ分のデータを取得
		m_TabListData = Utility.getTabListData(context, ShowType.ALL, false);
	}

	@Override
	public Fragment getItem(int position)
	{
		switch (position) {
		case 0:
			return getTabSettingFragment();
		case 1:
			return getNewsListLayoutFragment();
		}
		
		// Any position other than 0 or 1 falls back to the tab-setting page.
		return getTabSettingFragment();
	}

	@Override
	public int getCount()
	{
		// Must match the cases handled in getItem, which are positions 0 and 1.
		return 2;
	}

	/**
	 * タブ設定のフラグメントを取得
	 */
	public TabSettingFragment getTabSettingFragment()
	{
		if (m_TabSettingFragment == null) {
			Bundle b = new Bundle();
			// 初回起動フラグ
			b.putBoolean("first", true);
			// タブデータ配列
			b.putSerializable("TabListData", m_TabListData);
			m_TabSettingFragment = TabSettingFragment.newInstance(b);
		}

		return m_TabSettingFragment;
	}

	/**
	 * ニュースリストレイアウト設定のフラグメントを取得
	 */
	public NewsListLayoutFragment getNewsListLayoutFragment()
	{
		if (m_NewsListLayoutFragment == null) {
			Bundle b = new Bundle();
			// 初回起動フラグ
			b.putBoolean("first", true);
			// タブデータ配列
			b.putSerializable("TabListData", m_TabListData);
			m_NewsListLayoutFragment = NewsListLayoutFragment.newInstance(b);
		}
		
		return m_NewsListLayoutFragment;
	}

}
