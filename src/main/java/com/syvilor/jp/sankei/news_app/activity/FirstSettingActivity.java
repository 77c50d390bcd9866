/*
 * Runs a two-page first-launch setup in a ViewPager. Page 0 holds the tab setting fragment and
 * page 1 the news list layout fragment, both obtained from FirstSettingAdapter. On each page
 * change, the page being left saves its settings and the page being entered refreshes. The dot
 * indicators and the prev, next and finish buttons are then switched to match. The first-launch
 * flag is cleared as soon as the activity is created. Finish saves both pages, opens MainActivity
 * with any PushData received at launch, and closes this activity.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvilor.jp.sankei.news_app.MainActivity;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.adapter.FirstSettingAdapter;
import com.syvilor.jp.sankei.news_app.data.PushData;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

public class FirstSettingActivity extends GoogleAnalyticsActivity
{
	public boolean m_bStartActivityForResultFlg;

	ViewPager m_ViewPager;
	FirstSettingAdapter m_Adapter;

	Button m_PrevButton;
	Button m_NextButton;
	Button m_FinishButton;

	ImageView m_FirstImg;
	ImageView m_SecondImg;
	ImageView m_thirdImg;
	
	/**
	 * Push payload from the launching intent; it is only forwarded to MainActivity and is null
	 * when the extra is absent.
	 */
	PushData m_PushData;
  /**
   * Page shown before the latest change. It starts at 0 and is read in onPageSelected to decide
   * which fragment to save.
   */
  int nPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_PushData = (PushData) getIntent().getSerializableExtra("PushData");

		// 初回起動フラグを落としておく
		Pref.putBoolean(FirstSettingActivity.this, "FIRST_FLG", false).commit();

		m_bStartActivityForResultFlg = false;
		nPosition = 0;
        
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.first_setting, null);

		
		m_Adapter = new FirstSettingAdapter(FirstSettingActivity.this,getSupportFragmentManager());

		m_ViewPager = (ViewPager)layout.findViewById(R.id.viewPager);
		m_ViewPager.setAdapter(m_Adapter);
		m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int nPosition)
			{
			  // The parameter shadows the field, so the field is qualified with the activity. For
			  // a swipe from 0 to 1, the tab settings are saved, then the news list layout
			  // fragment is refreshed.
			  if (FirstSettingActivity.this.nPosition == 0) {
				  m_Adapter.getTabSettingFragment().saveTab(FirstSettingActivity.this);
			  } else if (FirstSettingActivity.this.nPosition == 1) {
				  m_Adapter.getNewsListLayoutFragment().saveTab(FirstSettingActivity.this);
			  }
			  if (nPosition == 0) {
				m_Adapter.getTabSettingFragment().refresh(FirstSettingActivity.this);
			  } else if (nPosition == 1) {
				 m_Adapter.getNewsListLayoutFragment().refresh(FirstSettingActivity.this);
			  }
			  
				setPagerSetting(nPosition);
				// Updated last so that the save step above still sees the previous page.
				FirstSettingActivity.this.nPosition = nPosition;
			}
		});

		View pagrLayout = layout.findViewById(R.id.pager_layout);
		LayoutParams param = pagrLayout.getLayoutParams();
		param.height = (int)(140 * Utility.getScale());

		m_FirstImg = (ImageView) layout.findViewById(R.id.first);
		LinearLayout.LayoutParams img_prm = (LinearLayout.LayoutParams) m_FirstImg.getLayoutParams();
		img_prm.rightMargin = (int) (20 * Utility.getScale());

		m_SecondImg = (ImageView) layout.findViewById(R.id.second);
		img_prm = (LinearLayout.LayoutParams) m_SecondImg.getLayoutParams();
		img_prm.rightMargin = (int) (20 * Utility.getScale());
		
		//戻るボタン
		m_PrevButton = (Button) layout.findViewById(R.id.prev_button);
		RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams) m_PrevButton.getLayoutParams();
		prm.width = (int) (216 * Utility.getScale());
		prm.height = (int) (97 * Utility.getScale());
		prm.leftMargin = (int)(50 * Utility.getScale());
		m_PrevButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The guard keeps the index at 0 or above; on the first page the tap does nothing.
				if (m_ViewPager.getCurrentItem() > 0)
				{
					m_ViewPager.setCurrentItem(m_ViewPager.getCurrentItem() - 1);
				}
			}
		});

		//次へボタン
		m_NextButton = (Button) layout.findViewById(R.id.next_button);
		prm = (RelativeLayout.LayoutParams) m_NextButton.getLayoutParams();
		prm.width = (int) (216 * Utility.getScale());
		prm.height = (int) (97 * Utility.getScale());
		prm.rightMargin = (int)(50 * Utility.getScale());
		m_NextButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The guard keeps the index at or below getCount() - 1; on the last page the tap
				// does nothing.
				if (m_ViewPager.getCurrentItem() < m_Adapter.getCount() - 1)
				{
					m_ViewPager.setCurrentItem(m_ViewPager.getCurrentItem() + 1);
				}
			}
		});

		//トップNEWS一覧画面へ遷移
		m_FinishButton = (Button) layout.findViewById(R.id.finish_button);
		prm = (RelativeLayout.LayoutParams) m_FinishButton.getLayoutParams();
		prm.width = (int) (174 * Utility.getScale());
		prm.height = (int) (97 * Utility.getScale());
		prm.rightMargin = (int)(50 * Utility.getScale());
		m_FinishButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
        // Both pages are saved here because the page currently shown has not been saved by any
        // page change.
        m_Adapter.getTabSettingFragment().saveTab(getApplicationContext());
			  m_Adapter.getNewsListLayoutFragment().saveTab(getApplicationContext());
 				// NEWS一覧
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // PushData is passed on unchanged as a Serializable extra.
                intent.putExtra("PushData", m_PushData);
                startActivity(intent);
                finish();
				
			}
		});


		// Matches the pager's initial page, since onPageSelected does not fire for the first page
		// shown.
		setPagerSetting(0);
		setContentView(layout);

	}

	/**
	 * ボトムナビ　レイアウト設定
	 */
	private void setPagerSetting(int nPosition)
	{
		// Only positions 0 and 1 are handled, and any other value leaves the indicators and
		// buttons as they are. Page 0 hides prev and finish, while page 1 hides next and shows
		// finish.
		switch (nPosition)
		{
			case 0:
				m_FirstImg.setImageResource(R.drawable.circle_white);
				m_SecondImg.setImageResource(R.drawable.circle_black);
				
				m_PrevButton.setVisibility(View.INVISIBLE);
				m_NextButton.setVisibility(View.VISIBLE);
				m_FinishButton.setVisibility(View.INVISIBLE);
				break;
			case 1:
				m_FirstImg.setImageResource(R.drawable.circle_black);
				m_SecondImg.setImageResource(R.drawable.circle_white);

				m_PrevButton.setVisibility(View.VISIBLE);
				m_NextButton.setVisibility(View.INVISIBLE);
				m_FinishButton.setVisibility(View.VISIBLE);
				break;
		}
	}
}
