/*
 * Runs the news screen: a ViewPager of news pages with a tab-strip child fragment kept in step
 * with it, and the start and finish of the background news download. A single static instance and
 * a single static download task let the static reload and stop methods reach the live fragment
 * from elsewhere. onResume rebuilds the tabs, then reloads when the network is up and it is the
 * first launch or the stored update time is over 30 minutes old. finishNewsDownload rebuilds tabs
 * if the tab master changed, refreshes the visible pages, and may ask whether newly opened genres
 * become tabs.
 */
package com.syvilor.jp.sankei.news_app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvilor.jp.sankei.news_app.MainActivity;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.adapter.NewsStatePageAdapter;
import com.syvilor.jp.sankei.news_app.custom_view.CustomProgressDialog;
import com.syvilor.jp.sankei.news_app.custom_view.SimpleDialog;
import com.syvilor.jp.sankei.news_app.custom_view.TabLayout;
import com.syvilor.jp.sankei.news_app.custom_view.TabView;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.data.TabListData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;
import com.syvilor.jp.sankei.news_app.task.NewsDownloadTask;
import com.syvilor.jp.sankei.news_app.utility.GoogleAnalyticsApplication;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements	TabLayout.TabListener,
														SimpleDialog.OnClickListener,
														NewsDownloadTask.NewsDownloadListener,
														ImageDownloadTask.ImageDownloadListener,
														CustomProgressDialog.OnClickListener {

	/**
	 * Shared instance returned by newInstance and getInstance and used by the static reload and
	 * stop methods; onDestroy clears it only when it still points at the dying fragment.
	 */
	private static NewsFragment 		m_Instance;

	private RelativeLayout				m_Layout;
	private ViewPager 					m_ViewPager;
	/**
	 * Tab-strip child fragment; each refreshTab swaps in a new instance and carries over its
	 * horizontal scroll position.
	 */
	private	TabFragment					m_TabFragment;
	/**
	 * Tabs loaded with ShowType.SHOW; a list index is both the pager position and the tab index.
	 */
	private	ArrayList<TabData>			m_List;
	private	NewsStatePageAdapter		m_PagerAdapter;
	private	MainActivity				m_Activity;
	/**
	 * Tab to restore on the next rebuild; set on page change, tab tap and pause, and cleared by a
	 * deep link so refreshTab restores no tab.
	 */
	private	TabData						m_TabData;

    /**
     * One download task shared by all instances; reload replaces it and finishNewsDownload sets it
     * back to null, which onPageSelected reads as "no download pending".
     */
    static NewsDownloadTask 			m_NewsDownloadTask;
    /**
     * When true, the next onResume with a network reloads whatever the update time, then clears
     * it.
     */
    public  static boolean				m_bFirstFlg;
    /**
     * Set by reload and cleared once pages are refreshed or the add-tab dialog is answered;
     * onResume reads it together with the scroll flag.
     */
    private boolean						m_bRefreshFlg;
    private boolean						m_bScrollFlg;
    /**
     * True between onResume and onPause; finishNewsDownload rebuilds tabs only while it is true.
     */
    private	boolean						m_bActiveFlg;
	/**
	 * Last update time in milliseconds; 0 means it is read again from the UPDATE_TIME preference
	 * before the next interval check.
	 */
	private long						m_lUpdateTime;

	/**
	 * 30 × 60 × 1000 = 1,800,000 ms.
	 */
	private final int					UPDATE_INTERVAL	= 30 * 60 * 1000;

	@Deprecated
	public NewsFragment() {}

	/**
	 * Once an instance exists, later args are ignored and the same fragment is returned.
	 */
	public static NewsFragment newInstance(Bundle args) {
        if (m_Instance != null) {
			return m_Instance;
		}
		m_Instance = new NewsFragment();
		m_Instance.setArguments(args);
		return m_Instance;
	}

	public static NewsFragment getInstance() {
		if (m_Instance == null) {
			return NewsFragment.newInstance(null);
		}
		return m_Instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Utility.getScale(getActivity());
		Utility.isTablet(getActivity());
		Utility.isPhablet(getActivity());
		m_bRefreshFlg = false;
		m_Layout = (RelativeLayout) inflater.inflate(R.layout.news, null);
		m_ViewPager = (ViewPager) m_Layout.findViewById(R.id.viewPager);
		m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moves the tab strip to match a swipe, then records the page's tab and sends its
				// screen view.
				m_TabFragment.selectTab(position);
				TabData tabData = m_List.get(m_ViewPager.getCurrentItem());
				if (tabData != null) {
					((GoogleAnalyticsApplication) getActivity().getApplication()).sendScreenView(
							ScreenType.NEWS_LIST.getScreenName() + tabData.m_strName);
                    m_TabData = tabData;
				}
				// 記事を30分以上更新していない場合は更新する
				if (m_lUpdateTime == 0) {
					m_lUpdateTime = Pref.getLong(getActivity(), "UPDATE_TIME", 0);
				}
				// Example: stored 10:00 plus 30 minutes is 10:30, so a swipe at 10:31 reloads, but
				// only when no task is pending; the time is then zeroed so the next check re-reads
				// the stored value.
				if (m_lUpdateTime + UPDATE_INTERVAL < System.currentTimeMillis()) {
					if (m_NewsDownloadTask == null) {
						reload();
						m_lUpdateTime = 0;
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
	 					// Requests a garbage collection each time a swipe settles.
	 					System.gc();
	         			break;
	 				case ViewPager.SCROLL_STATE_DRAGGING:
	         			break;
	     			case ViewPager.SCROLL_STATE_SETTLING:
	         			break;
	     	  		default:
	        	 		break;
				}
			}
		});
		m_Activity = (MainActivity) getActivity();
		return m_Layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		m_bActiveFlg = true;
		// After a scroll-flagged return, the full resume runs only if a reload was started and its
		// task is gone or finished; otherwise the refresh flag is cleared and tabs, the reload
		// check and the screen view are skipped.
		if (m_bScrollFlg) {
			m_bScrollFlg = false;
			// ニュースのダウンロード中の場合は処理を終了する
			if (m_bRefreshFlg && (m_NewsDownloadTask == null || m_NewsDownloadTask.getStatus() == AsyncTask.Status.FINISHED)) {
				// 処理なし
			} else {
				m_bRefreshFlg = false;
				return;
			}
		}
		m_bScrollFlg = false;
		m_bRefreshFlg = false;

		// ディープリンクの処理
		Intent 		intent = getActivity().getIntent();
		if (intent != null) {
			boolean bDeepLinkFlg = intent.getBooleanExtra("DeepLinkFlg", false);
			if (bDeepLinkFlg) {
				// ニュースを途中から表示するためにViewPagerのカレントページを削除
				m_TabData = null;
				// ニュース画面以外からの遷移フラグはディープリンク表示をしたら必ずOFF
				intent.putExtra("DeepLinkFlg", false);
			}
		}

		// Rebuilds the tabs first so m_List and the adapter exist for the reload check and the
		// screen view below.
		refreshTab();

		if (!HttpCommunication.isConnected(getActivity())) {			// ネットワーク未接続の場合
			// ストップボタン表示制御
			if (getInstance().getActivity() instanceof MainActivity) {
				((MainActivity) getInstance().getActivity()).setStopButtonVisible(false);
			}
			// ダイアログ
			Bundle 		values = new Bundle();
			values.putString("TITLE", getString(R.string.network_error_title));
			values.putString("MESSAGE", getString(R.string.network_error_retry_message));
			values.putString("POSITIVE", getString(R.string.ok));
			values.putBoolean("CANCELABLE", true);
			SimpleDialog 	dialog = new SimpleDialog(values, this);
			dialog.show(getFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
		} else {
			// Free bytes on the volume holding the app's internal files directory; a low value
			// shows a toast but does not stop the reload.
			long 			free = getActivity().getFilesDir().getFreeSpace();
			// 空き容量が10MB未満の場合
			if (free < 10L * 1024 * 1024) {
				Toast.makeText(getActivity(), R.string.capacity_drop_error_message, Toast.LENGTH_LONG).show();
			}
			m_lUpdateTime = Pref.getLong(getActivity(), "UPDATE_TIME", 0);
			long 			lCurrTime = System.currentTimeMillis();
			// 初回起動時・前回更新から30分以上経過の場合は強制リロード
			if (m_lUpdateTime + UPDATE_INTERVAL< lCurrTime || m_bFirstFlg) {
				reload();
				m_bFirstFlg = false;
				m_lUpdateTime = 0;
			}
		}

		// Screen view for the page showing after the rebuild.
		TabData			tabData = m_List.get(m_ViewPager.getCurrentItem());
		if (tabData != null) {
			((GoogleAnalyticsApplication) getActivity().getApplication()).sendScreenView(
					ScreenType.NEWS_LIST.getScreenName() + tabData.m_strName);
		}
	}

	@Override
	public void onPause() {
		try {
			// Remembers the tab on show so the rebuild in onResume can return to it; a failure is
			// only traced so pause still completes.
			m_TabData = m_List.get(m_TabFragment.getCurrentTabIndex());
		} catch (Exception e) {
			Utility.Trace(e);
		}
		m_bActiveFlg = false;
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Runs before the instance is cleared, because stopNewsDownloadTask goes through
		// getInstance, which would otherwise create a fresh fragment.
		stopNewsDownloadTask();
		// The next news screen makes its own instance, not this destroyed one.
		if (m_Instance == this) {
			m_Instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onTabSelected(TabView tab) {
		try {
			// The tab strip's index drives the pager with an animated scroll.
			m_ViewPager.setCurrentItem(m_TabFragment.getCurrentTabIndex(), true);
			m_TabData = m_List.get(m_TabFragment.getCurrentTabIndex());
		} catch (Exception e) {
			Utility.Trace(e);
		}
	}

	@Override
	public void onClickNeutral(SimpleDialog dialog) {}

	@Override
	public void onClickPositive(SimpleDialog dialog) {
	 	// Accepting the add-tab dialog turns every NON tab to SHOW and rebuilds the tabs.
	 	// Declining or cancelling below turns them to HIDE and refreshes the pages without
	 	// rebuilding, so each NON tab is asked about only once.
	 	if (dialog.getTag().equals("TAB_ADD_CONFIRM_DIALOG_TAG")) {
			// Loads every tab whatever its show type, so the saved list keeps hidden tabs too.
			TabListData 	tablist = Utility.getTabListData(getActivity(), ShowType.ALL);
			if (tablist != null && tablist.m_List != null) {
				int 	size = tablist.m_List.size();
				for(int ii = 0; ii < size; ii++) {
					TabData 	tabData = tablist.m_List.get(ii);
					if (tabData.m_ShowType == ShowType.NON) {
						tabData.m_ShowType = ShowType.SHOW;
					}
				}
			    Utility.saveTabJson(getActivity(), tablist);
			}
			m_bRefreshFlg = false;
	        refreshTab();
	 	}
	}

	@Override
	public void onClickNegative(SimpleDialog dialog) {
		// Declining keeps the shown tab set unchanged, so refresh redraws the pages instead of
		// rebuilding the tabs.
		if (dialog.getTag().equals("TAB_ADD_CONFIRM_DIALOG_TAG")) {
			TabListData 	tablist = Utility.getTabListData(getActivity(), ShowType.ALL);
			if (tablist != null && tablist.m_List != null) {
				int 	size = tablist.m_List.size();
				for(int ii = 0; ii < size; ii++) {
					TabData 	tabData = tablist.m_List.get(ii);
					if (tabData.m_ShowType == ShowType.NON) {
						tabData.m_ShowType = ShowType.HIDE;
					}
				}
			    Utility.saveTabJson(getActivity(), tablist);
			}
			refresh();
			m_bRefreshFlg = false;
		}
	}

	@Override
	public void onCancel(SimpleDialog dialog) {
	 	// A back press or outside touch counts as declining.
	 	if (dialog.getTag().equals("TAB_ADD_CONFIRM_DIALOG_TAG")) {
			TabListData 	tablist = Utility.getTabListData(getActivity(), ShowType.ALL);
			if (tablist != null && tablist.m_List != null) {
				int 	size = tablist.m_List.size();
				for(int ii = 0; ii < size; ii++) {
					TabData 	tabData = tablist.m_List.get(ii);
					if (tabData.m_ShowType == ShowType.NON) {
						tabData.m_ShowType = ShowType.HIDE;
					}
				}
			    Utility.saveTabJson(getActivity(), tablist);
			}
			refresh();
			m_bRefreshFlg = false;
	 	}
	}

	@Override
	public void onCancel(CustomProgressDialog dialog) {}

	// ニュースxml取得後イベント
	@Override
	public void finishNewsDownload(ResultType resultType) {
		// Zeroed so the next interval check reads UPDATE_TIME from preferences again.
		m_lUpdateTime 	= 0;
		if (resultType == ResultType.SUCCESS) {
			// タブマスタの更新
			if (Utility.tabUpdate(getActivity())) {
				try {
					if (m_bActiveFlg) {
						refreshTab();
					}
				} catch (Exception e) {
					Utility.Trace(e);
				}
			}

			// Tabs still in ShowType.NON have not yet been offered to the user; with none, the
			// visible pages are just refreshed.
			ArrayList<TabData>	list = Utility.getTabList(getActivity(), ShowType.NON);
			if (list.isEmpty()) {
				refresh();
				m_bRefreshFlg		= false;
			} else {
		 		// One genre line per NON tab, then the closing prompt; two NON tabs give two genre
		 		// lines plus add_tab_message.
		 		int 	size = list.size();
 				String 	message = "";
	 			for (int ii = 0; ii < size; ii++) {
 					message += getString(R.string.open_genre_message, list.get(ii).m_strName) + "\n";
 				}
 				message += getString(R.string.add_tab_message);
 				Bundle 		values = new Bundle();
				values.putString("TITLE", getString(R.string.add_tab_title));
				values.putString("MESSAGE", message);
				values.putString("POSITIVE", getString(R.string.add));
				values.putString("NEGATIVE", getString(R.string.not_add));
				values.putBoolean("CANCELABLE", true);
				SimpleDialog 	dialog = new SimpleDialog(values, this);
				dialog.show(getFragmentManager(), "TAB_ADD_CONFIRM_DIALOG_TAG");
			}

			if (getInstance().getActivity() instanceof MainActivity) {
				((MainActivity) getInstance().getActivity()).setStopButtonVisible(false);
			}
			m_Instance.m_Activity.getSupportActionBar().setTitle(R.string.app_name);
		// 失敗時
		} else {
			// CANCEL gets no toast and no title reset; any other failure shows the retry message,
			// hides the stop button and restores the app title.
			switch (resultType) {
				case CANCEL:
					break;
				default:
					Toast.makeText(getActivity(), R.string.network_error_retry_message, Toast.LENGTH_LONG).show();
					if (getInstance().getActivity() instanceof MainActivity) {
						((MainActivity) getInstance().getActivity()).setStopButtonVisible(false);
					}
					m_Instance.m_Activity.getSupportActionBar().setTitle(R.string.app_name);
					break;
			}
		}
        // Cleared last so onPageSelected can start a new reload once this result is handled.
        m_NewsDownloadTask = null;
	}

	// 画像取得後のイベント
	@Override
	public void finishImageDownload(ResultType resultType) {
		if (resultType == ResultType.SUCCESS) {
			// New images only need the visible pages redrawn, not a tab rebuild.
			refreshViewPager();
		}
	}

	// リフレッシュタブリスト
	private void refreshTab() {
		m_List = Utility.getTabList(getActivity(), ShowType.SHOW);

		// A new adapter on the child fragment manager for each rebuild, holding the newly loaded
		// list.
		m_PagerAdapter = new NewsStatePageAdapter(getActivity(), getChildFragmentManager());
		m_PagerAdapter.setList(m_List);
		try {
			m_ViewPager.setAdapter(m_PagerAdapter);
		} catch (Exception e) {
			Utility.Trace(e);
		}

		((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		Bundle		bundle = new Bundle();
		// The new tab strip receives the list and, when a saved tab is found, CurrentTabIndex.
		bundle.putSerializable("List", m_List);
		// カレントタブをViewPager・TabLayoutに表示させる
		if (m_TabData != null) {
			// リストに存在しない場合は最初を表示する
			try {
				// Matches the saved tab with TabData.equals against the freshly loaded list.
				int 		index = m_List.indexOf(m_TabData);
				if (index != -1) {
					m_ViewPager.setCurrentItem(index, false);
					bundle.putInt("CurrentTabIndex", index);
					m_TabFragment.selectTab(index, false);
				}
			} catch (Exception e) {
			}
		} else {
			if (m_TabFragment != null) {
				m_TabFragment.setCurrentX();
			}
		}
		// 再更新時再度追加しないためにバックスタックの削除
		FragmentManager 	manager = getChildFragmentManager();
		// Popping from null with POP_BACK_STACK_INCLUSIVE clears every entry on the child back
		// stack.
		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		FragmentTransaction 	fragmentTransaction = manager.beginTransaction();
		// タブ位置を保持する
		if (m_TabFragment != null) {
	 		// Reads the old strip's scroll position before it is replaced, so the new strip starts
	 		// at the same place.
	 		int currentX = m_TabFragment.getCurrentX();
		 	m_TabFragment = TabFragment.newInstance(bundle);
		 	m_TabFragment.setCurrentX(currentX);
		} else {
		 	m_TabFragment = TabFragment.newInstance(bundle);
		}
		fragmentTransaction.replace(R.id.container, m_TabFragment).commit();
		m_PagerAdapter.notifyDataSetChanged();
	}

	// ViewPagerリフレッシュ
	private void refreshViewPager() {
		// Window of pages around the current one. Example: current 5 with 3 children gives start 4
		// and end 7, so pages 4, 5 and 6; current 0 gives start -1, clamped to 0.
		int 						start 	= m_ViewPager.getCurrentItem() - ((m_ViewPager.getChildCount() - 1) / 2);
		if (start < 0) {
			start = 0;
		}
		int 						end		= start + m_ViewPager.getChildCount();
		for (int ii = start; ii < end; ii++) {
			// Positions with no created fragment come back null and are skipped.
			Fragment 		fragment = m_PagerAdapter.getFragment(ii);
			if (fragment == null) {
				continue;
			}
			if (fragment instanceof ContentsFragment) {
				ContentsFragment		contentsFragment = (ContentsFragment) fragment;
				contentsFragment.refreshListView();
			} else if (fragment instanceof NewspaperFragment) {
				NewspaperFragment		newspaperFragment = (NewspaperFragment) fragment;
				newspaperFragment.refreshImg();
			}
		}
	}

	// リフレッシュ
	private void refresh() {
		// Same window as refreshViewPager, but content pages reload their data before redrawing
		// the list.
		int 						start 	= m_ViewPager.getCurrentItem() - ((m_ViewPager.getChildCount() - 1) / 2);
		if (start < 0) {
			start = 0;
		}
		int 						end		= start + m_ViewPager.getChildCount();
		for (int ii = start; ii < end; ii++) {
			Fragment 		fragment = m_PagerAdapter.getFragment(ii);
			if (fragment == null) {
				continue;
			}
			if (fragment instanceof ContentsFragment) {
				ContentsFragment		contentsFragment = (ContentsFragment) fragment;
				contentsFragment.refresh();
				contentsFragment.refreshListView();
			} else if (fragment instanceof NewspaperFragment) {
				NewspaperFragment		newspaperFragment = (NewspaperFragment) fragment;
				newspaperFragment.refreshImg();
			}
		}
	}

	// 再読み込み
	public static void reload() {
		// With no live fragment there is no activity or action bar to update, so nothing is
		// started.
		if (m_Instance == null) {
			return;
		}
		// Cancels an unfinished earlier task so only one download runs.
		if (m_NewsDownloadTask != null && m_NewsDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			m_NewsDownloadTask.cancel(true);
		}
		m_Instance.m_Activity.getSupportActionBar().setTitle(R.string.getting_the_latest_news);
        m_NewsDownloadTask = new NewsDownloadTask(m_Instance.getActivity(), m_Instance);
		// Below HONEYCOMB_MR2 plain execute is used; from there on, the thread-pool executor runs
		// the task alongside other AsyncTasks instead of queuing it on the default serial
		// executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			m_NewsDownloadTask.execute();
		} else {
		 	m_NewsDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		// ストップボタン表示制御
		if (getInstance().getActivity() instanceof MainActivity) {
			// The stop button appears only once an update time has been stored, so not during the
			// first download.
			if (Pref.getLong(getInstance().getActivity(), "UPDATE_TIME", 0) > 0) {
				((MainActivity) getInstance().getActivity()).setStopButtonVisible(true);
			}
		}
		// Marks a reload in progress for the scroll-flag check in onResume.
		getInstance().m_bRefreshFlg		= true;
	}

	// ニュース取得タスクを強制終了する。
	public static void stopNewsDownloadTask() {
		// Cancels without clearing the field; finishNewsDownload sets it to null.
		if (m_NewsDownloadTask != null && m_NewsDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			m_NewsDownloadTask.cancel(true);
		}
		if (getInstance().getActivity() instanceof MainActivity) {
			((MainActivity) getInstance().getActivity()).setStopButtonVisible(false);
		}
		try {
			// Hides the progress layout and restores the title; a missing view or activity throws,
			// and the exception is only traced.
			m_Instance.getView().findViewById(R.id.progress_layout).setVisibility(View.GONE);
			m_Instance.m_Activity.getSupportActionBar().setTitle(R.string.app_name);
		} catch (Exception e) {
			Utility.Trace(e);
		}
	}

	// スクロールフラグ
	public void setScrollFlg(boolean bScrollFlg) {
		// Read and cleared by the next onResume.
		m_bScrollFlg		= bScrollFlg;
	}
}
