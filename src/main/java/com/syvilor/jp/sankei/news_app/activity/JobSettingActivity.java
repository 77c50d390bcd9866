/*
 * Lets the user pick one JobType from a list and returns the choice to the caller. The starting
 * selection comes from the "job" int extra, defaulting to JobType.NON; JobAdapter holds the
 * current selection, which list taps change. The on-screen back button returns that selection with
 * RESULT_OK, while the system back key returns RESULT_CANCELED with no data.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.adapter.JobAdapter;
import com.syvilor.jp.sankei.news_app.enums.JobType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.util.ArrayList;

public class JobSettingActivity extends GoogleAnalyticsActivity {

	/**
	 * Owns the selected position; the back button reads it when building the result.
	 */
	JobAdapter m_Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.job_setting, null);

		View navigationBar = layout.findViewById(R.id.navigation_bar);
		ViewGroup.LayoutParams params = navigationBar.getLayoutParams();
		params.height = (int) (Utility.getScale() * 140.0F);

		Button backButton = (Button) layout.findViewById(R.id.back_button);
		RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
		relativeLayoutParams.width = (int) (Utility.getScale() * 254.0F);
		relativeLayoutParams.height = (int) (Utility.getScale() * 116.0F);
		relativeLayoutParams.leftMargin = (int) (Utility.getScale() * 12.0F);

		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The returned position equals the JobType ordinal because the list is filled in
				// values() order; for example the third row, position 2, is values()[2].
				intent.putExtra("job", m_Adapter.getSelectPosition());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		TextView titleTextView = (TextView) layout.findViewById(R.id.title);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * 60.0F);

		ListView listview = (ListView)layout.findViewById(R.id.list_view);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_Adapter.setSelectPosition(position);
				// Notifying the adapter redraws the rows so the new selection shows right away.
				m_Adapter.notifyDataSetChanged();
				parent.invalidate();
			}
		});

		LinearLayout.LayoutParams listLayoutParams = (LinearLayout.LayoutParams) listview.getLayoutParams();
		listLayoutParams.topMargin = (int) (Utility.getScale() * 100.0F);

		JobType[] jobTypeList = JobType.values();
		int length = jobTypeList.length;
		ArrayList<JobType> list = new ArrayList <JobType>(length);
		for (int i = 0; i < length; i++) {
			list.add(jobTypeList[i]);
		}
		// The incoming ordinal is used directly as a list position, which works because positions
		// and ordinals coincide.
		m_Adapter = new JobAdapter(this, 0, list, getIntent().getIntExtra("job", JobType.NON.ordinal()));
		listview.setAdapter(m_Adapter);

		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();

		m_Analytics.sendScreenView(ScreenType.USER_INFORMATION_JOB.getScreenName());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Only the on-screen back button reports a selection; leaving with the system back key
		// discards any change.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
