/*
 * Renders a tablet news list in which each row shows two news entries side by side, a left one and
 * a right one, taken from one ContentsTabletData item. The layout type given at construction picks
 * the row layout and the thumbnail mode: small framed thumbnails for TITLE, large photos for any
 * other value. Each half gets pixel sizes scaled by Utility.getScale(), its text, and a click
 * handler that passes that half's entry to the news click listener. A thumbnail is read from the
 * app's files directory under img/ plus the adapter's directory. If the file is absent, the
 * adapter shows an invisible placeholder of the final size and starts an ImageDownloadTask, unless
 * the entry's own task is still unfinished.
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

import com.syvilor.jp.sankei.news_app.NewsListClickListener;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.ContentsTabletData;
import com.syvilor.jp.sankei.news_app.data.DownloadFileData;
import com.syvilor.jp.sankei.news_app.enums.LayoutType;
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class ContentsTabletAdapter extends ArrayAdapter<ContentsTabletData> {

	/**
	 * Checked against TITLE only, so null or any other value takes the photo layout and the large
	 * thumbnail path.
	 */
	LayoutType m_LayoutType = null;
	/**
	 * Subdirectory under <filesDir>/img/ used both to look up thumbnails and as the target
	 * directory passed to each download.
	 */
	String m_strDir = null;
	/**
	 * Null until setImageDownloadListener is called; it is read when a download task is created,
	 * so each task keeps the listener that was set at that moment.
	 */
	ImageDownloadTask.ImageDownloadListener m_Listener;
	/**
	 * Read at click time rather than at bind time, so it can be set after rows have been shown.
	 */
	NewsListClickListener m_ClickListener;

	/**
	 * The items list goes to ArrayAdapter, which supplies getItem and the count; strDir and type
	 * stay fixed for the adapter's life.
	 */
	public ContentsTabletAdapter(Context context, int resId, String strDir, LayoutType type, ArrayList<ContentsTabletData> items) {
		super(context, resId, items);

		m_strDir = strDir;
		m_LayoutType = type;
	}

	@Override
	public View getView(int position, View conv, ViewGroup parent) {
		// A recycled row is reused as is; because m_LayoutType never changes after construction,
		// every recycled view already has the right layout.
		View v = conv;

		final ContentsTabletData item = this.getItem(position);
		if (v == null) {
			LayoutInflater vi;

			vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (m_LayoutType == LayoutType.TITLE)
				v = vi.inflate(R.layout.tablet_news_title_emphasis_row, null);
			else
				v = vi.inflate(R.layout.tablet_news_photo_emphasis_row, null);
		}

		// Left half is 503 units wide plus a 20-unit right margin; at scale 1.5 that is (int)754.5
		// = 754 px and 30 px, truncated toward zero.
		RelativeLayout left = (RelativeLayout)v.findViewById(R.id.left_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)left.getLayoutParams();
		params.width = (int)(503 * Utility.getScale());
		params.rightMargin = (int)(20 * Utility.getScale());

		if (item.m_LeftData != null) {
			// The listener captures the final item, so a click always reports the entry bound at
			// the time this handler was set.
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_ClickListener != null)
						m_ClickListener.newsListClick(item.m_LeftData);
				}
			});

			TextView textLeft = (TextView)v.findViewById(R.id.title_left);
			// Sizes are in raw pixels (COMPLEX_UNIT_PX) scaled by hand, so 24 at scale 2 gives 48
			// px whatever the screen density.
			textLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * Utility.getScale());
			// A null or empty title hides the title view (GONE), so the text and date move up into
			// its space.
			if ((item.m_LeftData.m_strTitle != null) && (item.m_LeftData.m_strTitle.length() > 0)) {
				textLeft.setText(item.m_LeftData.m_strTitle);

				// The title's parent differs between the two row layouts, so the cast must match
				// the layout type or a ClassCastException follows.
				if (m_LayoutType == LayoutType.TITLE) {
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)textLeft.getLayoutParams();
					param.width = (int)(325 * Utility.getScale());
				} else {
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)textLeft.getLayoutParams();
					param.width = (int)(325 * Utility.getScale());
				}

				textLeft.setVisibility(View.VISIBLE);
			} else
				textLeft.setVisibility(View.GONE);

			textLeft = (TextView)v.findViewById(R.id.text_left);
			textLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * Utility.getScale());
			textLeft.setText(item.m_LeftData.m_strText);

			textLeft = (TextView)v.findViewById(R.id.date_left);
			textLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * Utility.getScale());
			textLeft.setText(item.m_LeftData.m_strDate);

			ImageView imageLeft = (ImageView)v.findViewById(R.id.thumbnail_left);
			RelativeLayout.LayoutParams ipm = (RelativeLayout.LayoutParams)imageLeft.getLayoutParams();

			// TITLE rows use the small thumbnail inside a padded frame; other rows use the large
			// thumbnail with no frame.
			if (m_LayoutType == LayoutType.TITLE) {
				// With no small thumbnail name, both the image and its frame are hidden so no
				// empty box remains.
				if (item.m_LeftData.m_strThumbnailSmall == null) {
					imageLeft.setVisibility(ImageView.GONE);
					v.findViewById(R.id.img_frame_left).setVisibility(View.GONE);
				} else {
					int paddingSize = (int)(8 * Utility.getScale());

					RelativeLayout frame = (RelativeLayout)v.findViewById(R.id.img_frame_left);
					frame.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams)frame.getLayoutParams();
					// Frame side = (int)(90·scale + 4) + padding; at scale 1.5 that is (int)139 +
					// 12 = 151 px on each side.
					frameParams.width = (int)((90 * Utility.getScale()) + 4) + paddingSize;
					frameParams.height = (int)((90 * Utility.getScale()) + 4) + paddingSize;
					frameParams.leftMargin = (int)(10 * Utility.getScale());

					frame.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

					// The file name is resolved under the same directory that DownloadFileData
					// receives below.
					File img = new File(getContext().getFilesDir() + "/img/" + m_strDir, item.m_LeftData.m_strThumbnailSmall);
					if (img.exists()) {
						Bitmap bm;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A bounds-only decode fills outWidth and outHeight without allocating
						// pixels, so the view can be sized before the real decode.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(img.getAbsolutePath(), options);

						float ratio;
						// The longer side is fitted to 90·scale and the aspect ratio is kept: a
						// 200×100 image at scale 1 gives ratio 0.5 and 90×45, and a square image
						// takes the else branch at 90×90.
						if (options.outWidth > options.outHeight) {
							ratio = (float)options.outHeight / (float)options.outWidth;
							ipm.width = (int)(90 * Utility.getScale());
							ipm.height = (int)(90 * Utility.getScale() * ratio);
						} else {
							ratio = (float)options.outWidth / (float)options.outHeight;
							ipm.width = (int)(90 * Utility.getScale() * ratio);
							ipm.height = (int)(90 * Utility.getScale());
						}

						// For positive dimensions the ratio is at most 1, so on these older
						// versions the sample size works out to 1 and the whole image is decoded.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)	{
							options.inJustDecodeBounds = false;
							options.inSampleSize = (int)Math.max(1, ratio);
							bm = BitmapFactory.decodeFile(img.getAbsolutePath(), options);
						} else
							bm = BitmapFactory.decodeFile(img.getAbsolutePath());

						// decodeFile returns null when the file cannot be decoded, and
						// setImageBitmap(null) then shows nothing.
						imageLeft.setVisibility(ImageView.VISIBLE);
						imageLeft.setImageBitmap(bm);
					} else {
						// INVISIBLE rather than GONE keeps a 90·scale square reserved, so the row
						// keeps its size while the image downloads.
						imageLeft.setVisibility(ImageView.INVISIBLE);
						ipm.width = (int)(90 * Utility.getScale());
						ipm.height = (int)(90 * Utility.getScale());

						// Start a download unless one is still running for this item
						boolean isNeedDownload = true;
						// The task is kept on the entry rather than on the view, so it survives
						// recycling; a pending or running task blocks a second download, while a
						// finished one allows a retry on the next bind.
						if (item.m_LeftData.m_Task != null) {
							if (item.m_LeftData.m_Task.getStatus() != AsyncTask.Status.FINISHED)
								isNeedDownload = false;
						}
						if (isNeedDownload) {
							try {
								DownloadFileData data = new DownloadFileData(item.m_LeftData.m_strThumbnailSmallURL, item.m_LeftData.m_strThumbnailSmall, m_strDir);
								ImageDownloadTask task = new ImageDownloadTask(getContext());
								// The task is stored before it starts, so a getView call that
								// follows at once already sees it as unfinished.
								item.m_LeftData.m_Task = task;
								task.setImageDownloadListener(m_Listener);
								// From HONEYCOMB_MR2 onward, plain execute runs tasks one after
								// another, so the thread pool executor is used there to fetch
								// thumbnails in parallel.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
									task.execute(data);
								} else {
									task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
								}
							} catch (Exception e) {
								Utility.Trace(e);
							}
						}
					}
				}
			} else {
				// Text in the photo layout gets side padding of 15·scale, half of that on top and
				// none at the bottom; at scale 2 that is 30, 15, 30, 0.
				RelativeLayout textParent = (RelativeLayout)v.findViewById(R.id.text_layout_left);
				int paddingSize = (int)(15 * Utility.getScale());
				textParent.setPadding(paddingSize, paddingSize / 2, paddingSize, 0);

				// Only the image is hidden here; the photo layout has no frame to hide.
				if (item.m_LeftData.m_strThumbnailLarge == null)
					imageLeft.setVisibility(ImageView.GONE);
				else {
					File img = new File(getContext().getFilesDir() + "/img/" + m_strDir, item.m_LeftData.m_strThumbnailLarge);
					if (img.exists()) {
						Bitmap bm;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(img.getAbsolutePath(), options);

						float ratio;
						// Landscape images are fitted to a width of 508·scale and portrait or
						// square ones to a height of 381·scale; at scale 1, 400×300 gives 508×381,
						// and 300×600 gives (int)190.5 = 190 wide by 381 high.
						if (options.outWidth > options.outHeight) {
							ratio = (float)options.outHeight / (float)options.outWidth;
							ipm.width = (int)(508 * Utility.getScale());
							ipm.height = (int)(508 * Utility.getScale() * ratio);
						} else {
							ratio = (float)options.outWidth / (float)options.outHeight;
							ipm.width = (int)(381 * Utility.getScale() * ratio);
							ipm.height = (int)(381 * Utility.getScale());
						}

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)	{
							options.inJustDecodeBounds = false;
							options.inSampleSize = (int)Math.max(1, ratio);
							bm = BitmapFactory.decodeFile(img.getAbsolutePath(), options);
						} else
							bm = BitmapFactory.decodeFile(img.getAbsolutePath());
						imageLeft.setVisibility(ImageView.VISIBLE);
						imageLeft.setImageBitmap(bm);
					} else {
						// The placeholder takes the full 508×381 box so the row height does not
						// change when the photo arrives.
						imageLeft.setVisibility(ImageView.INVISIBLE);
						ipm.width = (int)(508 * Utility.getScale());
						ipm.height = (int)(381 * Utility.getScale());

						boolean isNeedDownload = true;
						if (item.m_LeftData.m_Task != null) {
							if (item.m_LeftData.m_Task.getStatus() != AsyncTask.Status.FINISHED)
								isNeedDownload = false;
						}
						if (isNeedDownload) {
							try {
								// The large URL and large file name are paired here, just as the
								// small ones are in the TITLE branch.
								DownloadFileData data = new DownloadFileData(item.m_LeftData.m_strThumbnailLargeURL, item.m_LeftData.m_strThumbnailLarge, m_strDir);
								ImageDownloadTask task = new ImageDownloadTask(getContext());
								item.m_LeftData.m_Task = task;
								task.setImageDownloadListener(m_Listener);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
									task.execute(data);
								} else {
									task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
								}
							} catch (Exception e) {
								Utility.Trace(e);
							}
						}
					}
				}
			}
		}

		// Right half has the same 503-unit width as the left but no margin; its parent is not cast
		// to LinearLayout, so only the width is set.
		RelativeLayout right = (RelativeLayout)v.findViewById(R.id.right_layout);
		ViewGroup.LayoutParams rightParams = right.getLayoutParams();
		rightParams.width = (int)(503 * Utility.getScale());

		// Unlike the left half, the right half is made visible again here and hidden when the item
		// has no right entry, which handles a row with an odd last entry.
		if (item.m_RightData != null) {
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_ClickListener != null)
						m_ClickListener.newsListClick(item.m_RightData);
				}
			});

			TextView textRight = (TextView)v.findViewById(R.id.title_right);
			textRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * Utility.getScale());
			if ((item.m_RightData.m_strTitle != null) && (item.m_RightData.m_strTitle.length() > 0)) {
				textRight.setText(item.m_RightData.m_strTitle);

				if (m_LayoutType == LayoutType.TITLE) {
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)textRight.getLayoutParams();
					param.width = (int)(325 * Utility.getScale());
				} else {
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)textRight.getLayoutParams();
					param.width = (int)(325 * Utility.getScale());
				}

				textRight.setVisibility(View.VISIBLE);
			} else
				textRight.setVisibility(View.GONE);

			textRight = (TextView)v.findViewById(R.id.text_right);
			textRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * Utility.getScale());
			textRight.setText(item.m_RightData.m_strText);

			textRight = (TextView)v.findViewById(R.id.date_right);
			textRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * Utility.getScale());
			textRight.setText(item.m_RightData.m_strDate);

			ImageView imageRight = (ImageView)v.findViewById(R.id.thumbnail_right);
			RelativeLayout.LayoutParams ipm = (RelativeLayout.LayoutParams)imageRight.getLayoutParams();
			// Same small-thumbnail flow as the left half, using the right-hand view ids and
			// m_RightData's own task.
			if (m_LayoutType == LayoutType.TITLE) {
				if (item.m_RightData.m_strThumbnailSmall == null) {
					imageRight.setVisibility(ImageView.GONE);
					v.findViewById(R.id.img_frame_right).setVisibility(View.GONE);
				} else {
					int paddingSize = (int)(8 * Utility.getScale());

					RelativeLayout frame = (RelativeLayout)v.findViewById(R.id.img_frame_right);
					frame.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams)frame.getLayoutParams();
					frameParams.width = (int)((90 * Utility.getScale()) + 4) + paddingSize;
					frameParams.height = (int)((90 * Utility.getScale()) + 4) + paddingSize;
					frameParams.leftMargin = (int)(10 * Utility.getScale());

					frame.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

					File img = new File(getContext().getFilesDir() + "/img/" + m_strDir, item.m_RightData.m_strThumbnailSmall);
					if (img.exists()) {
						Bitmap bm;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(img.getAbsolutePath(), options);

						float ratio;
						if (options.outWidth > options.outHeight) {
							ratio = (float)options.outHeight / (float)options.outWidth;
							ipm.width = (int)(90 * Utility.getScale());
							ipm.height = (int)(90 * Utility.getScale() * ratio);
						} else {
							ratio = (float)options.outWidth / (float)options.outHeight;
							ipm.width = (int)(90 * Utility.getScale() * ratio);
							ipm.height = (int)(90 * Utility.getScale());
						}

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)	{
							options.inJustDecodeBounds = false;
							options.inSampleSize = (int)Math.max(1, ratio);
							bm = BitmapFactory.decodeFile(img.getAbsolutePath(), options);
						} else
							bm = BitmapFactory.decodeFile(img.getAbsolutePath());
						imageRight.setVisibility(ImageView.VISIBLE);
						imageRight.setImageBitmap(bm);
					} else {
						imageRight.setVisibility(ImageView.INVISIBLE);
						ipm.width = (int)(90 * Utility.getScale());
						ipm.height = (int)(90 * Utility.getScale());

						// Same duplicate-download guard as on the left, kept per entry so the two
						// halves never block each other.
						boolean isNeedDownload = true;
						if (item.m_RightData.m_Task != null) {
							if (item.m_RightData.m_Task.getStatus() != AsyncTask.Status.FINISHED)
								isNeedDownload = false;
						}
						if (isNeedDownload) {
							try {
								DownloadFileData data = new DownloadFileData(item.m_RightData.m_strThumbnailSmallURL, item.m_RightData.m_strThumbnailSmall, m_strDir);
								ImageDownloadTask task = new ImageDownloadTask(getContext());
								item.m_RightData.m_Task = task;
								task.setImageDownloadListener(m_Listener);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
									task.execute(data);
								} else {
									task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
								}
							} catch (Exception e) {
								Utility.Trace(e);
							}
						}
					}
				}
			} else {
				// Same padding rule as the left text block: at scale 1, 15 px on the sides and 7
				// px (15/2 in integer division) on top.
				RelativeLayout textParent = (RelativeLayout)v.findViewById(R.id.text_layout_right);
				int paddingSize = (int)(15 * Utility.getScale());
				textParent.setPadding(paddingSize, paddingSize / 2, paddingSize, 0);

				if (item.m_RightData.m_strThumbnailLarge == null)
					imageRight.setVisibility(ImageView.GONE);
				else {
					File img = new File(getContext().getFilesDir() + "/img/" + m_strDir, item.m_RightData.m_strThumbnailLarge);
					if (img.exists()) {
						Bitmap bm;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(img.getAbsolutePath(), options);

						float ratio;
						// Same fitting rule as the left large thumbnail: the longer side decides
						// whether width 508·scale or height 381·scale is fixed.
						if (options.outWidth > options.outHeight) {
							ratio = (float)options.outHeight / (float)options.outWidth;
							ipm.width = (int)(508 * Utility.getScale());
							ipm.height = (int)(508 * Utility.getScale() * ratio);
						} else {
							ratio = (float)options.outWidth / (float)options.outHeight;
							ipm.width = (int)(381 * Utility.getScale() * ratio);
							ipm.height = (int)(381 * Utility.getScale());
						}

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)	{
							options.inJustDecodeBounds = false;
							options.inSampleSize = (int)Math.max(1, ratio);
							bm = BitmapFactory.decodeFile(img.getAbsolutePath(), options);
						} else
							bm = BitmapFactory.decodeFile(img.getAbsolutePath());
						imageRight.setVisibility(ImageView.VISIBLE);
						imageRight.setImageBitmap(bm);
					} else {
						imageRight.setVisibility(ImageView.INVISIBLE);
						ipm.width = (int)(508 * Utility.getScale());
						ipm.height = (int)(381 * Utility.getScale());

						boolean isNeedDownload = true;
						if (item.m_RightData.m_Task != null) {
							if (item.m_RightData.m_Task.getStatus() != AsyncTask.Status.FINISHED)
								isNeedDownload = false;
						}
						// Starts the large-image download for the right entry under the same
						// conditions as on the left.
						if (isNeedDownload) {
							try {
								DownloadFileData data = new DownloadFileData(item.m_RightData.m_strThumbnailLargeURL, item.m_RightData.m_strThumbnailLarge, m_strDir);
								ImageDownloadTask task = new ImageDownloadTask(getContext());
								item.m_RightData.m_Task = task;
								task.setImageDownloadListener(m_Listener);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
									task.execute(data);
								} else {
									task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
								}
							} catch (Exception e) {
								Utility.Trace(e);
							}
						}
					}
				}
			}
		} else
			right.setVisibility(View.GONE);

		// The same view is returned whether it was inflated or recycled, after both halves have
		// been rebound.
		return v;
	}

	/**
	 * Affects only tasks created after this call; tasks that are already running keep the listener
	 * they were given.
	 */
	public void setImageDownloadListener(ImageDownloadTask.ImageDownloadListener listener) {
		m_Listener = listener;
	}

	/**
	 * May be null, in which case clicks on either half do nothing.
	 */
	public void setNewsListClickListener(NewsListClickListener listener) {
		m_ClickListener = listener;
	}

	/**
	 * Returning false for every position stops the list from treating rows as selectable items, so
	 * clicks reach only the per-half listeners set in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
