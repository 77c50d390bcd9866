/*
 * Drives a pager with one page per tab in m_List. A NEWSPAPER tab gets a newspaper fragment and
 * any other tab gets a contents fragment, each with its TabData in the arguments. m_FragmentList
 * mirrors the pages by position so that getFragment can return the live fragment. getCount pads
 * that list with nulls up to the tab count, getItem fills a slot and destroyItem clears it, so
 * getCount must run before getItem for a new position.
 */
package com.syvilor.jp.sankei.news_app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.fragment.ContentsFragment;
import com.syvilor.jp.sankei.news_app.fragment.NewspaperFragment;

import java.util.ArrayList;

/**
 * ニュースリスト選択のFragmentStatePagerAdapter
 *
 */
public class NewsStatePageAdapter extends FragmentStatePagerAdapter {

	// フラグメントのリスト
	ArrayList<Fragment> m_FragmentList;
	// タブデータのリスト
	ArrayList<TabData> m_List;
	// コンテキスト
	Context m_Context;
	
	/**
	 * コンストラクタ
	 * @param fm
	 */
	public NewsStatePageAdapter(Context context, FragmentManager fm) {
		super(fm);
		m_Context = context;
		m_List = new ArrayList<TabData>();
		m_FragmentList = new ArrayList<Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// ニュースリストのポジションからタブデータを取得
		TabData tab = m_List.get(position);
		// タブデータをフラグメントに渡す
		Bundle b = new Bundle(1);
		b.putSerializable("TabData", tab);
		
		// タブタイプでフラグメントを変更
		switch (tab.m_TabType) {
			case NEWSPAPER:
				fragment = NewspaperFragment.newInstance(b);
			break;
			default:
				fragment = ContentsFragment.newInstance(b);
			break;
		}

		// リストは getCount() で件数分確保済み
		m_FragmentList.set(position, fragment);
		
		return fragment;
	}
	
	/**
	 * フラグメントを取得するメソッド
	 * @param nPosition 取得したい位置
	 * @return
	 */
	public Fragment getFragment(int nPosition) {
		Fragment fragment = null;
		
		try {
			// Returns null for a position with no live fragment or for one outside the list.
			fragment = m_FragmentList.get(nPosition);
		} catch(Exception err) {
			fragment = null;
		}
		
		return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		
		// After the superclass has handled the page, the fragment is removed through its own
		// FragmentManager. Its slot is then emptied so getFragment no longer returns it.
		if (position <= getCount()) {
			FragmentManager manager = ((Fragment) object).getFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commit();
			m_FragmentList.set(position, null);
		}
	}

	@Override
	public int getCount() {
		int nCount = m_List.size();
		m_FragmentList.ensureCapacity(m_List.size());

		// The list only grows here, so when the tab list shrinks, slots beyond the new count are
		// kept.
		if (m_FragmentList.size() < nCount) {
			for (int i = m_FragmentList.size(); i < nCount; i++)
				m_FragmentList.add(null);
				
		}

		return nCount;
	}
	
	/**
	 * ニュースリスト
	 * @param list
	 */
	public void setList(ArrayList<TabData> list) {
		// Only the reference is replaced, and m_FragmentList is padded on the next getCount call.
		m_List = list;
	}

}
