/*
 * Builds a tab strip (TabLayout) from the list of TabData passed in its arguments, and sends tab
 * events to the NewsFragment instance. A scroll position can be handed in before the view exists
 * through setCurrentX(int), and onCreateView applies it once. The other accessors act on the
 * layout created there.
 */
package com.syvilor.jp.sankei.news_app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvilor.jp.sankei.news_app.custom_view.TabLayout;
import com.syvilor.jp.sankei.news_app.custom_view.TabView;
import com.syvilor.jp.sankei.news_app.data.TabData;

import java.util.ArrayList;

public class TabFragment extends Fragment
{
	TabLayout m_Layout;
	ArrayList<TabData> m_List;
	int m_nCurrentX = 0;
	
	/**
	 * コンストラクタ
	 * Androidの再生成のため必須
	 */
	@Deprecated
	public TabFragment()
	{	
	}
	
	public static TabFragment newInstance(Bundle bundle)
	{
		// フラグメントのインスタンスを用意
		TabFragment tabFragment = new TabFragment();

		// Bundle を設定
		tabFragment.setArguments(bundle);
		return tabFragment;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState)
	{
		m_Layout = new TabLayout(getActivity());
		m_Layout.setTabListener(NewsFragment.getInstance());
	
		Bundle args = getArguments();
	
		// Arguments must hold a Serializable ArrayList<TabData> under "List"; a missing
		// "CurrentTabIndex" gives 0.
		m_List = (ArrayList<TabData>)args.getSerializable("List");
		int nCurrentIndex = args.getInt("CurrentTabIndex");
		
		int nCnt = m_List.size();
		for(int nLoop=0; nLoop<nCnt; nLoop++)
		{
			TabData tabData = m_List.get(nLoop);
			TabView tabView = new TabView(getActivity(), tabData);
			m_Layout.addTab(tabView);
		}

		// The current tab and the offsets are set only after every tab has been added.
		m_Layout.setCurrentTabIndex(nCurrentIndex);
		
		m_Layout.setTabOffset();
		
		// A pending X from setCurrentX(int) is applied once and then cleared, so a later rebuild
		// of the view does not reuse it.
		if(m_nCurrentX != 0)
		{
			m_Layout.setCurrentX(m_nCurrentX);
			m_nCurrentX = 0;
		}
		
		return m_Layout;
	}

	@Override 
	public void	onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Requires onCreateView to have run, since m_Layout is only set there.
	 */
	public int getCurrentTabIndex()
	{
		return m_Layout.getCurrentTabIndex();
	}
	
	public int getCurrentX()
	{
		return m_Layout.getCurrentX();
	}

	public void setCurrentX(int nX)
	{
		m_nCurrentX = nX;
	}
	
	/**
	 * Resets both the live layout, if one exists, and the pending value to 0.
	 */
	public void setCurrentX()
	{
		if(m_Layout != null)
		{
			m_Layout.setCurrentX(0);
		}
		m_nCurrentX = 0;
	}

	/**
	 * Same as selectTab(nIndex, true); ignored before the view is created.
	 */
	public void selectTab(int nIndex)
	{
		if(m_Layout != null)
		{
			m_Layout.selectTab(nIndex, true);
		}
	}
	
	public void selectTab(int nIndex, boolean isMoving)
	{
		if(m_Layout != null)
		{
			m_Layout.selectTab(nIndex, isMoving);
		}
	}
}
