package com.syvilor.jp.sankei.news_app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvilor.jp.sankei.news_app.utility.GoogleAnalyticsApplication;
import com.syvilor.jp.sankei.news_app.utility.Utility;

/**
 * Base activity for these screens. In onCreate it caches the application as the analytics object,
 * calls Utility's scale, tablet and phablet checks with this activity, and hides the action bar.
 * It starts and stops tracking in onStart and onStop.
 */
public class GoogleAnalyticsActivity extends AppCompatActivity
{
	
	public GoogleAnalyticsApplication m_Analytics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    m_Analytics = (GoogleAnalyticsApplication) getApplication();

    // Called with this activity before any subclass code runs; the return values are ignored here.
    Utility.getScale(this);
	Utility.isTablet(this);
	  Utility.isPhablet(this);
     getSupportActionBar().hide();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		m_Analytics.start(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		// Stops tracking before super.onStop(), the reverse of onStart, which starts it after
		// super.onStart().
		m_Analytics.stop(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
