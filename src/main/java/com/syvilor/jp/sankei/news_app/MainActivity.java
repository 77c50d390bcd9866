/*
 * The main screen shows the news list in its container and a navigation drawer, and it reacts to
 * drawer taps through onNavigationDrawerItemSelected. Both onCreate and onNewIntent call
 * openPushData, which reads a "PushData" extra from the current intent and opens that article once
 * in NewsDetailListActivity. A drawer row leads to one of three places: an in-app activity,
 * another app through startApp, or a mail app through startMailer. Before launching, startApp
 * records an analytics event saying whether the app was launched or the store was opened.
 */
package com.syvilor.jp.sankei.news_app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.syvilor.jp.sankei.news_app.activity.AppInformationActivity;
import com.syvilor.jp.sankei.news_app.activity.GoogleAnalyticsActivity;
import com.syvilor.jp.sankei.news_app.activity.InformationActivity;
import com.syvilor.jp.sankei.news_app.activity.NewsDetailActivity;
import com.syvilor.jp.sankei.news_app.activity.NewsDetailListActivity;
import com.syvilor.jp.sankei.news_app.activity.NewsListLayoutActivity;
import com.syvilor.jp.sankei.news_app.activity.PolicyActivity;
import com.syvilor.jp.sankei.news_app.activity.TabSettingActivity;
import com.syvilor.jp.sankei.news_app.activity.UserRegisterActivity;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.PushData;
import com.syvilor.jp.sankei.news_app.enums.MenuType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.fragment.NavigationDrawerFragment;
import com.syvilor.jp.sankei.news_app.fragment.NewsFragment;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

/**
 * メイン画面（ニュース一覧＋ドロワーメニュー）
 */
public class MainActivity extends GoogleAnalyticsActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks
{
	/**
	 * Assigned in onCreate, and setStopButtonVisible forwards to it, so that method must not be
	 * called before onCreate.
	 */
	NavigationDrawerFragment m_NavigationDrawerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 基底クラスで隠したアクションバーを表示する
		getSupportActionBar().show();
		// The drawer fragment comes from this layout, so setContentView must run before
		// findFragmentById.
		setContentView(R.layout.activity_main);

		m_NavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		// The fragment receives its own id and the DrawerLayout from activity_main so it can
		// attach itself to the drawer.
		m_NavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		// NewsFragment はシングルトンなので再生成時も同じインスタンスを付け直す
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, NewsFragment.newInstance(null)).commit();

		// Handles a start from a notification, where the push extra arrives with the launching
		// intent.
		openPushData();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent lets getIntent inside openPushData see the new extras
		// instead of the ones from the first launch.
		setIntent(intent);
		openPushData();
	}

	/**
	 * プッシュの記事を一度だけ記事詳細で開く
	 */
	private void openPushData()
	{
		PushData pushData = (PushData) getIntent().getSerializableExtra("PushData");
		if (pushData == null)
			return;
		// After the extra is removed, another call on the same intent finds null and returns, so
		// the article opens only once.
		getIntent().removeExtra("PushData");

		ContentsData data = new ContentsData();
		data.m_strId = pushData.m_strID;
		data.m_strText = pushData.m_strTitle;
		data.m_strURL = pushData.m_strURL;
		// The push data has a single URL, so it fills both the URL field and the SP URL field.
		data.m_strSpURL = pushData.m_strURL;
		ArrayList<ContentsData> list = new ArrayList<ContentsData>(1);
		list.add(data);

		Intent intent = new Intent(this, NewsDetailListActivity.class);
		intent.putExtra("List", list);
		// Page 0 selects the only entry in the one-item list.
		intent.putExtra("PageNo", 0);
		intent.putExtra("PushData", pushData);
		startActivity(intent);
	}

	public void setStopButtonVisible(boolean bFlg)
	{
		m_NavigationDrawerFragment.setStopButtonVisible(bFlg);
	}

	@Override
	public boolean onNavigationDrawerItemSelected(int position)
	{
		// convert yields null for positions that are not real menu items, which is how the check
		// below catches them.
		MenuType type = MenuType.convert(position);
		// 初期選択(-1)と見出し行は何もせずメニューを開いたままにする
		if (type == null)
			return false;

		Intent intent;
		// Rows that start another app or a mail app return true directly, while the other rows
		// break to the shared startActivity below.
		switch (type)
		{
			case INFORMATION:		intent = new Intent(this, InformationActivity.class); break;
			case GENRE_SETTING:		intent = new Intent(this, TabSettingActivity.class); break;
			case NEWS_LIST_LAYOUT:	intent = new Intent(this, NewsListLayoutActivity.class); break;
			case SANKEI_NEWS:		startApp("jp.co.sankei.sankei_shimbun"); return true;
			case EVENING_PAPER_FUJI:	startApp(Define.PACKAGE_NAME_EVENING_PAPER); return true;
			case HOW_TO_USE_APP:	intent = new Intent(this, NewsDetailActivity.class).putExtra("URL", Define.URL_HOW_TO_APP); break;
			case BUG_REPORT:		startMailer(Define.MAIL_ADDRESS_BUG_REPORT); return true;
			case ADVICE:			startMailer(Define.MAIL_ADDRESS_ADVICE); return true;
			case USER_REGISTER:		intent = new Intent(this, UserRegisterActivity.class); break;
			case COMPANY:			intent = new Intent(this, NewsDetailActivity.class).putExtra("URL", Define.URL_SANKEI); break;
			case POLICY:
			case PRIVACY_POLISCY:
			// All three policy rows open PolicyActivity with no extra, so they reach the same
			// screen.
			case INTELLECTUAL_PROPERTY_RIGHT_POLICY:	intent = new Intent(this, PolicyActivity.class); break;
			case APP_INFORMATION:	intent = new Intent(this, AppInformationActivity.class); break;
			// Any MenuType value not listed above is reported as not handled.
			default:				return false;
		}
		startActivity(intent);
		return true;
	}

	/**
	 * インストール済みならアプリを起動、未インストールならストアを開く（NewspaperFragment と同じ）
	 */
	private void startApp(String strPackage)
	{
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher entry, and that null chooses the store path below.
		Intent intent = getPackageManager().getLaunchIntentForPackage(strPackage);
		if (intent == null)
			m_Analytics.sendCampaignData(null, "app", "sankei_news", "android", null, null);
		// The action depends on the intent: an installed app gives "launch app", a missing one
		// gives "open app store".
		HitBuilders.EventBuilder builderEvent = new HitBuilders.EventBuilder("advertisements", intent != null ? "launch app" : "open app store");
		builderEvent.setLabel("menu");
		// Custom dimension 3 carries the target package name, so the event shows which app the row
		// pointed to.
		builderEvent.setCustomDimension(3, strPackage);
		m_Analytics.sendEvent(ScreenType.MENU.getScreenName(), builderEvent);
		if (intent != null) {
			startActivity(intent);
			return;
		}
		// The store app's market URI is tried first, and the web store page is opened only if no
		// activity can handle it.
		try {
			// マーケットアプリが起動
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strPackage)));
		} catch (ActivityNotFoundException e) {
			// ブラウザが起動
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strPackage)));
		}
	}

	/**
	 * メーラーを起動（ShareDialog と同じ）
	 */
	private void startMailer(String strAddress)
	{
		try {
			// ACTION_SENDTO with a mailto URI is offered only to apps that handle mail, and if
			// none is installed the exception is traced and a long toast is shown.
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + strAddress)));
		} catch (ActivityNotFoundException e) {
			Utility.Trace(e);
			Toast.makeText(this, R.string.startup_mailer_error_message, Toast.LENGTH_LONG).show();
		}
	}
}
