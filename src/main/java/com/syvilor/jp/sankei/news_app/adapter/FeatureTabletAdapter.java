/*
 * Lays out two feature items side by side in each row: every FeatureTabletData supplies a left and
 * a right FeatureData. Each half is drawn as a headline with an optional thumbnail and up to three
 * detail entries. getView inflates or recycles a tablet_feature_row view and fills the left half,
 * then the right, with the same steps. Sizes are scaled by Utility.getScale(). Taps on any
 * headline or detail block go to the one onClickListener with that half's FeatureData. Missing
 * thumbnails are fetched by ImageDownloadTask instances kept on each FeatureData, so the task of
 * each half is tracked on its own.
 */
package com.syvilor.jp.sankei.news_app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.DownloadFileData;
import com.syvilor.jp.sankei.news_app.data.FeatureData;
import com.syvilor.jp.sankei.news_app.data.FeatureDetailData;
import com.syvilor.jp.sankei.news_app.data.FeatureTabletData;
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class FeatureTabletAdapter extends ArrayAdapter<FeatureTabletData>
{
	/**
	 * Subdirectory under files/img used both to find thumbnail files and as the save target passed
	 * to each download.
	 */
	String m_strDir;
	/**
	 * Given to each task at creation; a later change reaches only tasks started after it.
	 */
	ImageDownloadTask.ImageDownloadListener m_ImageDownloadListener;

	public FeatureTabletAdapter(Context context, int resource, String strDir, ArrayList<FeatureTabletData> items)
	{
		super(context,  resource, items);

		m_strDir = strDir;
	}
	
	/**
	 * Receives the FeatureData of the tapped half, not the row item; position is 0 for the
	 * headline and 1 to 3 for a detail entry.
	 */
	public interface onClickListener
	{
		public void onClick(FeatureData data, int position);
	};
	onClickListener m_Listener;

	public void setOnClickListener(onClickListener listener)
	{
		m_Listener = listener;
	}

	public void setImageDownloadListener(ImageDownloadTask.ImageDownloadListener listener)
	{
		m_ImageDownloadListener = listener;
	}

	/**
	 * With no row enabled, list-level clicks and selection never fire, leaving the per-block
	 * listeners as the only tap handling.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final FeatureTabletData featureTabletData = getItem(position);
		View viewToUse;
		
		// Recycled rows carry over visibility and layout sizes from their previous item, so each
		// part shown below sets its visibility explicitly.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewToUse = inflater.inflate(R.layout.tablet_feature_row, null);
		}
		else
			viewToUse = convertView;
		
		LinearLayout.LayoutParams layoutParams;
		int i;
		int nSize;

		// Both halves get a scaled width of 480 + 23; only the left half gets a right margin of
		// 20, which forms the gap between the columns.
		layoutParams = (LinearLayout.LayoutParams)viewToUse.findViewById(R.id.left_layout).getLayoutParams();
		layoutParams.width = (int)((480.0f + 23.0f) * Utility.getScale());
		layoutParams.rightMargin = (int)(20.0f * Utility.getScale());
		
		// With no left item, the left half is neither filled nor hidden here.
		if(featureTabletData.m_LeftData != null)
		{
			nSize = featureTabletData.m_LeftData.m_List.size();
			
			// Fixed id tables for the three left slots; index i serves entry i, so the left list
			// is expected to hold at most three entries.
			final int layouts[] = new int[] {R.id.detail_layout1_left, R.id.detail_layout2_left, R.id.detail_layout3_left};
			final int titles[]  = new int[] {R.id.title1_left, R.id.title2_left, R.id.title3_left};
			final int texts[]   = new int[] {R.id.text1_left, R.id.text2_left, R.id.text3_left};
			final int dates[]   = new int[] {R.id.date1_left, R.id.date2_left, R.id.date3_left};
			
			//	詳細情報
			if(nSize > 0)
			{
				for(i = 0; i < nSize; i++)
				{
					FeatureDetailData data = featureTabletData.m_LeftData.m_List.get(i);
	
					// Final copy so the listener can capture the 1-based slot number of this
					// entry.
					final int nPosition = i + 1;
					final LinearLayout detail = (LinearLayout)viewToUse.findViewById(layouts[i]);
					detail.setVisibility(View.VISIBLE);
					detail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(m_Listener != null)
								m_Listener.onClick(featureTabletData.m_LeftData, nPosition);
						}
					});
					
					TextView title = (TextView)viewToUse.findViewById(titles[i]);
					// A missing detail title collapses its view; a present one gets a scaled width
					// of 272 + 8 and a top margin of 10.
					if(data.m_strTitle != null)
					{
						title.setVisibility(View.VISIBLE);
						title.setText(data.m_strTitle);
						title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f * Utility.getScale());
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)title.getLayoutParams();
						p.width = (int)((272.0f + 8.0f) * Utility.getScale());
						p.topMargin = (int)(10.0f * Utility.getScale());
					}
					else
						title.setVisibility(View.GONE);

					TextView text = (TextView)viewToUse.findViewById(texts[i]);
					text.setText(data.m_strText);
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f * Utility.getScale());

					TextView date = (TextView)viewToUse.findViewById(dates[i]);
					date.setText(data.m_strDate);
					date.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f * Utility.getScale());
				}
			}
			// Hides unused left slots from 3 down to nSize + 1, looking them up by names ending in
			// _left: with nSize 2, only slot 3 is hidden. Divider lookups are null-checked because
			// findViewById can return null.
			for(i = 3; i > nSize; i--)
			{
				LinearLayout detail = (LinearLayout)viewToUse.findViewById(getContext().getResources().getIdentifier("detail_layout" + i + "_left", "id", getContext().getPackageName()));
				detail.setVisibility(View.GONE);
				View divider = viewToUse.findViewById(getContext().getResources().getIdentifier("divider" + i + "_left", "id", getContext().getPackageName()));
				if(divider != null)
					divider.setVisibility(View.GONE);
			}
			// Because the loop only hides, this switch also re-shows dividers 2 and 3 on recycled
			// rows; each divider shows only when its entry exists.
			switch(nSize)
			{
				case 0:
				case 1:
					viewToUse.findViewById(R.id.divider2_left).setVisibility(View.GONE);
					viewToUse.findViewById(R.id.divider3_left).setVisibility(View.GONE);
					break;
				case 2:
					viewToUse.findViewById(R.id.divider2_left).setVisibility(View.VISIBLE);
					viewToUse.findViewById(R.id.divider3_left).setVisibility(View.GONE);
					break;
				case 3:
					viewToUse.findViewById(R.id.divider2_left).setVisibility(View.VISIBLE);
					viewToUse.findViewById(R.id.divider3_left).setVisibility(View.VISIBLE);
					break;
			}

			//	見出し
			final LinearLayout headline = (LinearLayout)viewToUse.findViewById(R.id.headline_layout_left);
			layoutParams = (LinearLayout.LayoutParams)headline.getLayoutParams();
			// The left headline box gets a scaled width of 180, matching the thumbnail width set
			// below.
			layoutParams.width = (int)(180.0f * Utility.getScale());
			headline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(m_Listener != null)
						m_Listener.onClick(featureTabletData.m_LeftData, 0);
				}
			});

			TextView title = (TextView)viewToUse.findViewById(R.id.title_left);
			title.setText(featureTabletData.m_LeftData.m_strTitle);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f * Utility.getScale());
			
			//	サムネイル
			ImageView thumbnail = (ImageView)viewToUse.findViewById(R.id.thumbnail_left);
			RelativeLayout.LayoutParams thumbnailLayoutParams = (RelativeLayout.LayoutParams)thumbnail.getLayoutParams();
			if(featureTabletData.m_LeftData.m_strThumbnail != null)
			{
				thumbnail.setVisibility(View.VISIBLE);
				
				File file = new File(getContext().getFilesDir() + "/img/" + m_strDir, featureTabletData.m_LeftData.m_strThumbnail);
				if(file.exists())
				{
					BitmapFactory.Options options;
					Bitmap bitmap;

					// The bounds-only pass reads the size without pixels: an image 200 wide and
					// 300 high gives scale 1.5, so with a scale factor of 1 the box becomes 180 by
					// 270.
					options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					{
						BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						float scale = (float)options.outHeight / (float)options.outWidth;
						
						// Before Honeycomb the second decode is subsampled by the truncated ratio,
						// never below 1: 1.5 gives 1, 2.5 gives 2. Later versions decode the file
						// without options at full size.
						options.inSampleSize = (int)Math.max(1, scale);
						
						thumbnailLayoutParams.width  = (int)(180.0f * Utility.getScale());
						thumbnailLayoutParams.height = (int)(180.0f * Utility.getScale() * scale);

						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					}
					else
					{
						BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						float scale = (float)options.outHeight / (float)options.outWidth;
						
						thumbnailLayoutParams.width  = (int)(180.0f * Utility.getScale());
						thumbnailLayoutParams.height = (int)(180.0f * Utility.getScale() * scale);

						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					}
					thumbnail.setVisibility(View.VISIBLE);
					thumbnail.setImageBitmap(bitmap);
				}
				else
				{
					// INVISIBLE keeps a 180 square placeholder in the layout while the file is
					// downloaded, so the row does not jump when the image arrives.
					thumbnail.setVisibility(View.INVISIBLE);

					thumbnailLayoutParams.width  = (int)(180.0f * Utility.getScale());
					thumbnailLayoutParams.height = (int)(180.0f * Utility.getScale());
					
					boolean bLoad = true;
					// A task that is pending or running on this item blocks a new download; an
					// absent or finished one lets a new one start.
					if(featureTabletData.m_LeftData.m_Task != null && featureTabletData.m_LeftData.m_Task.getStatus() != AsyncTask.Status.FINISHED)
						bLoad = false;
					
					if(bLoad)
					{
						try {
							DownloadFileData data = new DownloadFileData(featureTabletData.m_LeftData.m_strThumbnailURL, featureTabletData.m_LeftData.m_strThumbnail, m_strDir);
							featureTabletData.m_LeftData.m_Task = new ImageDownloadTask(getContext());
							featureTabletData.m_LeftData.m_Task.setImageDownloadListener(m_ImageDownloadListener);
							// From Honeycomb MR2 on, the thread pool executor is used so several
							// thumbnails download concurrently rather than one at a time.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
								featureTabletData.m_LeftData.m_Task.execute(data);
							else
								featureTabletData.m_LeftData.m_Task.executeOnExecutor(ImageDownloadTask.THREAD_POOL_EXECUTOR, data);
						} catch(Exception e) {
							// Any exception while creating or starting the task is only logged,
							// and the thumbnail stays invisible.
							Utility.Trace(e);
						}
					}
				}
			}
			else
				thumbnail.setVisibility(View.GONE);
		}
		
		// The right half is sized before its null check, so its width is set whether or not it
		// ends up shown.
		LinearLayout rightLayout = (LinearLayout)viewToUse.findViewById(R.id.right_layout);
		ViewGroup.LayoutParams rightLayoutParams = rightLayout.getLayoutParams();
		rightLayoutParams.width = (int)((480.0f + 23.0f) * Utility.getScale());
		
		// The right half repeats the left half's steps with the _right ids and m_RightData.
		if(featureTabletData.m_RightData != null)
		{
			final int rlayouts[] = new int[] {R.id.detail_layout1_right, R.id.detail_layout2_right, R.id.detail_layout3_right};
			final int rtitles[]  = new int[] {R.id.title1_right, R.id.title2_right, R.id.title3_right};
			final int rtexts[]   = new int[] {R.id.text1_right, R.id.text2_right, R.id.text3_right};
			final int rdates[]   = new int[] {R.id.date1_right, R.id.date2_right, R.id.date3_right};

			// Visibility is restored because a recycled row may have had its right half hidden by
			// the else branch below.
			rightLayout.setVisibility(View.VISIBLE);

			//	詳細情報
			nSize = featureTabletData.m_RightData.m_List.size();
			if(nSize > 0)
			{
				for(i = 0; i < nSize; i++)
				{
					FeatureDetailData data = featureTabletData.m_RightData.m_List.get(i);

					final int nPosition = i + 1;
					final LinearLayout detail = (LinearLayout)viewToUse.findViewById(rlayouts[i]);
					detail.setVisibility(View.VISIBLE);
					detail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(m_Listener != null)
								m_Listener.onClick(featureTabletData.m_RightData, nPosition);
						}
					});

					TextView title = (TextView)viewToUse.findViewById(rtitles[i]);
					if(data.m_strTitle != null)
					{
						title.setVisibility(View.VISIBLE);
						title.setText(data.m_strTitle);
						title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f * Utility.getScale());
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)title.getLayoutParams();
						p.width = (int)((272.0f + 8.0f) * Utility.getScale());
						p.topMargin = (int)(10.0f * Utility.getScale());
					}
					else
						title.setVisibility(View.GONE);
	
					TextView text = (TextView)viewToUse.findViewById(rtexts[i]);
					text.setText(data.m_strText);
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f * Utility.getScale());
	
					TextView date = (TextView)viewToUse.findViewById(rdates[i]);
					date.setText(data.m_strDate);
					date.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f * Utility.getScale());
				}
			}
			// Hides unused right slots from 3 down to nSize + 1 by names ending in _right: with
			// nSize 0, all three are hidden.
			for(i = 3; i > nSize; i--)
			{
				LinearLayout detail = (LinearLayout)viewToUse.findViewById(getContext().getResources().getIdentifier("detail_layout" + i + "_right", "id", getContext().getPackageName()));
				detail.setVisibility(View.GONE);
				View divider = viewToUse.findViewById(getContext().getResources().getIdentifier("divider" + i + "_right", "id", getContext().getPackageName()));
				if(divider != null)
					divider.setVisibility(View.GONE);
			}
			// Re-shows or hides right dividers 2 and 3 to match the entry count, undoing state
			// left by a recycled row.
			switch(nSize)
			{
				case 0:
				case 1:
					viewToUse.findViewById(R.id.divider2_right).setVisibility(View.GONE);
					viewToUse.findViewById(R.id.divider3_right).setVisibility(View.GONE);
					break;
				case 2:
					viewToUse.findViewById(R.id.divider2_right).setVisibility(View.VISIBLE);
					viewToUse.findViewById(R.id.divider3_right).setVisibility(View.GONE);
					break;
				case 3:
					viewToUse.findViewById(R.id.divider2_right).setVisibility(View.VISIBLE);
					viewToUse.findViewById(R.id.divider3_right).setVisibility(View.VISIBLE);
					break;
			}
			
			//	見出し
			final LinearLayout headline = (LinearLayout)viewToUse.findViewById(R.id.headline_layout_right);
			layoutParams = (LinearLayout.LayoutParams)headline.getLayoutParams();
			// Same scaled width of 180 as the left headline, so both columns line up.
			layoutParams.width = (int)(180.0f * Utility.getScale());
			headline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(m_Listener != null)
						m_Listener.onClick(featureTabletData.m_RightData, 0);
				}
			});
			
			TextView title = (TextView)viewToUse.findViewById(R.id.title_right);
			title.setText(featureTabletData.m_RightData.m_strTitle);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f * Utility.getScale());
			
			//	サムネイル
			ImageView thumbnail = (ImageView)viewToUse.findViewById(R.id.thumbnail_right);
			RelativeLayout.LayoutParams thumbnailLayoutParams = (RelativeLayout.LayoutParams)thumbnail.getLayoutParams();
			if(featureTabletData.m_RightData.m_strThumbnail != null)
			{
				thumbnail.setVisibility(View.VISIBLE);
				
				// Same path form as the left half: files dir, then img, then m_strDir, then the
				// right item's thumbnail name.
				File file = new File(getContext().getFilesDir() + "/img/" + m_strDir, featureTabletData.m_RightData.m_strThumbnail);
				if(file.exists())
				{
					BitmapFactory.Options options;
					Bitmap bitmap;

					// The aspect ratio from this bounds pass sets the right thumbnail's height
					// against its fixed scaled width of 180.
					options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					{
						BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						float scale = (float)options.outHeight / (float)options.outWidth;
						
						options.inSampleSize = (int)Math.max(1, scale);
						
						thumbnailLayoutParams.width  = (int)(180.0f * Utility.getScale());
						thumbnailLayoutParams.height = (int)(180.0f * Utility.getScale() * scale);

						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					}
					else
					{
						BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						float scale = (float)options.outHeight / (float)options.outWidth;
						
						thumbnailLayoutParams.width  = (int)(180.0f * Utility.getScale());
						thumbnailLayoutParams.height = (int)(180.0f * Utility.getScale() * scale);

						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					}
					thumbnail.setVisibility(View.VISIBLE);
					thumbnail.setImageBitmap(bitmap);
				}
				else
				{
					// A square 180 placeholder, kept invisible, reserves the thumbnail's space
					// until the download finishes.
					thumbnail.setVisibility(View.INVISIBLE);

					thumbnailLayoutParams.width  = (int)(180.0f * Utility.getScale());
					thumbnailLayoutParams.height = (int)(180.0f * Utility.getScale());
					
					boolean bLoad = true;
					// The task kept on m_RightData stops a second download for the same item while
					// one is still pending or running.
					if(featureTabletData.m_RightData.m_Task != null && featureTabletData.m_RightData.m_Task.getStatus() != AsyncTask.Status.FINISHED)
						bLoad = false;
					
					if(bLoad)
					{
						try {
							DownloadFileData data = new DownloadFileData(featureTabletData.m_RightData.m_strThumbnailURL, featureTabletData.m_RightData.m_strThumbnail, m_strDir);
							featureTabletData.m_RightData.m_Task = new ImageDownloadTask(getContext());
							featureTabletData.m_RightData.m_Task.setImageDownloadListener(m_ImageDownloadListener);
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
								featureTabletData.m_RightData.m_Task.execute(data);
							else
								featureTabletData.m_RightData.m_Task.executeOnExecutor(ImageDownloadTask.THREAD_POOL_EXECUTOR, data);
						} catch(Exception e) {
							// Failures are only logged; the right thumbnail stays invisible.
							Utility.Trace(e);
						}
					}
				}
			}
			else
				thumbnail.setVisibility(View.GONE);
		}
		else
			rightLayout.setVisibility(View.GONE);
		
		return viewToUse;
	}
}
