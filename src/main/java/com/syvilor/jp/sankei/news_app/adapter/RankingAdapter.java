/*
 * Renders ranking rows for one of four ranking kinds, fixed at construction. getView inflates the
 * row layout for that kind, and then a per-kind method fills it. All of these methods go through
 * setNewsData, which sets the rank and background, title, text and date. For access and
 * SANKEI_WEST rankings it also sets a thumbnail. A thumbnail is read from app storage when the
 * file exists. Otherwise an ImageDownloadTask is started and kept on the RankingData item, so that
 * item never starts a second download while one is running. Each new task gets the listener given
 * to setImageDownloadListener.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.DownloadFileData;
import com.syvilor.jp.sankei.news_app.data.RankingData;
import com.syvilor.jp.sankei.news_app.enums.GenreType;
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.util.List;

/**
 * ランキング表示のアダプタ
 *
 */
public class RankingAdapter extends ArrayAdapter<RankingData> {
	
	// 画像保存ディレクトリ
	String m_strDir;
	
	// ジャンルタイプ
	GenreType m_GenreType;
	
	// リスナー
	ImageDownloadTask.ImageDownloadListener m_Listener;

	/**
	 * コンストラクタ
	 * @param context
	 * @param textViewResourceId
	 * @param strDir
	 * @param type
	 * @param objects
	 */
	public RankingAdapter(Context context, int textViewResourceId,
			String strDir, GenreType type, List<RankingData> objects) {
		super(context, textViewResourceId, objects);
		m_strDir = strDir;
		m_GenreType = type;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating only when no view is recycled relies on the adapter having a single genre
			// type, so every reused view already has the matching layout. SANKEI_WEST rows share
			// the access ranking layout.
			switch (m_GenreType) {
				case INSTANTANEOUS_RANKING:
					v = inflater.inflate(R.layout.instantaneous_ranking_row, null);
				break;
				case ACCESS_RANKING:
					v = inflater.inflate(R.layout.access_ranking_row, null);
				break;
				case SOCIAL_RANKING:
					v = inflater.inflate(R.layout.social_ranking_row, null);
				break;
				case SANKEI_WEST_RANKING:
					v = inflater.inflate(R.layout.access_ranking_row, null);
				break;
			}
        }
		
		switch (m_GenreType) {
			case INSTANTANEOUS_RANKING:
				instantaneousLayout(v, getItem(position));
			break;
			case ACCESS_RANKING:
				accessLayout(v, getItem(position));
			break;
			case SOCIAL_RANKING:
				socialLayout(v, getItem(position));
			break;
			case SANKEI_WEST_RANKING:
				sankeiWestLayout(v, getItem(position));
			break;
		}

		return v;
	}
	
	/**
	 * アクセスランキングレイアウト
	 * @param v
	 * @param data
	 */
	private void accessLayout(View v, RankingData data) {
		setNewsData(v, data);
	}

	/**
	 * 即時ランキングレイアウト
	 * @param v
	 * @param data
	 */
	private void instantaneousLayout(View v, RankingData data) {
		setNewsData(v, data);
	}
	
	/**
	 * ソーシャルランキングレイアウト
	 * @param v
	 * @param data
	 */
	private void socialLayout(View v, RankingData data) {
		setNewsData(v, data);
		
		// These ids are looked up only for SOCIAL_RANKING, whose row comes from
		// social_ranking_row.
		LinearLayout ll = (LinearLayout)v.findViewById(R.id.infoLayouyt);
		ll.setPadding(0, 0, 0, (int)(10 * Utility.getScale()));
		
		TextView textView = (TextView)v.findViewById(R.id.space);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * Utility.getScale());		
		
		ImageView imageView = (ImageView)v.findViewById(R.id.twitter_logo);
		LinearLayout.LayoutParams lp  = (LinearLayout.LayoutParams)imageView.getLayoutParams();
		lp.width = (int) (50 * Utility.getScale());
		lp.height = (int) (50 * Utility.getScale());
		lp.leftMargin = (int) (15 * Utility.getScale());
		
		imageView = (ImageView)v.findViewById(R.id.facebool_logo);
		lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
		lp.width = (int) (50 * Utility.getScale());
		lp.height = (int) (50 * Utility.getScale());
		lp.leftMargin = (int) (15 * Utility.getScale());

		
		textView = (TextView)v.findViewById(R.id.twitter_num);
		textView.setText(String.valueOf(data.m_nTwitter));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * Utility.getScale());
		
		textView = (TextView)v.findViewById(R.id.facebook_num);
		textView.setText(String.valueOf(data.m_nFacebook));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * Utility.getScale());
	}
	
	/**
	 * 産経WESTランキングレイアウト
	 * @param v
	 * @param data
	 */
	private void sankeiWestLayout(View v, RankingData data) {
		setNewsData(v, data);
	}
	
	/**
	 * ランキングデータをセット
	 * @param v
	 * @param data
	 */
	private void setNewsData(View v, RankingData data) {
		
		RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.frame);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)rl.getLayoutParams();
		// Example: with a scale of 1.0 the row frame is 1025 px wide and at least 330 px tall.
		flp.width = (int) (1025 * Utility.getScale());
		rl.setMinimumHeight((int) (330 * Utility.getScale()));
		// Ranks 1 to 3 get their own backgrounds, and any other rank, including 0 or a negative
		// value, uses the fourth.
		switch (data.m_nRank) {
			case 1:
				rl.setBackgroundResource(R.drawable.btn_ranking1);
			break;
			case 2:
				rl.setBackgroundResource(R.drawable.btn_ranking2);
			break;
			case 3:
				rl.setBackgroundResource(R.drawable.btn_ranking3);
			break;
			default:
				rl.setBackgroundResource(R.drawable.btn_ranking4);
			break;
		}
		
		TextView rankTextView = (TextView)v.findViewById(R.id.rank_txt);
		rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		rankTextView.setText(String.valueOf(data.m_nRank));
		rankTextView.getLayoutParams().width = (int) (68 * Utility.getScale());
		
		
		TextView textView = (TextView)v.findViewById(R.id.title);
		// A null or empty title hides the view so it takes no space, while the text view below is
		// set for every row.
		if (data.m_strTitle != null && data.m_strTitle.length() != 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(data.m_strTitle);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)textView.getLayoutParams();
			rlp.width = (int) (705 * Utility.getScale());
			rlp.leftMargin = (int) (15 * Utility.getScale());
		} else {
			textView.setVisibility(View.GONE);
		}
		
		textView = (TextView)v.findViewById(R.id.text);
		textView.setText(data.m_strText);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)textView.getLayoutParams();
		lp.leftMargin = (int) (15 * Utility.getScale());

		// Thumbnails are handled only for the access and SANKEI_WEST kinds, so the other layouts
		// are never searched for the image views.
		if (m_GenreType == GenreType.ACCESS_RANKING ||
			m_GenreType == GenreType.SANKEI_WEST_RANKING) {
			ImageView imageView = (ImageView)v.findViewById(R.id.thumbnail);
			// A null thumbnail name hides both the frame and the image, but an empty name still
			// goes down the file path below.
			if (data.m_strThumbnail == null) {
				// サムネイルがない場合
				v.findViewById(R.id.img_frame).setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			} else {
				int marginImage = (int) (8 * Utility.getScale());

				RelativeLayout frame = (RelativeLayout)v.findViewById(R.id.img_frame);
				frame.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)frame.getLayoutParams();
				// The frame is the image box plus 4 px plus the padding. Example at a scale of
				// 1.0: marginImage is 8, so the width and height are (int)(180 + 4) + 8 = 192 px.
				params.width = (int)(180 * Utility.getScale() + 4) + marginImage;
				params.height = (int)(180 * Utility.getScale() + 4) + marginImage;
				params.leftMargin = (int) (15 * Utility.getScale());
				params.rightMargin = (int) (15 * Utility.getScale());
				frame.setPadding(marginImage, marginImage, marginImage, marginImage);
				
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				
				// The thumbnail is looked up by name under the app's files directory, in img/
				// followed by m_strDir.
				File file = new File(getContext().getFilesDir() + "/img/" + m_strDir, data.m_strThumbnail);

				float fScale = 1;
				if (file.exists()) {
					// ローカルに画像があるときは表示
					Bitmap bitmap;
					BitmapFactory.Options options = new BitmapFactory.Options();
					
					// 画像サイズの取得
					options.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, this call only fills outWidth and outHeight and
					// returns no bitmap.
					BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					// The longer side is fitted to 180 scaled px and the other side keeps the
					// aspect ratio. Example at a scale of 1.0: a 400x300 image gives fScale 0.75,
					// width 180 and height 135, while a 300x400 image gives width 135 and height
					// 180. A square image takes the else branch and becomes 180x180.
					if (options.outWidth > options.outHeight) {
						fScale = (float)options.outHeight / options.outWidth;
						rlp.width = (int)(180 * Utility.getScale());
						rlp.height = (int)(180 * Utility.getScale() * fScale);
					} else {
						fScale = (float)options.outWidth / options.outHeight;
						rlp.width = (int)(180 * Utility.getScale() * fScale);
						rlp.height = (int)(180 * Utility.getScale());
					}
					// 画像のデコード
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						options.inJustDecodeBounds = false;
						options.inSampleSize = (int) Math.max(1.0f, fScale);
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					} else {
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					}
	
					// Made visible again because this recycled view may have been left INVISIBLE
					// by an earlier row whose image was still missing.
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(bitmap);
				} else {
					// ローカルに画像がないときは
					imageView.setVisibility(View.INVISIBLE);
					// INVISIBLE, unlike GONE, keeps this 180 px square's space in the row while
					// there is no image.
					rlp.width = (int)(180 * Utility.getScale());
					rlp.height = (int)(180 * Utility.getScale());
					
					// タスクの実行確認
					boolean bExec = true;
					// A task stored on the item blocks a new one while its status is PENDING or
					// RUNNING. Once it is FINISHED, or if none was stored, a new download starts
					// on this bind.
					if (data.m_Task != null) {
						if (data.m_Task.getStatus() != AsyncTask.Status.FINISHED) {
							bExec = false;
						}
					}
					
					// タスクが実行されていない場合のみ実行
					if (bExec) {
						try {
							// ダウンロードファイルデータ生成
							DownloadFileData downloadFileData = new DownloadFileData(
									data.m_strThumbnailURL, data.m_strThumbnail, m_strDir);
							
							// タスク生成スレッド
							ImageDownloadTask task = new ImageDownloadTask(getContext());
							// Stored before execution so that a getView during the download sees
							// the running task.
							data.m_Task = task;
							task.setImageDownloadListener(m_Listener);
							// From HONEYCOMB_MR2 on, the task goes to the thread pool, so several
							// thumbnails can download at once instead of one after another.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
								task.execute(downloadFileData);
							else
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadFileData);
						} catch (Exception err) {
							// A failure is traced and the row is shown without an image.
							Utility.Trace(err);
						}
					}
				}
			}
		}

		// Instantaneous rows get no date. The date view's parent differs by layout, so social rows
		// use LinearLayout params and the others RelativeLayout params, and a mismatched cast
		// would throw.
		if (m_GenreType != GenreType.INSTANTANEOUS_RANKING) {
			textView = (TextView)v.findViewById(R.id.date);
			textView.setText(data.m_strDate);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
			
			switch (m_GenreType) {
				case SOCIAL_RANKING:
					LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)textView.getLayoutParams();
					llp.leftMargin = (int) (15 * Utility.getScale());
				break;
	
				default:
					RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams)textView.getLayoutParams();
					rllp.leftMargin = (int) (15 * Utility.getScale());
				break;
			}
		}
	}
	
	/**
	 * 画像ダウンロード完了後のリスナーを設定
	 * @param listener
	 */
	public void setImageDownloadListener(ImageDownloadTask.ImageDownloadListener listener) {
		// Read when each download task is created in setNewsData, so it should be set before rows
		// are first shown.
		m_Listener = listener;
	}
	
}
