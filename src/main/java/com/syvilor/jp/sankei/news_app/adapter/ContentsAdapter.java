/*
 * Binds each ContentsData item into a list row, using a title-emphasis or photo-emphasis row
 * layout according to the LayoutType given at construction. getView sizes text and images by
 * Utility.getScale(). When the item's thumbnail file already exists in the app's files directory
 * under img/<m_strDir>, getView shows it; otherwise it reserves the space and starts an
 * ImageDownloadTask. Each task takes the listener held when it is created, so a listener set later
 * does not reach tasks already started. The started task is stored on the item so rebinding the
 * same item does not start a second download while the first is still running.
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
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.DownloadFileData;
import com.syvilor.jp.sankei.news_app.enums.LayoutType;
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class ContentsAdapter extends ArrayAdapter<ContentsData> {

	/**
	 * Subdirectory under files/img where thumbnails are looked up; it is also passed to every
	 * download.
	 */
	String m_strDir;
	/**
	 * Stays null unless setImageDownloadListener is called, since the constructor does not set it.
	 */
	ImageDownloadTask.ImageDownloadListener m_Listener;
	/**
	 * Chooses both the row layout to inflate and whether the small or the large thumbnail is used.
	 */
	LayoutType m_LayoutType;

	public ContentsAdapter(Context context, int textViewResourceId, String strDir, LayoutType LayoutType, 
			ArrayList<ContentsData> objects) {
		super(context, textViewResourceId, objects);
		m_strDir = strDir;
		m_LayoutType = LayoutType;
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent)  {
		ContentsData item = getItem(position);

		View view;
	
		// The layout type never changes after construction, so a recycled row always has the
		// layout this adapter would inflate.
		if(convertView==null ) {
			LayoutInflater inflater = (LayoutInflater)getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(m_LayoutType == LayoutType.TITLE){
				view = inflater.inflate(R.layout.news_title_emphasis_row, null);
			} else {
				view = inflater.inflate(R.layout.news_photo_emphasis_row, null);
			}
		}
		else {
			view = convertView;
		}

		TextView TitleTv = (TextView)view.findViewById(R.id.title);
		// Sizes are in raw pixels, so 48 at a scale of 1.5 gives 72 px.
		TitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		// Recycled rows may arrive with the title hidden, which is why the other branch sets
		// VISIBLE again.
		if(item.m_strTitle == null || item.m_strTitle.length()==0){
			TitleTv.setVisibility(TextView.GONE);
		} else {
			TitleTv.setText(item.m_strTitle);
			LayoutParams param = (LayoutParams) TitleTv.getLayoutParams();
			param.width = (int) (713 * Utility.getScale());
			TitleTv.setVisibility(TextView.VISIBLE);
		}

		TextView TextTv = (TextView)view.findViewById(R.id.text);
		TextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX , 48 * Utility.getScale());
		TextTv.setText(item.m_strText);

		TextView DateTv = (TextView)view.findViewById(R.id.date);
		DateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX , 48 * Utility.getScale());
		DateTv.setText(item.m_strDate);

		ImageView thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
		LayoutParams param = (LayoutParams)thumbnail.getLayoutParams();

		if(m_LayoutType==LayoutType.TITLE){
			if(item.m_strThumbnailSmall == null){
				thumbnail.setVisibility(ImageView.GONE);
				view.findViewById(R.id.img_frame).setVisibility(RelativeLayout.GONE);
			} else {
				int insidePadding = (int) (8 * Utility.getScale());
				RelativeLayout imgFrame = (RelativeLayout) view.findViewById(R.id.img_frame);
				imgFrame.setVisibility(RelativeLayout.VISIBLE);
				LayoutParams frameParam = (LayoutParams)imgFrame.getLayoutParams();
				// At a scale of 1 this is 180 + 4 = 184, plus 8 of padding, for a 192 px square
				// frame.
				frameParam.width = (int)(180*Utility.getScale() + 2*2) + insidePadding;
				frameParam.height = (int)(180*Utility.getScale() + 2*2) + insidePadding;
				frameParam.leftMargin = (int)(20*Utility.getScale());

				// 画像周りの余白を設定
				imgFrame.setPadding(insidePadding, insidePadding, insidePadding, insidePadding);

				File f = new File(getContext().getFilesDir() + "/img/" + m_strDir , item.m_strThumbnailSmall);
				if(f.exists()){
					param = (LayoutParams)thumbnail.getLayoutParams();
					//サムネイル
					BitmapFactory.Options options = new BitmapFactory.Options();
					// This first pass reads only the image size and allocates no bitmap.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					float scale;
					// The longer side is fitted to 180 × scale. A 400 × 300 image at scale 1 gives
					// a ratio of 0.75 and a 180 × 135 view. Square images take the else branch.
					if(options.outWidth > options.outHeight){
						scale = (float)options.outHeight/options.outWidth;
						param.width = (int)(180*Utility.getScale());
						param.height = (int)(180*Utility.getScale()*scale);
					}
					else{
						scale = (float)options.outWidth/options.outHeight;
						param.width = (int)(180*Utility.getScale()*scale);
						param.height = (int)(180*Utility.getScale());
					}
					Bitmap bmp;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						options.inJustDecodeBounds = false;
						// The ratio is shorter side over longer side, so it is at most 1, and the
						// sample size comes out as 1.
						options.inSampleSize = (int) Math.max(1.0F, scale);
					    bmp = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					} else {
					    bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					}
					thumbnail.setVisibility(ImageView.VISIBLE);
					thumbnail.setImageBitmap(bmp);
				}else{
					// INVISIBLE keeps the reserved 180-square space, so the row does not change
					// size when the image later appears.
					thumbnail.setVisibility(ImageView.INVISIBLE);
					param.width = (int)(180*Utility.getScale());
					param.height = (int)(180*Utility.getScale());

					// A new download starts only when no task is recorded or the recorded one has
					// finished. A finished task therefore allows another attempt on the next bind
					// if the file is still missing.
					boolean bTask = item.m_Task == null ? true : 
						item.m_Task.getStatus() == AsyncTask.Status.FINISHED ? true : false;

					if(bTask) {
						try {
							DownloadFileData data = new DownloadFileData(item.m_strThumbnailSmallURL, item.m_strThumbnailSmall, m_strDir);
							ImageDownloadTask task = new ImageDownloadTask(getContext());
							item.m_Task = task;
							task.setImageDownloadListener(m_Listener);
							// From HONEYCOMB_MR2 on, the thread-pool executor lets several
							// thumbnails download at once instead of one after another.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
								task.execute(data);
							} else {
							    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
							}
						} catch(Exception e){
							Utility.Trace(e);
						}
					}
				}
			}
		} else {
			// The horizontal padding is 30 × scale, the top padding is half that, and the bottom
			// padding is 0. For example, a scale of 2 gives 60, 30, 60, 0.
			RelativeLayout textLayout = (RelativeLayout) view.findViewById(R.id.text_layout);
			int padding = (int)(Utility.getScale() * 30);
			textLayout.setPadding(padding, padding / 2, padding, 0);

			if(item.m_strThumbnailLarge == null){
				thumbnail.setVisibility(ImageView.GONE);
			}else{
				File f = new File(getContext().getFilesDir() + "/img/" + m_strDir , item.m_strThumbnailLarge);
				if(f.exists()){
					param = (LayoutParams)thumbnail.getLayoutParams();
					//サムネイル
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					float scale;
					// Landscape images are fitted to a width of 1016 × scale, while portrait and
					// square images are fitted to a height of 762 × scale. An 800 × 600 image at
					// scale 1 becomes 1016 × 762.
					if(options.outWidth > options.outHeight){
						scale = (float)options.outHeight/options.outWidth;
						param.width = (int)(1016*Utility.getScale());
						param.height = (int)(1016*Utility.getScale()*scale);
					}
					else{
						scale = (float)options.outWidth/options.outHeight;
						param.width = (int)(762*Utility.getScale()*scale);
						param.height = (int)(762*Utility.getScale());
					}
					Bitmap bmp;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						options.inJustDecodeBounds = false;
						options.inSampleSize = (int) Math.max(1.0F, scale);
					    bmp = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					} else {
					    bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					}
					thumbnail.setVisibility(ImageView.VISIBLE);
					thumbnail.setImageBitmap(bmp);
				}else{
					// Reserves a 1016 × 762 scaled box until the large thumbnail is downloaded.
					thumbnail.setVisibility(ImageView.INVISIBLE);
					param.width = (int)(1016*Utility.getScale());
					param.height = (int)(762*Utility.getScale());

					// This uses the same one-running-task-per-item gate as the title layout, but
					// downloads the large thumbnail URL.
					boolean bTask = item.m_Task == null ? true : 
						item.m_Task.getStatus() == AsyncTask.Status.FINISHED ? true : false;

					if(bTask) {
						try {
							DownloadFileData data = new DownloadFileData(item.m_strThumbnailLargeURL, item.m_strThumbnailLarge, m_strDir);
							ImageDownloadTask task = new ImageDownloadTask(getContext());
							item.m_Task = task;
							task.setImageDownloadListener(m_Listener);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
								task.execute(data);
							} else {
							    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
							}
						} catch(Exception e){
							Utility.Trace(e);
						}
					}
				}
			}
		}
		return view;
	}

	/**
	 * Only tasks created in later getView calls receive this listener.
	 */
	public void setImageDownloadListener(ImageDownloadTask.ImageDownloadListener listener){
		m_Listener = listener;
	}
}
