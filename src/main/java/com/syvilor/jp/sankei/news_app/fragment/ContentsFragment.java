/*
 * Shows one tab of news content as a row of genre buttons above a stack of pull-to-refresh lists,
 * one list per genre in the tab's TabData, with only the selected genre's list visible.
 * onCreateView builds the buttons, lists and empty header layouts, then calls refresh. refresh
 * loads each genre's data from JSON files under the app files directory into a phone or tablet
 * adapter and rebuilds each list's header from the tab's special data. Taps on list rows, paired
 * tablet cells, feature entries or header rows each build a ContentsData list and open
 * NewsDetailListActivity with a start page. Thumbnail downloads call back into this fragment,
 * which redraws every list, or into the affected header, which is rebuilt.
 */
package com.syvilor.jp.sankei.news_app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.NewsListClickListener;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.RankingListClickListener;
import com.syvilor.jp.sankei.news_app.activity.NewsDetailListActivity;
import com.syvilor.jp.sankei.news_app.adapter.ContentsAdapter;
import com.syvilor.jp.sankei.news_app.adapter.ContentsTabletAdapter;
import com.syvilor.jp.sankei.news_app.adapter.FeatureAdapter;
import com.syvilor.jp.sankei.news_app.adapter.FeatureTabletAdapter;
import com.syvilor.jp.sankei.news_app.adapter.RankingAdapter;
import com.syvilor.jp.sankei.news_app.adapter.RankingTabletAdapter;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.ContentsTabletData;
import com.syvilor.jp.sankei.news_app.data.DownloadFileData;
import com.syvilor.jp.sankei.news_app.data.FeatureData;
import com.syvilor.jp.sankei.news_app.data.FeatureDetailData;
import com.syvilor.jp.sankei.news_app.data.FeatureTabletData;
import com.syvilor.jp.sankei.news_app.data.GenreData;
import com.syvilor.jp.sankei.news_app.data.RankingData;
import com.syvilor.jp.sankei.news_app.data.RankingTabletData;
import com.syvilor.jp.sankei.news_app.data.SpecialData;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.enums.GenreType;
import com.syvilor.jp.sankei.news_app.enums.LayoutType;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask.ImageDownloadListener;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * コンテンツ表示フラグメント
 *
 */
public class ContentsFragment extends Fragment implements OnRefreshListener, ImageDownloadListener {
    /**
     * Filled by refreshHeaderView from special_<tab code>.json; each header rebuild overwrites it,
     * so it holds the list from the most recent rebuild.
     */
    ArrayList<SpecialData> m_SpecialDataList;  								// 特設データリスト
    TabData m_TabData;                                              					// タブデータ
	Button[] m_Button;												// ジャンルボタン
	SwipeRefreshLayout [] m_SwipeRefreshLayout;                 	               		// スワイプリフレッシュレイアウト
	ListView [] m_ListView;											// ListView
	/**
	 * Set after the first feature tap so that further feature taps open nothing; onResume clears
	 * it when the user comes back.
	 */
	boolean m_bClickFlg = false;									// クリックフラグ
	/**
	 * Parallel to m_Button, m_SwipeRefreshLayout, m_ListView and m_HeaderLayout: index i in every
	 * array belongs to genre i of m_TabData.m_GenreList. An entry stays null when refresh has no
	 * case for that genre's type.
	 */
	BaseAdapter [] m_Adapter;                                			// Adapter
	LinearLayout [] m_HeaderLayout;									// ヘッダレイアウト
	/**
	 * Index of the visible genre, kept between 0 and the genre count minus one, and saved per tab
	 * through Pref.
	 */
	int m_nPageNo;													// ページ番号

	/**
	 * Kept public and empty because the platform recreates fragments through a no-argument
	 * constructor; callers create instances through newInstance so the arguments are attached.
	 */
	@Deprecated
	public ContentsFragment() {
		// DO NOTHING.
	}

	/**
	 * The bundle must hold a serializable TabData under the key "TabData"; onCreateView reads it
	 * and fails without it.
	 */
	public static ContentsFragment newInstance(Bundle bundle){
		ContentsFragment fragment = new ContentsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// TabData comes back from the argument bundle on every view creation, so the genre list
		// and all arrays below are rebuilt from it each time.
		m_TabData = (TabData)getArguments().getSerializable("TabData");
	    	LinearLayout rootView = (LinearLayout)inflater.inflate(R.layout.contents_fragment_layout, null);

		int nSize = m_TabData.m_GenreList.size();
		m_Button = new Button[nSize];
		m_SwipeRefreshLayout = new SwipeRefreshLayout[nSize];
		m_ListView = new ListView[nSize];
		m_Adapter = new BaseAdapter[nSize];
		m_HeaderLayout = new LinearLayout[nSize];

        // 表示ジャンルインデクス
        m_nPageNo = Pref.getInt(getActivity(), "GENRE_INDEX_" + m_TabData.m_strCode, 0);
        // A saved index can outlive a shorter genre list; for example index 3 with only 2 genres
        // falls back to the first genre.
        if(m_nPageNo >= nSize)
        	m_nPageNo = 0;
		
        // ボタン
        View buttonAreaLayout = rootView.findViewById(R.id.button_layout);
        LinearLayout.LayoutParams buttonAreaLp = (LinearLayout.LayoutParams)buttonAreaLayout.getLayoutParams();
        // Sizes here and below are design pixel values multiplied by Utility.getScale(), so the
        // layout follows whatever factor that returns.
        buttonAreaLp.topMargin = (int)(Utility.getScale()*50); 

        LinearLayout buttonLayout = (LinearLayout)rootView.findViewById(R.id.button_layout);
        // Each button captures its own index in nPageNo, so the click handler knows which genre it
        // stands for without looking at the view.
        for(int i = 0; i < nSize; i++) {
        		final int nPageNo = i;
        		final GenreData genreData = m_TabData.m_GenreList.get(i);
        		
        		m_Button[i] = new Button(getActivity());
        		m_Button[i].setBackgroundResource(R.drawable.btn_white);
        		m_Button[i].setText(genreData.m_strName);
        		m_Button[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale()*36);
        		m_Button[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// Selecting a genre saves the index first and then reapplies list visibility
					// and button state, so the choice survives the next onCreateView.
					m_nPageNo = nPageNo;
					Pref.putInt(getActivity(), "GENRE_INDEX_" + m_TabData.m_strCode, m_nPageNo).commit();
					setPageVisibility();
					setButtonBackground();
				}
        		});
        		
        		// The 1014 design-pixel row is split evenly with integer division before scaling;
        		// with 4 genres each button is 253 pixels times the scale wide, leaving a
        		// remainder unused.
        		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams((int)(1014/nSize*Utility.getScale()), (int)(Utility.getScale()*124));
        		buttonLayout.addView(m_Button[i], buttonLp);
        }
        // A tab with a single genre needs no selector, so the button row is removed from layout;
        // with zero genres the loop above never divides by the size.
        if(nSize <= 1)
        		buttonLayout.setVisibility(ViewGroup.GONE);

        // リスト部
        FrameLayout frameLayout = (FrameLayout)rootView.findViewById(R.id.content_list_layout);
        for(int i = 0; i < nSize; i++) {
	        	// Every genre gets its own SwipeRefreshLayout stacked in the same FrameLayout, and
	        	// this fragment handles refresh for all of them.
	        	m_SwipeRefreshLayout[i] = (SwipeRefreshLayout)inflater.inflate(R.layout.content_list,  null);
	        	m_SwipeRefreshLayout[i].setColorSchemeColors(Color.GRAY, Color.DKGRAY, Color.GRAY, Color.DKGRAY);
	        	m_SwipeRefreshLayout[i].setOnRefreshListener(this);
	        m_ListView[i] = (ListView)m_SwipeRefreshLayout[i].findViewById(R.id.list_view);
	        m_ListView[i].setDividerHeight((int)(Utility.getScale()*20));
	        m_ListView[i].setPadding((int)(Utility.getScale()*30), (int)(Utility.getScale()*35), (int)(Utility.getScale()*25), (int)(Utility.getScale()*35));
	        frameLayout.addView(m_SwipeRefreshLayout[i]);
	        // Only the saved page is shown; the others stay INVISIBLE in the frame until a button
	        // selects them.
	        if(m_nPageNo == i) {
	        		m_SwipeRefreshLayout[i].setVisibility(ViewGroup.VISIBLE);
	        		m_ListView[i].setVisibility(ViewGroup.VISIBLE);
	        }
	        else {
				m_SwipeRefreshLayout[i].setVisibility(ViewGroup.INVISIBLE);
	        		m_ListView[i].setVisibility(ViewGroup.INVISIBLE);
	        }
	        
	        // ヘッダ作成
	        m_HeaderLayout[i] = new LinearLayout(getActivity());
	        m_HeaderLayout[i].setOrientation(LinearLayout.VERTICAL);
	        // The header is added as a non-selectable view before any adapter is set, so row
	        // positions in item clicks are offset by the header count.
	        m_ListView[i].addHeaderView(m_HeaderLayout[i], null, false);
        }
		// Fills every list and header immediately, so the view is populated before it is returned.
		refresh();
		
		return rootView;
	}

	/**
	 * Lists were made unclickable when a row opened the detail screen; returning to the fragment
	 * re-enables them and clears the feature tap flag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		int nSize = m_TabData.m_GenreList.size();
		for(int i = 0; i < nSize; i++)
			m_ListView[i].setClickable(true);
		m_bClickFlg = false;
	}
	
	/**
	 * A pull on any page asks NewsFragment to reload, then stops the spinner on every page because
	 * only one of them was pulled but all share this listener.
	 */
	@Override
    public void onRefresh() {
        // プルトゥリフレッシュ
    		// 更新
	    	NewsFragment.reload();
	    	
	    	// スワイプを元に戻す処理
	    	int nSize = m_TabData.m_GenreList.size();
	    	for(int i = 0; i < nSize; i++) 
	    		m_SwipeRefreshLayout[i].setRefreshing(false);
    }

	/**
	 * Called by adapters and feature thumbnail tasks; on success every genre's adapter is
	 * notified, since the callback does not say which list the image belongs to.
	 */
	@Override
	public void finishImageDownload(ResultType resultType) {
	    // 画像ダウンロード終了
	    	if(resultType == ResultType.SUCCESS)
	    		refreshListView();
	}
	
	/**
	 * Public so it can be called again after new data arrives; each call rebuilds headers and
	 * replaces every adapter with one built from the files on disk.
	 */
	public void refresh() { 
        // 更新
		try{
	        // Phone and tablet paths differ only in the builders used: tablets pair entries two
	        // per row, phones show one per row.
	        int nSize = m_TabData.m_GenreList.size();
			if(Utility.isTablet() == false) {
				for(int i = 0; i < nSize; i++) {
					// ヘッダを作る
					refreshHeaderView(m_HeaderLayout[i]);
					
					GenreData genreData = m_TabData.m_GenreList.get(i);
					switch(genreData.m_GenreType) {
					case NEWS_LIST:
			        	    createNewsListListView(genreData.m_strCode, genreData.m_LayoutType, i);
			        	    break;
					case FEATURE:
						createFeatureListView(i);
			        	    break;
			        case INSTANTANEOUS_RANKING:
			        case SOCIAL_RANKING:
			        case ACCESS_RANKING:
			        case SANKEI_WEST_RANKING:
			        	    createRankingListView(genreData.m_GenreType, i);
					default:
			        	    break;
					}
					// Genre types without a case leave m_Adapter[i] null, which clears that list's
					// adapter.
					m_ListView[i].setAdapter(m_Adapter[i]);
				}
			}
			else {
				for(int i = 0; i < nSize; i++) {
				        // ヘッダを作る
				        refreshHeaderView(m_HeaderLayout[i]);
				        
					GenreData genreData = m_TabData.m_GenreList.get(i);
					switch(genreData.m_GenreType) {
					case NEWS_LIST:
			        	    createNewsListListViewTablet(genreData.m_strCode, genreData.m_LayoutType, i);
					break;
					case FEATURE:
						createFeatureListViewTablet(i);
					break;
					case INSTANTANEOUS_RANKING:
					case SOCIAL_RANKING:
					case ACCESS_RANKING:
					case SANKEI_WEST_RANKING:
			        	    createRankingListViewTablet(genreData.m_GenreType, i);
					default:
						break;
					}
					m_ListView[i].setAdapter(m_Adapter[i]);
				}
			}
			// Visibility and button state are reapplied after rebuilding; an exception anywhere
			// above goes to Utility.Trace and skips the remaining genres and these two calls.
			setPageVisibility();
			setButtonBackground();
		}catch(Exception e) {Utility.Trace(e);}
	}
	
	// ニュース
	private void createNewsListListView(String strCode, LayoutType layoutType, final int nIndex) {
		// News for a genre is read from article_<genre code>.json under the files directory's
		// "file" folder.
		String strPath = getActivity().getFilesDir().getAbsolutePath() + "/file/" + String.format("article_%s.json", strCode);
        ArrayList<ContentsData> contentDataList = Utility.getContentsDataList(getActivity(), strPath);
        m_Adapter[nIndex] = new ContentsAdapter(getActivity(), 0, m_TabData.m_strCode, layoutType, contentDataList);
        ((ContentsAdapter)m_Adapter[nIndex]).setImageDownloadListener(this);
        // On tap the whole adapter content is copied into a new list, so the detail screen can
        // page through every article of this genre starting at the tapped one.
        m_ListView[nIndex].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            		ContentsAdapter adapter = (ContentsAdapter)((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter();
            		int nSize = adapter.getCount();

        		    // The ListView position counts the header; with one header, tapping the first
        		    // article gives position 1 and nPos 0. Negative results are clamped to 0.
        		    int nPos = position - ((ListView)parent).getHeaderViewsCount();
        		    if(nPos < 0)
        			    	nPos = 0;
        		    
            		ArrayList<ContentsData> contentDataList = new ArrayList<ContentsData>(nSize);
            		for(int i = 0; i < nSize; i++) {
                    	ContentsData contentData = adapter.getItem(i);
                    	contentDataList.add(contentData);
            		}
            		
        		    // Disabling the list blocks a second tap from opening another detail screen;
        		    // onResume turns it back on.
        		    parent.setClickable(false);
        		    
        		    // NewsFragment.getInstance() is called directly, so a NewsFragment instance
        		    // must exist when a row is tapped.
        		    NewsFragment.getInstance().setScrollFlg(true);
                	Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
                	intent.putExtra("List", contentDataList);
                	intent.putExtra("PageNo", nPos);
                	startActivity(intent);
            }
        });
	}
	
	// ニュース
	private void createNewsListListViewTablet(String strCode, LayoutType layoutType, final int nIndex) {
		// Same source file as the phone path, but the entries are regrouped into left/right pairs
		// for the tablet's two-column rows.
		String strPath = getActivity().getFilesDir().getAbsolutePath() + "/file/" + String.format("article_%s.json", strCode);
       	ArrayList<ContentsData> contentDataList = Utility.getContentsDataList(getActivity(), strPath);
        	
        	// Rounds up so an odd count gets a last row with only a left entry; 5 articles give 3
        	// rows: (0,1), (2,3), (4, none).
        	int nContentsSizeHarf = (contentDataList.size() + 1) / 2;
		ArrayList<ContentsTabletData> contentTabletDataList = new ArrayList<ContentsTabletData>(contentDataList.size());
		for(int i = 0; i < nContentsSizeHarf; i++) {
			ContentsTabletData contentTabletData = new ContentsTabletData();
			int nPos1 = i*2, nPos2 = i*2+1;
			
			if(nPos1 < contentDataList.size())
				contentTabletData.m_LeftData = contentDataList.get(nPos1);
			if(nPos2 < contentDataList.size())
				contentTabletData.m_RightData = contentDataList.get(nPos2);
			contentTabletDataList.add(contentTabletData);
		}
		// Row taps on tablets come through the adapter's NewsListClickListener instead of the
		// ListView, because each row holds two entries.
		m_Adapter[nIndex] = new ContentsTabletAdapter(getActivity(), 0, m_TabData.m_strCode, layoutType, contentTabletDataList);
		((ContentsTabletAdapter)m_Adapter[nIndex]).setImageDownloadListener(this);

		((ContentsTabletAdapter)m_Adapter[nIndex]).setNewsListClickListener(new NewsListClickListener() {
			@Override
			public void newsListClick(ContentsData contentData) {
				// The pairs are flattened back into reading order, left then right for each row,
				// skipping empty halves, so the page index matches the phone order.
				ContentsTabletAdapter adapter = (ContentsTabletAdapter)m_Adapter[nIndex];
				int nSize = adapter.getCount();
        		
        		ArrayList<ContentsData> newsDataList = new ArrayList<ContentsData>(nSize);
        		for(int i = 0; i < nSize; i++) {
					ContentsTabletData contentTabletData = adapter.getItem(i);
            		if(contentTabletData.m_LeftData != null)
						newsDataList.add(contentTabletData.m_LeftData);
					if(contentTabletData.m_RightData != null)
						newsDataList.add(contentTabletData.m_RightData);
        		}
        		// The clicked entry is found with indexOf, which uses ContentsData.equals; if it
        		// is not found the detail screen opens at the first article.
        		int nPos = newsDataList.indexOf(contentData);
        		if(nPos == -1)
        			nPos = 0;
        		
        		// Disables the list of this genre, as the phone path does, until onResume.
        		m_ListView[nIndex].setClickable(false);
        		
        		NewsFragment.getInstance().setScrollFlg(true);
        		Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
            	intent.putExtra("List", newsDataList);
            	intent.putExtra("PageNo", nPos);
            	startActivity(intent);
			}
		});
	}
	
	// 特集
	private void createFeatureListView(final int nIndex) {
		// Features for every tab come from the same feature.json file; the thumbnail downloads
		// below start after the adapter is set.
		String strPath = getActivity().getFilesDir().getAbsolutePath() + "/file/" + "/feature.json";
		ArrayList<FeatureData> list = Utility.getFeatureDataList(getActivity(), strPath);
		m_Adapter[nIndex] = new FeatureAdapter(getActivity(), 0, m_TabData.m_strCode, list);
		((FeatureAdapter)m_Adapter[nIndex]).setImageDownloadListener(this);
		((FeatureAdapter)m_Adapter[nIndex]).setOnClickListener(new FeatureAdapter.onClickListener() {
			@Override
			public void onClick(FeatureData featureData, int nPageNo) {
				// Only the first tap opens a screen; the flag is set even after a blocked tap and
				// stays set until onResume.
				if(m_bClickFlg == false) {
					int nSize = featureData.m_List.size();
					// The feature itself goes first, followed by its detail entries, so a feature
					// with 3 details produces 4 pages; nPageNo from the adapter chooses the
					// starting page.
					ArrayList<ContentsData> contentDataList = new ArrayList<ContentsData>(nSize+1);
					
					ContentsData contentData = new ContentsData();
					contentData.m_strText = featureData.m_strTitle;
					contentData.m_strURL = featureData.m_strURL;
					contentData.m_strSpURL = featureData.m_strSpURL;
					contentDataList.add(contentData);
					
					for(int i = 0; i < nSize; i++) {
						FeatureDetailData detailData = featureData.m_List.get(i);
						ContentsData subContentData = new ContentsData();
						subContentData.m_strText = detailData.m_strTitle;
						subContentData.m_strURL = detailData.m_strURL;
						subContentData.m_strSpURL = detailData.m_strSpURL;
						contentDataList.add(subContentData);
					}
					
					NewsFragment.getInstance().setScrollFlg(true);
						Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
					intent.putExtra("List", contentDataList);
					intent.putExtra("PageNo", nPageNo);	
					startActivity(intent);
				}
				// Set outside the if, so every tap after the first is ignored until the fragment
				// resumes.
				m_bClickFlg = true;
			}
		});
		m_ListView[nIndex].setAdapter(m_Adapter[nIndex]);
		
		// Each feature with a non-empty thumbnail URL starts one download task; this fragment is
		// the listener, so each success redraws all lists.
		int nSize = list.size();
		for(int i = 0; i < nSize; i++) {
			FeatureData data = list.get(i);
			if(data.m_strThumbnailURL != null && data.m_strThumbnailURL.length() > 0) {
				// The local file name is the text after the last slash, so "a/b/pic.png" becomes
				// "pic.png"; a URL with no slash keeps its whole text, since lastIndexOf returns
				// -1.
				data.m_strThumbnail = data.m_strThumbnailURL.substring(data.m_strThumbnailURL.lastIndexOf("/") + 1);
				DownloadFileData downloadFileData = new DownloadFileData(data.m_strThumbnailURL, data.m_strThumbnail, m_TabData.m_strCode);                     
                       	ImageDownloadTask task = new ImageDownloadTask(getActivity());
				task.setImageDownloadListener(this);
				// Older platforms use plain execute; later ones use the thread pool executor so
				// several thumbnails download in parallel instead of one after another.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
					task.execute(downloadFileData);
				else
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadFileData);
			}
		}
	}
	
	// 特集
	private void createFeatureListViewTablet(final int nIndex) {
		String strPath = getActivity().getFilesDir().getAbsolutePath() + "/file/" + "/feature.json";
		ArrayList<FeatureData> list = Utility.getFeatureDataList(getActivity(), strPath);
		
		// 一行に二つ表示なのでArrayList変換
    	int nSize = list.size();
    	// Same pairing as the tablet news list: 7 features give 4 rows, the last with only a left
    	// entry.
    	int nSizeHarf = (nSize+1)/2;
		ArrayList<FeatureTabletData> tabletList = new ArrayList<FeatureTabletData>(nSize);
		for(int i = 0; i < nSizeHarf; i++) {
			FeatureTabletData tabletData = new FeatureTabletData();
			int nPos1 = i*2, nPos2 = i*2+1; 
			if(nPos1 < nSize)
				tabletData.m_LeftData = list.get(nPos1);
			if(nPos2 < nSize)
				tabletData.m_RightData = list.get(nPos2);
			tabletList.add(tabletData);
		}
		
		// Tablet feature taps come through the adapter's onClickListener with the same single-tap
		// rule and page layout as the phone version.
		m_Adapter[nIndex] = new FeatureTabletAdapter(getActivity(), 0, m_TabData.m_strCode, tabletList);
		((FeatureTabletAdapter)m_Adapter[nIndex]).setImageDownloadListener(this);
		((FeatureTabletAdapter)m_Adapter[nIndex]).setOnClickListener(new FeatureTabletAdapter.onClickListener() {
			@Override
			public void onClick(FeatureData featureData, int nPageNo) {
				// Shares m_bClickFlg with the phone path, so one flag guards all feature taps in
				// this fragment.
				if(m_bClickFlg == false) {
					int nSize = featureData.m_List.size();
					ArrayList<ContentsData> contentDataList = new ArrayList<ContentsData>(nSize+1);
					
        				ContentsData contentData = new ContentsData();
        				contentData.m_strText = featureData.m_strTitle;
        				contentData.m_strURL = featureData.m_strURL;
        				contentData.m_strSpURL = featureData.m_strSpURL;
        				contentDataList.add(contentData);
					
					for(int i = 0; i < nSize; i++) {
						FeatureDetailData detailData = featureData.m_List.get(i);
						ContentsData subContentData = new ContentsData();
						subContentData.m_strText = detailData.m_strTitle;
						subContentData.m_strURL = detailData.m_strURL;
						subContentData.m_strSpURL = detailData.m_strSpURL;
						contentDataList.add(subContentData);
					}
					
					NewsFragment.getInstance().setScrollFlg(true);
					Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
					intent.putExtra("List", contentDataList);
					intent.putExtra("PageNo", nPageNo);	
					startActivity(intent);
				}
				m_bClickFlg = true;
			}
		});
		m_ListView[nIndex].setAdapter(m_Adapter[nIndex]);
		
		// Thumbnails are downloaded for the unpaired list, one task per feature that has a URL,
		// exactly as on phones.
		nSize = list.size();
		for(int i = 0; i < nSize; i++) {
			FeatureData data = list.get(i);
			if(data.m_strThumbnailURL != null && data.m_strThumbnailURL.length() > 0) {
				data.m_strThumbnail = data.m_strThumbnailURL.substring(data.m_strThumbnailURL.lastIndexOf("/") + 1);
				DownloadFileData downloadFileData = new DownloadFileData(data.m_strThumbnailURL, data.m_strThumbnail, m_TabData.m_strCode);                     
                       	ImageDownloadTask task = new ImageDownloadTask(getActivity());
				task.setImageDownloadListener(this);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
					task.execute(downloadFileData);
				else
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadFileData);
			}
		}
	}
	
	// ランキング
	private void createRankingListView(GenreType genreType, final int nIndex) {
		ArrayList<RankingData> list;
		String strPath;
		// Three ranking types come from their own Utility loaders; every other type, including the
		// access ranking, reads accessranking_flash.json.
		switch(genreType) {
		case INSTANTANEOUS_RANKING:
			list = Utility.getInstantaneusRankingDataList(getActivity());
			break;
		case SOCIAL_RANKING:
			list = Utility.getSocialRankingDataList(getActivity());
			break;
		case SANKEI_WEST_RANKING:
			list = Utility.getSankeiWestAccessRanking(getActivity());
			break;
		default:
			strPath = getActivity().getFilesDir().getAbsolutePath() + "/file/" + "accessranking_flash.json";
			list = Utility.getAccessRankingDataList(getActivity(), strPath);
			break;
		}
		// The adapter receives the genre type, so one RankingAdapter class serves all ranking
		// kinds.
		m_Adapter[nIndex] = new RankingAdapter(getActivity(), 0, m_TabData.m_strCode, genreType, list);
		((RankingAdapter)m_Adapter[nIndex]).setImageDownloadListener(this);
        		m_ListView[nIndex].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override
            	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RankingAdapter adapter = (RankingAdapter)((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter();

            		int nSize = adapter.getCount();
        		    // Position minus header count gives the row index in the adapter, clamped at 0
        		    // for a header tap.
        		    int nPos = position - ((ListView)parent).getHeaderViewsCount();
        		    if(nPos < 0)
        			    	nPos = 0;
        		    
            		// Every ranking entry is converted to a ContentsData holding only its text and
            		// URL, and the whole ranking becomes the detail screen's page list.
            		ArrayList<ContentsData> contentDataList = new ArrayList<ContentsData>(nSize);
            		for(int i = 0; i < nSize; i++) {
						RankingData rankingData = adapter.getItem(i);
						ContentsData contentData = new ContentsData();
                		contentData.m_strText = rankingData.m_strText;
                		contentData.m_strURL = rankingData.m_strURL;
                		// Ranking entries have no separate smartphone URL, so an empty string is
                		// passed.
                		contentData.m_strSpURL = "";
                    	contentDataList.add(contentData);
            		}
            		
        		    parent.setClickable(false);
        		    
        		    NewsFragment.getInstance().setScrollFlg(true);
                	Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
                	intent.putExtra("List", contentDataList);
                	intent.putExtra("PageNo", nPos);
                	startActivity(intent);
            }
        });
	}
	
	// ランキング
	private void createRankingListViewTablet(GenreType genreType, final int nIndex) {
		// Same data sources as the phone ranking; the result is then paired into two-column rows.
		ArrayList<RankingData> list;
		String strPath;
		switch(genreType) {
		case INSTANTANEOUS_RANKING:
			list = Utility.getInstantaneusRankingDataList(getActivity());
			break;
		case SOCIAL_RANKING:
			list = Utility.getSocialRankingDataList(getActivity());
			break;
		case SANKEI_WEST_RANKING:
			list = Utility.getSankeiWestAccessRanking(getActivity());
			break;
		default:
			strPath = getActivity().getFilesDir().getAbsolutePath() + "/file/" + "accessranking_flash.json";
			list = Utility.getAccessRankingDataList(getActivity(), strPath);
			break;
		}
		
		// 一行に二つ表示なのでArrayList変換
    	int nSize = list.size();
    	// Rounds up so an odd number of entries still gets its last row; 9 entries give 5 rows.
    	int nSizeHarf = (nSize+1)/2;
		ArrayList<RankingTabletData> tabletList = new ArrayList<RankingTabletData>(nSize);
		for(int i = 0; i < nSizeHarf; i++) {
			RankingTabletData tabletData = new RankingTabletData();
			int nPos1 = i*2, nPos2 = i*2+1; 
			if(nPos1 < nSize)
				tabletData.m_LeftData = list.get(nPos1);
			if(nPos2 < nSize)
				tabletData.m_RightData = list.get(nPos2);
			tabletList.add(tabletData);
		}
		m_Adapter[nIndex] = new RankingTabletAdapter(getActivity(), 0, m_TabData.m_strCode, genreType, tabletList);
		((RankingTabletAdapter)m_Adapter[nIndex]).setImageDownloadListener(this);

		((RankingTabletAdapter)m_Adapter[nIndex]).setRankingListClickListener(new RankingListClickListener() {
			@Override
			public void rankingListClick(RankingData rankingData) {
				// Flattens the pairs into rank order, left then right, turning each entry into a
				// ContentsData whose m_strId is its rank as text.
				RankingTabletAdapter adapter = (RankingTabletAdapter)m_Adapter[nIndex];
				int nSize = adapter.getCount();
        		
        		// Unlike the phone ranking list, these entries carry the rank as an id, which the
        		// lookup below depends on.
        		ArrayList<ContentsData> newsDataList = new ArrayList<ContentsData>(nSize);
        		for(int i = 0; i < nSize; i++) {
					RankingTabletData tabletData = adapter.getItem(i);
            		if(tabletData.m_LeftData != null) {
						ContentsData contentData = new ContentsData();
						contentData.m_strId = String.valueOf(tabletData.m_LeftData.m_nRank);
                		contentData.m_strText = tabletData.m_LeftData.m_strText;
                		contentData.m_strURL = tabletData.m_LeftData.m_strURL;
                		contentData.m_strSpURL = "";
                    	newsDataList.add(contentData);
            		}
            		if(tabletData.m_RightData != null) {
						ContentsData contentData = new ContentsData();
						contentData.m_strId = String.valueOf(tabletData.m_RightData.m_nRank);
	            		contentData.m_strText = tabletData.m_RightData.m_strText;
	            		contentData.m_strURL = tabletData.m_RightData.m_strURL;
	            		contentData.m_strSpURL = "";
	                	newsDataList.add(contentData);
        			}
        		}
        		
        		// A probe holding only the clicked rank as m_strId is searched with indexOf, which
        		// goes through ContentsData.equals; with no match the detail screen opens at page
        		// 0.
        		ContentsData contentData = new ContentsData();
        		contentData.m_strId = String.valueOf(rankingData.m_nRank);
        		int nPos = newsDataList.indexOf(contentData);
        		if(nPos == -1)
        			nPos = 0;
        		
        		m_ListView[nIndex].setClickable(false);
        		
        		NewsFragment.getInstance().setScrollFlg(true);
        		Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
            	intent.putExtra("List", newsDataList);
            	intent.putExtra("PageNo", nPos);
            	startActivity(intent);
			}
		});
        		
		// Also installs a ListView item listener that hands off to the RankingAdapter logic only
		// when the wrapped adapter is a RankingAdapter.
		m_ListView[nIndex].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override
            	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// On a tablet a row holds two entries, which open through the ranking list listener.
					if(!(((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter() instanceof RankingAdapter))
						return;
					RankingAdapter adapter = (RankingAdapter)((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter();
            		int nSize = adapter.getCount();

        		    int nPos = position - ((ListView)parent).getHeaderViewsCount();
        		    if(nPos < 0)
        			    	nPos = 0;
        		    
            		ArrayList<ContentsData> contentDataList = new ArrayList<ContentsData>(nSize);
            		for(int i = 0; i < nSize; i++) {
						RankingData rankingData = adapter.getItem(i);
						ContentsData contentData = new ContentsData();
                		contentData.m_strText = rankingData.m_strText;
                		contentData.m_strURL = rankingData.m_strURL;
                		contentData.m_strSpURL = "";
                    	contentDataList.add(contentData);
            		}
            		
        		    parent.setClickable(false);
        		    
        		    NewsFragment.getInstance().setScrollFlg(true);
                	Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
                	intent.putExtra("List", contentDataList);
                	intent.putExtra("PageNo", nPos);
                	startActivity(intent);
            }
        });
	}
	
	// ヘッダ
	private void refreshHeaderView(final LinearLayout headerLayout) {
		// Rebuilding starts from an empty header, so repeated calls, such as those from download
		// callbacks, never stack duplicate rows.
		try {
	        if(headerLayout.getChildCount() > 0)
	        		headerLayout.removeAllViews();
	        
	        // "s" or "l" is passed to the special data loader depending on Utility.isTablet(),
	        // selecting the entries meant for that screen size.
	        String strDisplayType = "s";
	        if(Utility.isTablet() == true)
	        		strDisplayType = "l";
	        
	        // 特設データ取得
			String strPath = getActivity().getFilesDir().getAbsolutePath() + "/file/" + String.format("special_%s.json", m_TabData.m_strCode);
	        // Every genre's header reads the same special_<tab code>.json, so all pages of a tab
	        // show the same special rows.
	        m_SpecialDataList = Utility.getSpecialDataList(getActivity(), strPath, strDisplayType);
	        
	        if(m_SpecialDataList.isEmpty() == false) {
	        		// Sorted with SpecialData's natural ordering before rows are built; an empty
	        		// list leaves the header empty.
	        		Collections.sort(m_SpecialDataList);
	        		
	        	    	LayoutInflater layoutInflater = getActivity().getLayoutInflater();
	        	    	int nSize = m_SpecialDataList.size();
	        		for(int i = 0; i < nSize; i++) {
	        			final SpecialData specialData = m_SpecialDataList.get(i);
	        			switch(specialData.m_SpecialType) {
	        			case BANNER:
	        				{
			        			LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.special_banner_row, null);
			        			
			        			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			        			// Every row except the last gets a bottom margin, so spacing
			        			// appears only between rows.
			        			if(i != nSize-1)
			        				lp.bottomMargin = (int)(Utility.getScale()*20);
			        			layout.setLayoutParams(lp);
			        			// Header taps open a one-page detail screen with the special URL
			        			// passed as the smartphone URL; unlike list taps they set no
			        			// scroll flag and do not disable the list.
			        			layout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View clickedView) {
										ArrayList<ContentsData> contentDataList = new ArrayList<ContentsData>(1);
										ContentsData contentData = new ContentsData();
										contentData.m_strText = specialData.m_strText;
										contentData.m_strSpURL = specialData.m_strURL;
										contentDataList.add(contentData);
										
										Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
						                	intent.putExtra("List", contentDataList);
						                	intent.putExtra("PageNo", 0);
						                	startActivity(intent);
									}
			        			});
			        			
			        			ImageView imageView = (ImageView)layout.findViewById(R.id.thumbnail);
			        			LinearLayout.LayoutParams imageViewLp = (LinearLayout.LayoutParams)imageView.getLayoutParams();

			        			// Thumbnails are looked up under the files directory's img/<tab
			        			// code> folder by the stored file name.
			        			File file = new File(getActivity().getFilesDir() + "/img/" + m_TabData.m_strCode, specialData.m_strThumbnail);
			        			Bitmap bm = null;
			        			if(file.exists() == true) { 		                    	   
			        				BitmapFactory.Options opt = new BitmapFactory.Options();
			        				// The first decode reads only the image size, so the row
			        				// height can be set before the full bitmap is loaded.
			        				opt.inJustDecodeBounds = true;
						            BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
			        				
			        				imageViewLp.width = (int)(900*Utility.getScale());
			        				// Height keeps the image's aspect ratio at a fixed width of
			        				// 900 times the scale; a 600 by 400 image at scale 1 gets 900
			        				// by 600.
			        				imageViewLp.height = (int) ((float)imageViewLp.width / opt.outWidth * opt.outHeight);
			        				bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			        				
			        				imageView.setVisibility(ViewGroup.VISIBLE);
			        				imageView.setImageBitmap(bm);
			        			}
			        			else {
			        				imageView.setVisibility(ViewGroup.INVISIBLE);
			        				// When the file is missing the image slot stays INVISIBLE and
			        				// a download starts under the same name and folder that are
			        				// checked above.
			        				DownloadFileData downloadFileData = new DownloadFileData(specialData.m_strThumbnailURL, specialData.m_strThumbnail, m_TabData.m_strCode);			                    	   									                    	   			                    	  
				                    ImageDownloadTask task = new ImageDownloadTask(getActivity());
				            			// On success this header alone is rebuilt, which rereads
				            			// the special data and now finds the file on disk.
				            			task.setImageDownloadListener(new ImageDownloadTask.ImageDownloadListener() {
											@Override
											public void finishImageDownload(ResultType resultType) {
												if(resultType == ResultType.SUCCESS) {
									                // ヘッダリフレッシュ
													refreshHeaderView(headerLayout);
												}
											}
				            			});
								// Same executor choice as the feature downloads: serial execute
								// only on older platforms.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
									task.execute(downloadFileData);
				                else
									task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadFileData);
			        			}
			        			headerLayout.addView(layout, lp);
	        				}
	        				break;
	        			case TEXT:
		        			{
			        			    // Text rows carry only the special's text, sized at 48 design
			        			    // pixels times the scale.
			        			    LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.special_text_row, null);
			        			    
			        			    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				        			if(i != nSize-1)
				        				lp.bottomMargin = (int)(Utility.getScale()*20);
			        			    	layout.setLayoutParams(lp);
			        			    	layout.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View clickedView) {
											ArrayList<ContentsData> contentDataList = new ArrayList<ContentsData>(1);
											ContentsData contentData = new ContentsData();
											contentData.m_strText = specialData.m_strText;
											contentData.m_strSpURL = specialData.m_strURL;
											contentDataList.add(contentData);
											
											Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
							                	intent.putExtra("List", contentDataList);
							                	intent.putExtra("PageNo", 0);
							                	startActivity(intent);
										}
				        			});
	                           
			        			    TextView textView = (TextView)layout.findViewById(R.id.text);
			        			    textView.setText(specialData.m_strText);
		                    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale()*48);
		                    	headerLayout.addView(layout, lp);
		                    }
	        				break;
	        			case THUMBNAIL:
	        				{
		                    	// Thumbnail rows combine text with an image fitted into a square
		                    	// frame beside it.
		                    	RelativeLayout layout = (RelativeLayout)layoutInflater.inflate(R.layout.special_thumbnail_row, null);
		                    	
		                    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		                    	if(i != nSize-1)
		                    		lp.bottomMargin = (int)(Utility.getScale()*20);
		                    	layout.setLayoutParams(lp);
		                    	layout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View clickedView) {
										ArrayList<ContentsData> contentDataList = new ArrayList<ContentsData>(1);
										ContentsData contentData = new ContentsData();
										contentData.m_strText = specialData.m_strText;
										contentData.m_strSpURL = specialData.m_strURL;
										contentDataList.add(contentData);
										
										Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
						                	intent.putExtra("List", contentDataList);
						                	intent.putExtra("PageNo", 0);
						                	startActivity(intent);
									}
		                    	});
		                    	
		                    	TextView textView = (TextView)layout.findViewById(R.id.text);
		                    	textView.setText(specialData.m_strText);
		                    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale()*48);

		                    	ImageView imageView = (ImageView)layout.findViewById(R.id.thumbnail);
			        			RelativeLayout.LayoutParams imageViewLp = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
			        			
			        			// The frame is 180 design pixels plus 4 plus padding on each side;
			        			// at scale 1 that is 184 + 8 = 192 pixels square.
			        			int nImagePadding = (int)(Utility.getScale()*8);
			        			
			        			RelativeLayout imageFrame = (RelativeLayout)layout.findViewById(R.id.img_frame);
			        			imageFrame.setVisibility(ViewGroup.VISIBLE);
			        			RelativeLayout.LayoutParams frameLp = (RelativeLayout.LayoutParams)imageFrame.getLayoutParams();
			        			frameLp.width = (int) (180*Utility.getScale() + 4) + nImagePadding;
			        			frameLp.height = (int) (180*Utility.getScale() + 4) + nImagePadding;
			        			frameLp.leftMargin = (int)(Utility.getScale() * 20);
			        			imageFrame.setPadding(nImagePadding,nImagePadding,nImagePadding,nImagePadding);

			        			File file = new File(getActivity().getFilesDir() + "/img/" + m_TabData.m_strCode, specialData.m_strThumbnail);
			        			Bitmap bm = null;
			        			// The image is fitted into a 180-pixel square times the scale,
			        			// with its longer side at full length and the shorter one reduced
			        			// by fScale.
			        			if(file.exists() == true) {
			        				BitmapFactory.Options opt = new BitmapFactory.Options();
			        				opt.inJustDecodeBounds = true;
			        	            BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
			        				
				    				float fScale;
			        				// A 300 by 200 image is wider than tall, so fScale is 200/300
			        				// and the view becomes 180 by 120 pixels at scale 1; a
			        				// portrait image swaps the roles.
			        				if(opt.outWidth > opt.outHeight) {
					    				fScale = (float)opt.outHeight/opt.outWidth;
					    				imageViewLp.width = (int) (180 * Utility.getScale());
					    				imageViewLp.height = (int) (180 * Utility.getScale() * fScale);
			        				}
			        				else {
			        					fScale = (float)opt.outWidth/opt.outHeight;
			        					imageViewLp.width = (int) (180 * Utility.getScale() * fScale);
			        					imageViewLp.height = (int) (180 * Utility.getScale());
			        				}
				    				
				    				// On older platforms the bounds options are reused for the
				    				// real decode, so inJustDecodeBounds has to be reset or no
				    				// pixels would be returned.
				    				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				    					opt.inJustDecodeBounds = false;
				    					opt.inSampleSize = (int)Math.max(1, fScale);
				    					bm = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
				    				}
				    				else {
				        				bm = BitmapFactory.decodeFile(file.getAbsolutePath());
				    				}
				    				
				    				imageView.setVisibility(ViewGroup.VISIBLE);
				    				imageView.setImageBitmap(bm);
			        			}
			        			else {
			        				// Missing thumbnails are downloaded in the same way as banner
			        				// images, and a successful download rebuilds this header.
			        				imageView.setVisibility(ViewGroup.INVISIBLE);
			        				DownloadFileData downloadFileData = new DownloadFileData(specialData.m_strThumbnailURL, specialData.m_strThumbnail, m_TabData.m_strCode);			                    	   									                    	   			                    	  
				                    ImageDownloadTask task = new ImageDownloadTask(getActivity());
				            			task.setImageDownloadListener(new ImageDownloadTask.ImageDownloadListener() {
											@Override
											public void finishImageDownload(ResultType resultType) {
												if(resultType == ResultType.SUCCESS) {
										                // ヘッダリフレッシュ
													refreshHeaderView(headerLayout);
												}
											}
				            			});
				            			
				            			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
								    task.execute(downloadFileData);
								else
								    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadFileData);
			        			}
		                    	headerLayout.addView(layout, lp);
	        				}
	        				break;
	        			}
	        		}
	        }
		}catch(Exception e) {Utility.Trace(e);}
	}
	
	/**
	 * Redraws every list after image downloads; null checks cover genres whose adapters were never
	 * created.
	 */
	public void refreshListView() {
		int nSize = m_TabData.m_GenreList.size();
		for(int i = 0; i < nSize; i++) {
			// notifyDataSetChanged makes the adapter rebind its visible rows, so images saved to
			// disk since the last bind can appear.
			if(m_Adapter[i] != null)
				m_Adapter[i].notifyDataSetChanged();
			if(m_ListView[i] != null)
				m_ListView[i].invalidate();
		}
	}

	/**
	 * Loops over m_Button.length, which equals the genre count because every array is sized from
	 * the same list in onCreateView.
	 */
	private void setPageVisibility() {
		int nSize = m_Button.length;
		for(int i = 0; i < nSize; i++) {
			if(m_nPageNo == i) {
				m_SwipeRefreshLayout[i].setVisibility(ViewGroup.VISIBLE);
				m_ListView[i].setVisibility(ViewGroup.VISIBLE);
			}
			else {
				m_SwipeRefreshLayout[i].setVisibility(ViewGroup.INVISIBLE);
				m_ListView[i].setVisibility(ViewGroup.INVISIBLE);
			}
		}
	}
	
	/**
	 * Called after every selection change together with setPageVisibility, so text color and
	 * enabled state always follow m_nPageNo.
	 */
	private void setButtonBackground() {
		int nSize = m_Button.length;
		for(int i = 0; i < nSize; i++) {
			// The current genre's button is disabled, so tapping it again neither saves the index
			// nor changes visibility.
			if(m_nPageNo == i) {
				m_Button[i].setTextColor(Color.WHITE);
				m_Button[i].setEnabled(false);
			}
			else {
				m_Button[i].setTextColor(Color.BLACK);
				m_Button[i].setEnabled(true);
			}
		}
	}
}
