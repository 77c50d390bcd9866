/*
 * Pages through a list of news articles in a WebView. The launching Intent supplies a ContentsData
 * list, a start index and optional PushData. The prev/next buttons move the index, refresh button
 * enablement through changeButtonState and load the chosen article through loadURL, which also
 * sends an analytics screen view. The WebViewClient keeps redirects inside this view but hands
 * user-tapped links to NewsDetailActivity, sharing m_bStartActivityFlg, m_bFinishFlg and
 * m_strNowURL with the lifecycle methods. onStart loads the first article once and registers an
 * app-indexing view that onStop ends, and a two-step tutorial overlay appears until it has been
 * dismissed once.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syvilor.jp.sankei.news_app.Define;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.custom_view.ShareDialog;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.PushData;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsDetailListActivity extends GoogleAnalyticsActivity {

	WebView m_WebView;
	ProgressBar m_ProgressBar;
	Button m_PrevButton;
	Button m_NextButton;
	ArrayList<ContentsData> m_List;
	/**
	 * Index into m_List of the article shown; the prev/next handlers only change it within 0 and
	 * m_List.size() - 1.
	 */
	int m_nPageNo;
	/**
	 * Tutorial step: 0 means the first image is showing, 1 means the last one is.
	 */
	int m_nTutorialCnt;
	/**
	 * True until onStart has loaded the first article, so later restarts, such as returning from a
	 * child screen, do not reload it.
	 */
	boolean m_bFirstFlg;
	PushData m_PushData;
	ContentsData m_ContentsData;
	ShareDialog m_ShareDialog;
	/**
	 * Set when the back button finishes the activity; it makes shouldOverrideUrlLoading swallow
	 * every load and onPageStarted skip launching. onResume clears it.
	 */
	boolean m_bFinishFlg;
	/**
	 * URL last let through by shouldOverrideUrlLoading or seen starting or finishing;
	 * onPageStarted compares against it to detect a link that arrives as a fresh page start.
	 */
	String m_strNowURL;
	private GoogleApiClient m_GoogleApiClient;
	private Uri m_AppUri;
	RelativeLayout m_TutorialLayout;
	ImageView m_TutorialImg;
	/**
	 * Set while NewsDetailActivity is being launched; it blocks further launches, the back button
	 * and system back until onResume clears it.
	 */
	boolean m_bStartActivityFlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent oIntent = getIntent();
		try {
			// The cast is unchecked and any exception is swallowed, leaving m_List null for the
			// fallback below.
			m_List = (ArrayList<ContentsData>) oIntent.getSerializableExtra("List");
		} catch (Exception e) {

		}
		m_bFirstFlg = true;
		m_PushData = (PushData) oIntent.getSerializableExtra("PushData");
		m_bFinishFlg = false;
		// With no list, a single fallback entry with a fixed URL is used so m_List.get and the
		// page buttons still have data.
		if (m_List == null || m_List.isEmpty()) {
			m_List = new ArrayList<ContentsData>(1);
			ContentsData oData = new ContentsData();
			oData.m_strText = "ニュース配信元";
			oData.m_strSpURL = "https://news.example/";
			m_List.add(oData);
		}
		m_nPageNo = oIntent.getIntExtra("PageNo", 0);
		m_ContentsData = m_List.get(m_nPageNo);
		m_GoogleApiClient = new GoogleApiClient.Builder(this).addApi(
				AppIndex.APP_INDEX_API).build();
		RelativeLayout oLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.news_detail_list, null);
		// データ描画
		// ────────────────────────────────────────
		// タイトルバー
		oLayout.findViewById(R.id.navigation_bar).getLayoutParams().height = (int) (Utility
				.getScale() * 140f);
		// 戻るボタン
		Button oBackButton = (Button) oLayout.findViewById(R.id.back_button);
		LinearLayout.LayoutParams oBackLayoutParams = (LinearLayout.LayoutParams) oBackButton
				.getLayoutParams();
		oBackLayoutParams.width = (int) (Utility.getScale() * 254f);
		oBackLayoutParams.height = (int) (Utility.getScale() * 116f);
		oBackLayoutParams.leftMargin = (int) (Utility.getScale() * 12f);
		oBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a child article screen is launching, so the activity is not
				// finished mid-start.
				if (!m_bStartActivityFlg) {
					m_bFinishFlg = true;
					finish();
				}
			}
		});
		// 前の記事ボタン
		m_PrevButton = (Button) oLayout.findViewById(R.id.prev_news_button);
		LinearLayout.LayoutParams oPrevLayoutParams = (LinearLayout.LayoutParams) m_PrevButton
				.getLayoutParams();
		oPrevLayoutParams.width = (int) (Utility.getScale() * 262f);
		oPrevLayoutParams.height = (int) (Utility.getScale() * 90f);
		m_PrevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guarded so a click that arrives before changeButtonState disables the button
				// cannot move below index 0.
				if (m_nPageNo > 0) {
					m_nPageNo--;
					m_ContentsData = m_List.get(m_nPageNo);
					changeButtonState();
					// Phones prefer the smartphone URL and fall back to m_strURL, while tablets
					// prefer m_strURL and fall back to the smartphone one; the same rule recurs in
					// the next handler, the share event and onStart.
					if (!Utility.isTablet()) {
						if (m_ContentsData.m_strSpURL != null
								&& m_ContentsData.m_strSpURL.length() > 0) {
							loadURL(m_ContentsData.m_strSpURL);
						} else {
							loadURL(m_ContentsData.m_strURL);
						}
					} else {
						if (m_ContentsData.m_strURL != null
								&& m_ContentsData.m_strURL.length() > 0) {
							loadURL(m_ContentsData.m_strURL);
						} else {
							loadURL(m_ContentsData.m_strSpURL);
						}
					}
				}
			}
		});
		// 次の記事ボタン
		m_NextButton = (Button) oLayout.findViewById(R.id.next_news_button);
		LinearLayout.LayoutParams oNextLayoutParams = (LinearLayout.LayoutParams) m_NextButton
				.getLayoutParams();
		oNextLayoutParams.width = (int) (Utility.getScale() * 262f);
		oNextLayoutParams.height = (int) (Utility.getScale() * 90f);
		m_NextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_nPageNo < m_List.size() - 1) {
					m_nPageNo++;
					m_ContentsData = m_List.get(m_nPageNo);
					changeButtonState();
					if (!Utility.isTablet()) {
						if (m_ContentsData.m_strSpURL != null
								&& m_ContentsData.m_strSpURL.length() > 0) {
							loadURL(m_ContentsData.m_strSpURL);
						} else {
							loadURL(m_ContentsData.m_strURL);
						}
					} else {
						if (m_ContentsData.m_strURL != null
								&& m_ContentsData.m_strURL.length() > 0) {
							loadURL(m_ContentsData.m_strURL);
						} else {
							loadURL(m_ContentsData.m_strSpURL);
						}
					}
				}
			}
		});
		// シェアボタン
		Bundle oBundle = new Bundle();
		// This first dialog only serves the isShowing check below; each click builds a fresh
		// dialog carrying the article currently shown, since paging replaces m_ContentsData.
		oBundle.putSerializable("ContentsData", m_ContentsData);
		m_ShareDialog = new ShareDialog(oBundle);
		Button oShareButton = (Button) oLayout.findViewById(R.id.share_button);
		LinearLayout.LayoutParams oShareLayoutparams = (LinearLayout.LayoutParams) oShareButton
				.getLayoutParams();
		oShareLayoutparams.width = (int) (Utility.getScale() * 140f);
		oShareLayoutparams.height = (int) (Utility.getScale() * 140f);
		oShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!m_ShareDialog.isShowing()) {
					Bundle oBundle = new Bundle();
					oBundle.putSerializable("ContentsData", m_ContentsData);
					m_ShareDialog = new ShareDialog(oBundle);
					// The event records the shared article's URL in custom dimension 1, chosen by
					// the same phone/tablet rule as loading.
					HitBuilders.EventBuilder oEventBuilder = new HitBuilders.EventBuilder("contents",
							"try sharing");
					oEventBuilder.setLabel("topBar");
					if (!Utility.isTablet()) {
						if (m_ContentsData.m_strSpURL != null
								&& m_ContentsData.m_strSpURL.length() > 0) {
							oEventBuilder.setCustomDimension(1,
									m_ContentsData.m_strSpURL);
						} else {
							oEventBuilder.setCustomDimension(1,
									m_ContentsData.m_strURL);
						}
					} else {
						if (m_ContentsData.m_strURL != null
								&& m_ContentsData.m_strURL.length() > 0) {
							oEventBuilder.setCustomDimension(1,
									m_ContentsData.m_strURL);
						} else {
							oEventBuilder.setCustomDimension(1,
									m_ContentsData.m_strSpURL);
						}
					}
					m_Analytics.sendEvent(
							ScreenType.NEWS_DETAIL.getScreenName(),
							oEventBuilder);
					m_ShareDialog.show(getSupportFragmentManager(),
							"SHARE_NEWS_DIALOG_TAG");
				}
			}
		});
		// コンテンツ描画
		// ────────────────────────────────────────
		// プログレスバー
		m_ProgressBar = (ProgressBar) oLayout.findViewById(R.id.progress_bar);
		m_WebView = (WebView) oLayout.findViewById(R.id.webview);
		WebSettings oSettings = m_WebView.getSettings();
		oSettings.setJavaScriptEnabled(true);
		oSettings.setBuiltInZoomControls(true);
		oSettings.setSupportZoom(true);
		oSettings.setLoadWithOverviewMode(true);
		oSettings.setUseWideViewPort(true);
		oSettings.setPluginState(WebSettings.PluginState.ON);
		m_WebView.setVerticalScrollbarOverlay(true);
		// don't use the cache, always load from the network
		m_WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		m_WebView.clearCache(true);
		// Appends a fixed app token to the WebView's default user agent string sent with every
		// request.
		String oAgent = m_WebView.getSettings().getUserAgentString();
		m_WebView.getSettings().setUserAgentString(
				oAgent + " sankei_news_android");
		m_WebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView oWebView,
					String strURL) {
				Uri oUri = Uri.parse(strURL);
				String strProtocol = oUri.getScheme();
				if (strProtocol.equals("market")) {
					// マーケットへのリンクは、起動も含めてここでやる
					try {
						Intent oIntent = new Intent(Intent.ACTION_VIEW);
						oIntent.setData(Uri.parse(strURL));
						((Activity) oWebView.getContext())
								.startActivity(oIntent);
						return true;
					} catch (ActivityNotFoundException e) {
						// GooglePlayが使えない端末は、Webビューで開く
						Uri oMarketUri = Uri.parse(strURL);
						oWebView.loadUrl("http://play.google.com/store/apps/"
								+ oMarketUri.getHost() + "?"
								+ oMarketUri.getQuery());
						// The web view goes on with the web page, not the original market URL.
						return true;
					}
				}
				// After back was pressed, every further navigation is cancelled.
				if (m_bFinishFlg) {
					return true;
				} else {
					boolean bRedirectFlg = false;
					try {
						// A hit-test type above UNKNOWN_TYPE means the load came from a tap on
						// page content, so it counts as a user link; otherwise it counts as a
						// redirect. A URL containing view=pc always counts as a link.
						WebView.HitTestResult oHitResult = oWebView.getHitTestResult();
						if (oHitResult != null && oHitResult.getType() > WebView.HitTestResult.UNKNOWN_TYPE) {
							bRedirectFlg = false;
						} else {
							bRedirectFlg = true;
						}
						if (strURL.contains("view=pc")) {
							bRedirectFlg = false;
						}
					} catch (Exception e) {
						Utility.Trace(e);
					}
					// A user link stops the current load and opens in NewsDetailActivity; the flag
					// then makes any further load return true until onResume.
					if (!bRedirectFlg && !m_bStartActivityFlg) {
						oWebView.stopLoading();
						m_bStartActivityFlg = true;
						Intent oIntent = new Intent(getApplicationContext(),
								NewsDetailActivity.class);
						oIntent.putExtra("URL", strURL);
						startActivity(oIntent);
						return true;
					} else if (m_bStartActivityFlg) {
						return true;
					} else {
						// Redirects load in this WebView, and the remembered URL lets
						// onPageStarted recognize the page when it starts.
						m_strNowURL = strURL;
						return false;
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				boolean bRedirectFlg = false;
				try {
					WebView.HitTestResult oHitResult = view.getHitTestResult();
					if (oHitResult != null && oHitResult.getType() > WebView.HitTestResult.UNKNOWN_TYPE) {
						bRedirectFlg = false;
					} else {
						bRedirectFlg = true;
					}
					if (url.contains("view=pc")) {
						bRedirectFlg = false;
					}
				} catch (Exception e) {
					Utility.Trace(e);
				}
				// A page start whose URL matches the one last let through but now tests as a user
				// link is also stopped and handed to NewsDetailActivity, unless the activity is
				// finishing.
				if (url.equals(m_strNowURL) && !bRedirectFlg) {
					if (m_bFinishFlg) {
						return;
					}
					view.stopLoading();
					m_bStartActivityFlg = true;
					Intent oIntent = new Intent(getApplicationContext(),
							NewsDetailActivity.class);
					oIntent.putExtra("URL", url);
					startActivity(oIntent);
				}
				// Recorded on every start so the next comparison uses the latest page.
				m_strNowURL = url;
			}

			@Override
			public void onPageFinished(WebView oWebView, String strURL) {
				m_strNowURL = strURL;
			}

		});

		m_WebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar disappears once progress reaches 80 and reappears when a new load
				// reports less.
				if (newProgress >= 80) {
					m_ProgressBar.setVisibility(View.INVISIBLE);
				} else {
					m_ProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// 前の記事・次の記事ボタンの状態を切り替える
		changeButtonState();
		setContentView(oLayout);
		// チュートリアル機能
		// ────────────────────────────────────────
		// 初回起動時以外は表示しない
		if (Pref.getBoolean(this, "TUTORIAL_NEWS_DETAIL_FLG", true)) {
			// チュートリアル中はタイトルバーを消す
			getSupportActionBar().hide();
			m_TutorialLayout = (RelativeLayout) findViewById(R.id.tutorial_layout);
			m_TutorialImg = (ImageView) m_TutorialLayout
					.findViewById(R.id.tutorial_img);
			m_TutorialImg.setImageBitmap(Utility.getTutorialBmp(this,
					R.drawable.tutorial4));
			// ビューの高さを元にイメージのサイズを算出
			int nViewHeight = Utility.getViewHeight();
			if (nViewHeight != 0) {
				RelativeLayout.LayoutParams oLayoutParams = (RelativeLayout.LayoutParams) m_TutorialImg
						.getLayoutParams();
				// Width follows the Define.WIDTH to Define.HEIGHT ratio at the measured view
				// height; sizing is skipped when the height is still 0.
				oLayoutParams.width = (int) (nViewHeight / Define.HEIGHT * Define.WIDTH);
				oLayoutParams.height = nViewHeight;
			}
			m_TutorialLayout.setVisibility(View.VISIBLE);
			m_TutorialLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap swaps to the second image; the second hides the overlay,
					// removes the listener and commits the flag so the tutorial is not shown on
					// later launches.
					switch (m_nTutorialCnt) {
					case 0:
						m_TutorialImg.setImageBitmap(Utility.getTutorialBmp(
								NewsDetailListActivity.this,
								R.drawable.tutorial5));
						m_nTutorialCnt++;
						break;
					case 1:
						m_TutorialLayout.setVisibility(View.INVISIBLE);
						m_TutorialLayout.setOnClickListener(null);
						Pref.putBoolean(NewsDetailListActivity.this,
								"TUTORIAL_NEWS_DETAIL_FLG", false)
								.commit();
						break;
					}
				}
			});
		}
		changeButtonState();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only on the first start; later onStart calls after returning from
		// NewsDetailActivity keep the page already shown.
		if (m_bFirstFlg) {
			m_bFirstFlg = false;
			if (!Utility.isTablet()) {
				if (m_ContentsData.m_strSpURL != null
						&& m_ContentsData.m_strSpURL.length() > 0) {
					loadURL(m_ContentsData.m_strSpURL);
				} else {
					loadURL(m_ContentsData.m_strURL);
				}
			} else {
				if (m_ContentsData.m_strURL != null
						&& m_ContentsData.m_strURL.length() > 0) {
					loadURL(m_ContentsData.m_strURL);
				} else {
					loadURL(m_ContentsData.m_strSpURL);
				}
			}
		}
		// Connected on each start and disconnected in onStop, bracketing the app-indexing view.
		m_GoogleApiClient.connect();
		try {
			String strURL;
			if (!Utility.isTablet()) {
				if (m_ContentsData.m_strSpURL != null
						&& m_ContentsData.m_strSpURL.length() > 0) {
					strURL = m_ContentsData.m_strSpURL;
				} else {
					strURL = m_ContentsData.m_strURL;
				}
			} else {
				if (m_ContentsData.m_strURL != null
						&& m_ContentsData.m_strURL.length() > 0) {
					strURL = m_ContentsData.m_strURL;
				} else {
					strURL = m_ContentsData.m_strSpURL;
				}
			}
			if (strURL != null && strURL.length() > 0) {
				Uri oUri = Uri.parse(strURL);
				String strHost = oUri.getHost();
				String strPath = oUri.getPath();
				String strQuery = oUri.getQuery();
				if (strHost != null && strPath != null) {
					// Builds the app-indexing URI from host, path and query.
					String strAppURL = "android-app://com.syvilor.jp.sankei.news_app"
							+ "/sankei-news-app/" + strHost + strPath;
					if (strQuery != null) {
						strAppURL += "?" + strQuery;
					}
					m_AppUri = Uri.parse(strAppURL);
					AppIndex.AppIndexApi.view(m_GoogleApiClient, this, oUri,
							m_ContentsData.m_strText, m_AppUri, null);
				}
			}
		} catch (Exception e) {
			Utility.Trace(e);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Before Jelly Bean the WebView is paused and resumed by window focus; from Jelly Bean
			// on, onResume and onPause do it instead. The WebView methods are called by reflection
			// and failures are only traced.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				try {
					Class.forName("android.webkit.WebView")
							.getMethod("onResume").invoke(m_WebView);
				} catch (Exception e) {
					Utility.Trace(e);
				}
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				try {
					Class.forName("android.webkit.WebView")
							.getMethod("onPause").invoke(m_WebView);
				} catch (Exception e) {
					Utility.Trace(e);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the launch and finish flags so links, back and page buttons work again after
		// returning from NewsDetailActivity.
		m_bStartActivityFlg = false;
		m_bFinishFlg = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				Class.forName("android.webkit.WebView").getMethod("onResume")
						.invoke(m_WebView);
			} catch (Exception e) {
				Utility.Trace(e);
			}
		}
	}

	@Override
	protected void onPause() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				Class.forName("android.webkit.WebView").getMethod("onPause")
						.invoke(m_WebView);
			} catch (Exception e) {
				Utility.Trace(e);
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// m_AppUri stays null when onStart could not build an index URI, so only a registered view
		// is ended.
		if (m_AppUri != null) {
			AppIndex.AppIndexApi.viewEnd(m_GoogleApiClient, this, m_AppUri);
		}
		m_GoogleApiClient.disconnect();
		super.onStop();
	}

	/**
	 * 「前の記事」、「次の記事」ボタンの状態を変更します
	 */
	private void changeButtonState() {
		// Prev is enabled above index 0 and next below the last index; with a single entry both
		// are disabled.
		if (m_nPageNo > 0) {
			m_PrevButton.setEnabled(true);
		} else {
			m_PrevButton.setEnabled(false);
		}
		if (m_nPageNo < (m_List.size() - 1)) {
			m_NextButton.setEnabled(true);
		} else {
			m_NextButton.setEnabled(false);
		}
	}

	/**
	 * URLを読み込みます
	 * 
	 * @param strURL
	 *            URL
	 */
	private void loadURL(String strURL) {
		HitBuilders.ScreenViewBuilder oScreenViewBuilder = new HitBuilders.ScreenViewBuilder();
		// Dimension 1 carries the loaded URL on every screen view.
		oScreenViewBuilder.setCustomDimension(1, strURL);
		// Push data is cleared after use, so only the first load after a notification carries
		// dimensions 4 to 6.
		if (m_PushData != null) {
			// プッシュ通知経由でアクセスした場合、プッシュ通知のIDとURL、日時を記録する
			String strNowTimeStamp = new Date().toString();
			SimpleDateFormat oFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZ");
			try {
				strNowTimeStamp = oFormat.format(new Date());
			} catch (Exception e) {
				Utility.Trace(e);
			}
			oScreenViewBuilder.setCustomDimension(4, m_PushData.m_strID);
			oScreenViewBuilder.setCustomDimension(5,
					ScreenType.NEWS_DETAIL.getScreenName() + "/"
							+ m_PushData.m_strURL);
			oScreenViewBuilder.setCustomDimension(6, strNowTimeStamp);
			m_PushData = null;
		}
		m_Analytics.sendScreenView(ScreenType.NEWS_DETAIL.getScreenName(),
				oScreenViewBuilder);
		m_WebView.loadUrl(strURL);
	}

	@Override
	public void onBackPressed() {
		// System back is also ignored while a child article screen is launching.
		if (!m_bStartActivityFlg) {
			super.onBackPressed();
		}
	}

}
