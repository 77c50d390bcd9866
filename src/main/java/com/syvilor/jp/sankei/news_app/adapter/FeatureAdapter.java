/*
 * Builds each row of a list of feature items: a headline with its title and optional thumbnail,
 * plus up to three detail entries, each with title, text and date. getView fills a new or recycled
 * feature_row view and sizes text and boxes by Utility.getScale(). It wires every headline and
 * detail block to the one onClickListener given to setOnClickListener. Thumbnails are read from
 * the app's files directory under img plus the directory given to the constructor. When the file
 * is absent, an ImageDownloadTask is started and stored on the item, reporting to the listener set
 * by setImageDownloadListener.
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
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class FeatureAdapter extends ArrayAdapter<FeatureData>
{
	/**
	 * Subdirectory under files/img where thumbnails are looked up and where downloads are asked to
	 * be saved; fixed at construction.
	 */
	String m_strDir;
	/**
	 * Handed to each download task when it is created, so changing it later does not affect tasks
	 * already started.
	 */
	ImageDownloadTask.ImageDownloadListener m_ImageDownloadListener;
	
	public FeatureAdapter(Context context, int resource, String strDir, ArrayList<FeatureData> items)
	{
		super(context,  resource, items);
		
		m_strDir = strDir;
	}
	
	/**
	 * Callback for taps inside a row; position is 0 for the headline block and 1, 2 or 3 for the
	 * matching detail entry, not the row's index in the list.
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
	 * Returning false for every position stops whole rows from being selected, so taps reach only
	 * the listeners set on the headline and detail blocks.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final FeatureData featureData = getItem(position);
		View viewToUse;
		
		// A recycled row keeps the visibility and sizes of the item it last showed, which is why
		// the code below sets visibility explicitly in every branch.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewToUse = inflater.inflate(R.layout.feature_row, null);
		}
		else
			viewToUse = convertView;
		
		//	詳細情報 -----------------------
		int i;
		int nSize = featureData.m_List.size();
		if(nSize > 0)
		{
			for(i = 0; i < nSize; i++)
			{
				final FeatureDetailData data = featureData.m_List.get(i);
				
				// Slot views are found by building their id name, so entry i maps to
				// detail_layout(i+1), title(i+1), text(i+1) and date(i+1); the layout provides
				// three such slots.
				final LinearLayout detail = (LinearLayout)viewToUse.findViewById(getContext().getResources().getIdentifier("detail_layout" + (i + 1), "id", getContext().getPackageName()));
				detail.setVisibility(View.VISIBLE);
				// A final copy is needed because the listener cannot capture the changing loop
				// variable; it reports the 1-based slot.
				final int nPosition = i + 1;
				detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(m_Listener != null)
							m_Listener.onClick(featureData, nPosition);
					}
				});
				
				TextView title = (TextView)viewToUse.findViewById(getContext().getResources().getIdentifier("title" + (i + 1), "id", getContext().getPackageName()));
				// A missing title collapses with GONE so the text moves up; a present one is
				// widened and pushed down by a scaled margin.
				if(data.m_strTitle != null)
				{
					title.setVisibility(View.VISIBLE);
					title.setText(data.m_strTitle);
					title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0f * Utility.getScale());
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)title.getLayoutParams();
					p.width = (int)((480.0f + 80.0f) * Utility.getScale());
					p.topMargin = (int)(10.0f * Utility.getScale());
				}
				else
					title.setVisibility(View.GONE);
				
				TextView text = (TextView)viewToUse.findViewById(getContext().getResources().getIdentifier("text" + (i + 1), "id", getContext().getPackageName()));
				text.setText(data.m_strText);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0f * Utility.getScale());

				TextView date = (TextView)viewToUse.findViewById(getContext().getResources().getIdentifier("date" + (i + 1), "id", getContext().getPackageName()));
				date.setText(data.m_strDate);
				date.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0f * Utility.getScale());
			}
		}
		// Hides unused slots from 3 down to nSize + 1: with nSize 1, slots 3 and 2 are hidden;
		// with nSize 3, the loop does nothing.
		for(i = 3; i > nSize; i--)
		{
			LinearLayout detail = (LinearLayout)viewToUse.findViewById(getContext().getResources().getIdentifier("detail_layout" + i, "id", getContext().getPackageName()));
			detail.setVisibility(View.GONE);
			View divider = viewToUse.findViewById(getContext().getResources().getIdentifier("divider" + i, "id", getContext().getPackageName()));
			if(divider != null)
				divider.setVisibility(View.GONE);
		}
		// The loop above only hides, so this switch also turns dividers 2 and 3 back on for
		// recycled rows; a divider shows only when its entry is present.
		switch(nSize)
		{
			case 0:
			case 1:
				viewToUse.findViewById(R.id.divider2).setVisibility(View.GONE);
				viewToUse.findViewById(R.id.divider3).setVisibility(View.GONE);
				break;
			case 2:
				viewToUse.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
				viewToUse.findViewById(R.id.divider3).setVisibility(View.GONE);
				break;
			case 3:
				viewToUse.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
				viewToUse.findViewById(R.id.divider3).setVisibility(View.VISIBLE);
				break;
		}
		
		//	見出し ----------------------------
		final LinearLayout headline = (LinearLayout)viewToUse.findViewById(R.id.headline_layout);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)headline.getLayoutParams();
		layoutParams.width = (int)(360.0f * Utility.getScale());
		headline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_Listener != null)
					m_Listener.onClick(featureData, 0);
			}
		});

		TextView title = (TextView)viewToUse.findViewById(R.id.title);
		title.setText(featureData.m_strTitle);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0f * Utility.getScale());
		
		//	サムネイル ----------------------
		ImageView thumbnail = (ImageView)viewToUse.findViewById(R.id.thumbnail);
		RelativeLayout.LayoutParams thumbnailLayoutParams = (RelativeLayout.LayoutParams)thumbnail.getLayoutParams();
		if(featureData.m_strThumbnail != null)
		{
			thumbnail.setVisibility(View.VISIBLE);
			
			File file = new File(getContext().getFilesDir() + "/img/" + m_strDir, featureData.m_strThumbnail);
			if(file.exists())
			{
				BitmapFactory.Options options;
				Bitmap bitmap;

				// A bounds-only decode reads the image size without loading pixels, so the box
				// height follows the aspect ratio: a file 200 wide and 300 high gives scale 1.5, a
				// box of 360 by 540 when the scale factor is 1.
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					float scale = (float)options.outHeight / (float)options.outWidth;
					
					// Before Honeycomb the real decode is subsampled by the truncated
					// height-to-width ratio, at least 1: 1.5 gives 1, and 2.5 gives 2. Later
					// versions decode without options.
					options.inSampleSize = (int)Math.max(1, scale);
					
					thumbnailLayoutParams.width  = (int)(360.0f * Utility.getScale());
					thumbnailLayoutParams.height = (int)(360.0f * Utility.getScale() * scale);

					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				}
				else
				{
					BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					float scale = (float)options.outHeight / (float)options.outWidth;
					
					thumbnailLayoutParams.width  = (int)(360.0f * Utility.getScale());
					thumbnailLayoutParams.height = (int)(360.0f * Utility.getScale() * scale);

					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				}
				thumbnail.setVisibility(View.VISIBLE);
				thumbnail.setImageBitmap(bitmap);
			}
			else
			{
				// INVISIBLE rather than GONE keeps a 360 square placeholder holding the space
				// while the image downloads.
				thumbnail.setVisibility(View.INVISIBLE);

				thumbnailLayoutParams.width  = (int)(360.0f * Utility.getScale());
				thumbnailLayoutParams.height = (int)(360.0f * Utility.getScale());

				boolean bLoad = true;
				// Because the task is stored on the item, redrawing the row while its download is
				// pending or running starts no second one.
				if(featureData.m_Task != null && featureData.m_Task.getStatus() != AsyncTask.Status.FINISHED)
					bLoad = false;
				
				if(bLoad)
				{
					try {
						DownloadFileData data = new DownloadFileData(featureData.m_strThumbnailURL, featureData.m_strThumbnail, m_strDir);
						ImageDownloadTask task = new ImageDownloadTask(getContext());
						featureData.m_Task = task;
						task.setImageDownloadListener(m_ImageDownloadListener);
						// Newer versions pass the thread pool executor so several thumbnails can
						// download at once rather than one after another.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
							task.execute(data);
						else
							task.executeOnExecutor(ImageDownloadTask.THREAD_POOL_EXECUTOR, data);
					} catch(Exception e) {
						Utility.Trace(e);
					}
				}
			}
		}
		else
			thumbnail.setVisibility(View.GONE);
		
		return viewToUse;
	}
}
