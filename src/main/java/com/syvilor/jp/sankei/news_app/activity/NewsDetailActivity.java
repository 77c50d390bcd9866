/*
 * Shows a web page in an embedded WebView with back, share, previous, next and reload controls.
 * The start address comes from the "URL" extra, with a built-in default. The WebViewClient
 * callbacks keep m_strURL up to date, so the share dialog gets the page currently shown. Each page
 * start and finish refreshes the previous and next buttons from the WebView's history, and links
 * with the market scheme are handed to an external app. The WebView is paused and resumed with the
 * activity lifecycle on newer releases and with window focus changes on older ones.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.custom_view.ShareDialog;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.lang.reflect.Method;

public class NewsDetailActivity extends GoogleAnalyticsActivity {

	WebView			m_WebView;

	ProgressBar		m_ProgressBar;

	Button			m_PrevButton;

	Button			m_NextButton;

	/**
	 * Replaced by a new instance on each share tap; the one built in onCreate only gives the first
	 * isShowing() check an object to ask.
	 */
	ShareDialog		m_ShareDialog;

	/**
	 * Address of the page being shown, updated on navigation and again when a page finishes; the
	 * share button reads it.
	 */
	String			m_strURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_strURL = getIntent().getStringExtra("URL");
		if (m_strURL == null) {
			m_strURL = "https://news.example/";
		}

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.news_detail, null);

		View navigationBar = layout.findViewById(R.id.navigation_bar);
		navigationBar.getLayoutParams().height = (int) (Utility.getScale() * 140.0F);
		View footerLayout = layout.findViewById(R.id.footer_layout);
		footerLayout.getLayoutParams().height = (int) (Utility.getScale() * 140.0F);

		Button backButton = (Button) layout.findViewById(R.id.back_button);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
		layoutParams.width = (int) (Utility.getScale() * 254.0F);
		layoutParams.height = (int) (Utility.getScale() * 116.0F);
		layoutParams.leftMargin = (int) (Utility.getScale() * 12.0F);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle bundle = new Bundle();
		ContentsData contentsData = new ContentsData();
		contentsData.m_strTitle = "";
		contentsData.m_strText = "";
		contentsData.m_strSpURL = m_strURL;
		bundle.putSerializable("ContentsData", contentsData);
		m_ShareDialog = new ShareDialog(bundle);

		Button shareButton = (Button) layout.findViewById(R.id.share_button);
		layoutParams = (RelativeLayout.LayoutParams)shareButton.getLayoutParams();
		layoutParams.width = (int) (Utility.getScale() * 140.0F);
		layoutParams.height = (int) (Utility.getScale() * 140.0F);
		layoutParams.leftMargin = (int) (Utility.getScale() * 12.0F);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the dialog is already showing does nothing; otherwise a fresh dialog
				// is built around the current m_strURL, with empty title and text.
				if (!m_ShareDialog.isShowing()) {
					Bundle bundle = new Bundle();
					ContentsData contentsData = new ContentsData();
					contentsData.m_strTitle = "";
					contentsData.m_strText = "";
					contentsData.m_strSpURL = m_strURL;
					bundle.putSerializable("ContentsData", contentsData);
					m_ShareDialog = new ShareDialog(bundle);
					m_ShareDialog.show(getSupportFragmentManager(), "SHARE_NEWS_DIALOG_TAG");
				}
			}
		});

		m_PrevButton = (Button) layout.findViewById(R.id.prev_button);
		// Both history buttons start disabled, and only changeButtonState enables them once the
		// WebView has history to move through.
		m_PrevButton.setEnabled(false);
		layoutParams = (RelativeLayout.LayoutParams)m_PrevButton.getLayoutParams();
		layoutParams.width = (int) (Utility.getScale() * 100.0F);
		layoutParams.height = (int) (Utility.getScale() * 100.0F);
		layoutParams.leftMargin = (int) (Utility.getScale() * 100.0F);
		m_PrevButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (m_WebView.canGoBack()) {
					m_WebView.goBack();
				}
			}
		});

		m_NextButton = (Button) layout.findViewById(R.id.next_button);
		m_NextButton.setEnabled(false);
		layoutParams = (RelativeLayout.LayoutParams)m_NextButton.getLayoutParams();
		layoutParams.width = (int) (Utility.getScale() * 100.0F);
		layoutParams.height = (int) (Utility.getScale() * 100.0F);
		layoutParams.leftMargin = (int) (Utility.getScale() * 100.0F);
		m_NextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (m_WebView.canGoForward()) {
					m_WebView.goForward();
				}
			}
		});

		Button buttonReload = (Button) layout.findViewById(R.id.reload_button);
		layoutParams = (RelativeLayout.LayoutParams)buttonReload.getLayoutParams();
		layoutParams.width = (int) (Utility.getScale() * 100.0F);
		layoutParams.height = (int) (Utility.getScale() * 100.0F);
		layoutParams.rightMargin = (int) (Utility.getScale() * 100.0F);
		buttonReload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_WebView.reload();
			}
		});

		m_ProgressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);

		m_WebView = (WebView)layout.findViewById(R.id.webview);

		// JavaScript, zoom controls, wide viewport and overview mode are all enabled, so pages
		// load at overview width and can be zoomed.
		WebSettings webSettings = m_WebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		m_WebView.setVerticalScrollbarOverlay(true);

		// cacheを利用しない
		m_WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Clearing the existing cache, disk files included, means even the first load is fetched
		// fresh.
		m_WebView.clearCache(true);

		String strDefaultUserAgent = m_WebView.getSettings().getUserAgentString();
		// A fixed token is appended to the WebView's default user agent string, so servers receive
		// both.
		strDefaultUserAgent += " " + "sankei_news_android";
		m_WebView.getSettings().setUserAgentString(strDefaultUserAgent);

		m_WebView.setWebViewClient(new WebViewClient() {
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Market links open through an external ACTION_VIEW intent and are never loaded
				// here. If no app handles them, a web store address is built from the link's host
				// and query and loaded in this WebView instead: for host details and query id=x,
				// the store's apps path followed by details?id=x is loaded.
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();

				// webview内で起動可能なviewerを判別
				if(scheme.equals("market")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						((Activity) view.getContext()).startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Uri storeUri = Uri.parse(url);
						String marketUrl = "http://play.google.com/store/apps/"+ storeUri.getHost() + "?" + storeUri.getQuery();
						view.loadUrl(marketUrl);
						return true;
					}
					return true;
				} else {
					// Every other URL is recorded as the current address and left to the default
					// handling, which loads it in this WebView.
					m_strURL = url;
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Button states are refreshed both when a load begins and when it ends.
				changeButtonState();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The finished URL replaces the one recorded on override, so after a redirect the
				// final address is the one shared.
				m_strURL = url;
				changeButtonState();
			}
		});

		m_WebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once loading reaches 80 percent, before the page is fully
				// done, and shown again for any lower value.
				if (newProgress >= 80) {
					m_ProgressBar.setVisibility(View.INVISIBLE);
				} else {
					m_ProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		setContentView(layout);
		// Loading starts only after setContentView has attached the layout.
		m_WebView.loadUrl(m_strURL);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
		// Below API 16 the WebView is resumed when the window gains focus and paused when it loses
		// focus; from API 16 up, onResume and onPause do this instead, so each release uses just
		// one of the two paths. Reflection failures are only traced.
		if (hasFocus) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				try {
					Method method = WebView.class.getMethod("onResume");
					method.invoke(m_WebView);
				} catch (Exception e) {
					Utility.Trace(e);
				}
			}
        } else {
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        	try {
		            Method method = WebView.class.getMethod("onPause");
	            	method.invoke(m_WebView);
		        } catch (Exception e) {
	        		Utility.Trace(e);
	            }
        	}
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Counterpart of the focus-based handling, used on API 16 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				Method method = WebView.class.getMethod("onResume");
				method.invoke(m_WebView);
			} catch (Exception e) {
				Utility.Trace(e);
			}
		}
	}

	@Override
	protected void onPause() {
		// The WebView is paused before the superclass pause runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				Method method = WebView.class.getMethod("onPause");
				method.invoke(m_WebView);
			} catch (Exception e) {
				Utility.Trace(e);
			}
		}
		super.onPause();
	}

	private void changeButtonState() {
		// Each button mirrors whether the WebView can currently move in that direction.
		if (m_WebView.canGoBack()) {
			m_PrevButton.setEnabled(true);
		} else {
			m_PrevButton.setEnabled(false);
		}
		if (m_WebView.canGoForward()) {
			m_NextButton.setEnabled(true);
		} else {
			m_NextButton.setEnabled(false);
		}
	}
}
