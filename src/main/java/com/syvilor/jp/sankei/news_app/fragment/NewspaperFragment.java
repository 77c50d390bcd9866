/*
 * Shows a newspaper page image under a header of special rows for one tab, and opens or offers an
 * external app when the page is tapped. onCreateView reads the TabData argument and builds the
 * header through refreshHeaderView. It then shows the cached page image, or starts a download
 * whose result comes back through finishImageDownload, which calls refreshImg. refreshHeaderView
 * rebuilds every row from a per-tab JSON file each time it runs, and each missing thumbnail starts
 * its own download that calls refreshHeaderView again on success. Pixel sizes throughout come from
 * Utility's scale and screen-size values.
 */
package com.syvilor.jp.sankei.news_app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.activity.NewsDetailListActivity;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.DownloadFileData;
import com.syvilor.jp.sankei.news_app.data.SpecialData;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.task.ImageDownloadTask;
import com.syvilor.jp.sankei.news_app.utility.GoogleAnalyticsApplication;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class NewspaperFragment extends Fragment implements ImageDownloadTask.ImageDownloadListener
{
	/**
	 * Tab whose m_strCode selects the special JSON file and the thumbnail folder; set in
	 * onCreateView and needed by every refreshHeaderView run.
	 */
	TabData m_TabData;
	/**
	 * Rows from the latest refreshHeaderView run, sorted by SpecialData's own ordering.
	 */
	ArrayList<SpecialData> m_SpecialDataList;
	
	LinearLayout m_Layout;
	SwipeRefreshLayout m_SwipeRefreshLayout;
	/**
	 * Container for the special rows; emptied and refilled on every header rebuild.
	 */
	LinearLayout m_HeaderLayout;

	/**
	 * Spinner over the page image; hidden once an image is shown or the page download fails.
	 */
	ProgressBar m_ProgressBar;
	ImageView m_NewspaperImg;

	/**
	 * コンストラクタ
	 * Androidの再生成のため必須
	 */
	@Deprecated
	public NewspaperFragment()
	{
	}
	
	/**
	 * The Bundle must hold a Serializable TabData under the key "TabData", which onCreateView
	 * reads without a null check.
	 */
	public static NewspaperFragment newInstance(Bundle bundle)
	{
		// フラグメントのインスタンスを用意
		NewspaperFragment fragment = new NewspaperFragment();

		// Bundle を設定
		fragment.setArguments(bundle);
		return fragment;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		
		m_TabData = (TabData)args.getSerializable("TabData");
		
		// These run before any of the layout math below, which reads Utility.getScale(),
		// getWidth() and getHeight().
		Utility.getScale(getActivity());
		Utility.getDisplaySize();
		
		m_Layout = (LinearLayout)inflater.inflate(R.layout.newspaper, null);
	
		m_SwipeRefreshLayout = (SwipeRefreshLayout)m_Layout.findViewById(R.id.swipe_refresh_layout);
		// ぐるぐるの色（４色）
		m_SwipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.DKGRAY, Color.GRAY, Color.DKGRAY);
		// A pull-to-refresh is handed to NewsFragment.reload() and the spinner is stopped at once,
		// so it does not wait for that reload to finish.
		m_SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {	
				NewsFragment.reload();
				m_SwipeRefreshLayout.setRefreshing(false);
			}
		});

		// ScrollViewの余白を設定
		ScrollView scrollView = (ScrollView)m_Layout.findViewById(R.id.scroll_view);
		// Padding is scaled; with a scale of 2 it is 60, 70, 50 and 70 pixels for left, top, right
		// and bottom.
		scrollView.setPadding((int)(30 * Utility.getScale()), (int)(35 * Utility.getScale()), (int)(25 * Utility.getScale()), (int)(35 * Utility.getScale()));
		
		m_Layout.findViewById(R.id.newspaper_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				// The root layout is made unclickable on tap and made clickable again in onResume,
				// after the launched app or store screen returns.
				m_Layout.setClickable(false);
				
				GoogleAnalyticsApplication application = ((GoogleAnalyticsApplication)getActivity().getApplication());
				// インストール済みなら起動
				PackageManager pm = getActivity().getPackageManager();
				// A null launch intent means the package is not installed, so the else branch
				// sends the user to its store listing instead of launching it.
				Intent intent = pm.getLaunchIntentForPackage("jp.co.sankei.sankei_shimbun");
				if(intent != null)
				{
					// GoogleAnalytics イベント作成
					HitBuilders.EventBuilder builderEvent = new HitBuilders.EventBuilder("advertisements",
																						 "launch app");
					// ラベルを設定
					builderEvent.setLabel("contents");
					// ターゲットを設定
					builderEvent.setCustomDimension(3, "sankei shimbun app");	
					// EVENTの送信
					application.sendEvent(ScreenType.NEWSPAPER.getScreenName(), builderEvent);
					
					startActivity(intent);
				}
				else
				{
					// GoogleAnalytics キャンペーン情報送信
					application.sendCampaignData(null, "app", "sankei_news", "android", null, null);

					// Same category, label and custom dimension 3 as the launch event, but a
					// different action, so the two outcomes can be told apart in analytics.
					HitBuilders.EventBuilder builderEvent = new HitBuilders.EventBuilder("advertisements",
																						 "open app store");
					// ラベルを設定
					builderEvent.setLabel("contents");
					// ターゲットを設定
					builderEvent.setCustomDimension(3, "sankei shimbun app");
					// EVENTの送信
					((GoogleAnalyticsApplication)getActivity().getApplication()).sendEvent(ScreenType.NEWSPAPER.getScreenName(), builderEvent);

					// The market: URI needs a store app to handle it; if no activity does, the
					// same listing is opened as an https page instead.
					try
					{
						// マーケットアプリが起動
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.co.sankei.sankei_shimbun")));
					}
					catch(ActivityNotFoundException e)
					{
						// ブラウザが起動
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.co.sankei.sankei_shimbun")));
					}
				}				
			}
		});
		
		m_HeaderLayout = (LinearLayout)m_Layout.findViewById(R.id.header_layout);		
		m_ProgressBar = (ProgressBar)m_Layout.findViewById(R.id.progress_bar);
		m_NewspaperImg = (ImageView)m_Layout.findViewById(R.id.newspaper_img);
		
		// The header rows do not depend on the page image, so they are built first and shown
		// whichever image branch runs below.
		refreshHeaderView();
		
		// Cached page image path: <files dir>/img/newspaper/newspaper.jpg.
		File newspaperFile = new File(getActivity().getFilesDir() + "/img/newspaper", /* ディレクトリパス */
				"newspaper.jpg"); /* ファイル名 */
		if(newspaperFile.exists())
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A full decode also fills options.outWidth and outHeight, which the height
			// calculation below reads.
			Bitmap newspaperBitmap = BitmapFactory.decodeFile(newspaperFile.getAbsolutePath(), options);
			m_NewspaperImg.setImageBitmap(newspaperBitmap);
			m_NewspaperImg.setPadding((int)(10 * Utility.getScale()),
									  (int)(10 * Utility.getScale()),
									  (int)(25 * Utility.getScale()),
									  (int)(10 * Utility.getScale()));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)m_NewspaperImg.getLayoutParams();			
			params.width = Utility.getWidth();
			// Height keeps the image's aspect ratio at full screen width: a 1000x1500 image on a
			// 1080-pixel-wide screen gets 1500/1000*1080 = 1620.
			params.height = (int)((float)options.outHeight / (float)options.outWidth * Utility.getWidth());
			m_ProgressBar.setVisibility(ProgressBar.INVISIBLE);
		}
		else
		{
			// With no URL nothing is downloaded and the spinner stays visible.
			String url = Utility.getNewsPaperURL(getActivity());
			if(url != null)
			{
				// 画像ダウンロードタスク
				DownloadFileData downloadFileData = new DownloadFileData(url, "newspaper.jpg", "newspaper");
				ImageDownloadTask downloadTask = new ImageDownloadTask(getActivity());
				downloadTask.setImageDownloadListener(this);
				// Below HONEYCOMB_MR2 plain execute is used; from there on the task runs on
				// THREAD_POOL_EXECUTOR, so it can run alongside other AsyncTasks instead of
				// waiting in the default serial queue.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 )
				{
					downloadTask.execute(downloadFileData);
				}
				else
				{
					downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadFileData);
				}	
			}
		}			

		return m_Layout;
	}
	
	/**
	 * Each start of the fragment reports a NEWSPAPER screen view.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// Googleアナリティクスへスクリーン送信
		((GoogleAnalyticsApplication)getActivity().getApplication()).sendScreenView(ScreenType.NEWSPAPER.getScreenName());	
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// m_Layout is null until onCreateView has run.
		if(m_Layout != null)
		{
			m_Layout.setClickable(true);
		}
	}
	
	/**
	 * Called from finishImageDownload after a successful page download. It also rebuilds the
	 * header and, unlike onCreateView, fits the image to the screen height as well as its width,
	 * and sets no padding.
	 */
	public void refreshImg()
	{
		refreshHeaderView();
		
		File newspaperFile = new File(getActivity().getFilesDir() + "/img/newspaper", /* ディレクトリパス */
				"newspaper.jpg"); /* ファイル名 */
		if(newspaperFile.exists())
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap newspaperBitmap = BitmapFactory.decodeFile(newspaperFile.getAbsolutePath(), options);
			m_NewspaperImg.setImageBitmap(newspaperBitmap);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)m_NewspaperImg.getLayoutParams();
			
			
			// If the full-width height fits on screen, the image is fitted to width, otherwise to
			// height. On a 1080x1920 screen a 1000x2000 image gives 2160, which is too tall, so it
			// becomes 1000/2000*1920 = 960 wide and 1920 high.
			if(((float)options.outHeight/(float)options.outWidth * Utility.getWidth()) < Utility.getHeight())
			{
				params.width = Utility.getWidth();
				params.height = (int)((float)options.outHeight / (float)options.outWidth * Utility.getWidth());
			}
			else
			{
				params.width = (int)((float)options.outWidth / (float)options.outHeight * Utility.getHeight());
				params.height = Utility.getHeight();
			}
			m_ProgressBar.setVisibility(ProgressBar.INVISIBLE);
		}
	}

	private void refreshHeaderView()
	{
		// Any exception while building is passed to Utility.Trace and the remaining rows are
		// skipped, leaving the rows already added.
		try
		{
			// Rows are cleared first because this method runs again after each thumbnail download
			// and would otherwise add duplicates.
			if(m_HeaderLayout.getChildCount() > 0)
			{
				m_HeaderLayout.removeAllViews();
			}

			// 端末種別によって読み込む情報を切り替え
			String keyword;
			// The one-letter keyword passed to getSpecialDataList depends only on whether
			// Utility.isTablet reports a tablet.
			if(!Utility.isTablet(getActivity()))
			{
				keyword =  "s";
			}
			else
			{
				keyword = "l";
			}

			// Reads <files dir>/file/special_<tab code>.json.
			m_SpecialDataList = Utility.getSpecialDataList(getActivity(),
                                                           getActivity().getFilesDir().getAbsolutePath() + "/file/" + String.format("special_%s.json", m_TabData.m_strCode),
                                                           keyword);

			
			if(!m_SpecialDataList.isEmpty())
			{
				// Sorting uses SpecialData's natural order, so rows appear in that order rather
				// than in file order.
				Collections.sort(m_SpecialDataList);
				
				LayoutInflater inflater = getActivity().getLayoutInflater();
				
				int nCnt = m_SpecialDataList.size();
				for(int nLoop=0; nLoop<nCnt; nLoop++)
				{
					// Declared final so the click listener of this row can capture it.
					final SpecialData specialData = m_SpecialDataList.get(nLoop);

					// Each type inflates its own row layout. Every row gets a bottom margin of 20
					// scaled pixels and opens the same detail screen when tapped.
					switch(specialData.m_SpecialType)
					{
					case BANNER:
					{
						final LinearLayout special = (LinearLayout)inflater.inflate(R.layout.special_banner_row, null);

						LinearLayout.LayoutParams specialParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						specialParams.bottomMargin = (int)(20 * Utility.getScale());
						special.setLayoutParams(specialParams);

						special.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								// The detail activity gets a one-item list built from this row's
								// text and URL, opened at page 0.
								final ArrayList<ContentsData> list = new ArrayList<ContentsData>(1);
								ContentsData data = new ContentsData();
								data.m_strText = specialData.m_strText;
								data.m_strSpURL = specialData.m_strURL;
								list.add(data);
								
								// NEWSアクティビティ起動
								Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
								intent.putExtra("List", list);
								intent.putExtra("PageNo", 0);
								startActivity(intent);
							}
						});


						ImageView imgView = (ImageView)special.findViewById(R.id.thumbnail);
						LinearLayout.LayoutParams imgViewParams = (LinearLayout.LayoutParams)imgView.getLayoutParams();
						
						// Thumbnails live under <files dir>/img/<tab code>/<thumbnail file name>.
						File specialFile = new File(getActivity().getFilesDir() + "/img/" + m_TabData.m_strCode, /* ディレクトリパス */
								specialData.m_strThumbnail); /* ファイル名 */
						if(specialFile.exists())
						{
							BitmapFactory.Options options = new BitmapFactory.Options();
							// A bounds-only decode loads no pixels; it only fills outWidth and
							// outHeight.
							options.inJustDecodeBounds = true;
							Bitmap specialBitmap = BitmapFactory.decodeFile(specialFile.getAbsolutePath(), options);
							
							// The banner is 900 scaled pixels wide, with its height kept to the
							// image's ratio: at scale 1.5 a 600x200 image becomes 1350 wide and
							// 1350/600*200 = 450 high.
							imgViewParams.width = (int)(900 * Utility.getScale());
							imgViewParams.height = (int)((float)imgViewParams.width / (float)options.outWidth * (float)options.outHeight);
							// This second decode loads the pixels.
							specialBitmap = BitmapFactory.decodeFile(specialFile.getAbsolutePath());
							imgView.setVisibility(ImageView.VISIBLE);
							imgView.setImageBitmap(specialBitmap);
						}
						else
						{
							// そうでないなら表示しない
							imgView.setVisibility(ImageView.INVISIBLE);

							// サムネイル画像をダウンロード
							DownloadFileData downloadFileData = new DownloadFileData(specialData.m_strThumbnailURL, specialData.m_strThumbnail, m_TabData.m_strCode);
							// On success the whole header is rebuilt, and that rebuild finds the
							// file and shows it; on failure the thumbnail stays invisible.
							ImageDownloadTask downloadTask = new ImageDownloadTask(getActivity());
							downloadTask.setImageDownloadListener(new ImageDownloadTask.ImageDownloadListener()
							{
								@Override
								public void finishImageDownload(ResultType resultType)
								{
									if(resultType == ResultType.SUCCESS)
									{
										refreshHeaderView();
									}
								}
							});
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 )
							{
								downloadTask.execute(downloadFileData);
							}
							else
							{
								downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadFileData);
							}
						}
						
						m_HeaderLayout.addView(special, specialParams);

						break;
					}
					case TEXT:
					{
						final LinearLayout special = (LinearLayout)inflater.inflate(R.layout.special_text_row, null);

						LinearLayout.LayoutParams specialParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						specialParams.bottomMargin = (int)(20 * Utility.getScale());
						special.setLayoutParams(specialParams);

						special.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								final ArrayList<ContentsData> list = new ArrayList<ContentsData>(1);
								ContentsData data = new ContentsData();
								data.m_strText = specialData.m_strText;
								data.m_strSpURL = specialData.m_strURL;
								list.add(data);
								
								// NEWSアクティビティ起動
								Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
								intent.putExtra("List", list);
								intent.putExtra("PageNo", 0);
								startActivity(intent);
							}
						});

						TextView textView = (TextView)special.findViewById(R.id.text);
						textView.setText(specialData.m_strText);
						
						// 文字サイズを設定
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,48 * Utility.getScale());
						
						m_HeaderLayout.addView(special, specialParams);
						break;
					}
					case THUMBNAIL:
					{
						final RelativeLayout special = (RelativeLayout)inflater.inflate(R.layout.special_thumbnail_row, null);

						LinearLayout.LayoutParams specialParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						specialParams.bottomMargin = (int)(20 * Utility.getScale());
						special.setLayoutParams(specialParams);

						special.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								final ArrayList<ContentsData> list = new ArrayList<ContentsData>(1);
								ContentsData data = new ContentsData();
								data.m_strText = specialData.m_strText;
								data.m_strSpURL = specialData.m_strURL;
								list.add(data);

								// NEWSアクティビティ起動
								Intent intent = new Intent(getActivity(), NewsDetailListActivity.class);
								intent.putExtra("List", list);
								intent.putExtra("PageNo", 0);
								startActivity(intent);
							}
						});

						TextView textView = (TextView)special.findViewById(R.id.text);
						textView.setText(specialData.m_strText);
						
						// 文字サイズを設定
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,48 * Utility.getScale());
						
						// サムネイルの枠を設定
						RelativeLayout.LayoutParams specialThumbnailParams = (RelativeLayout.LayoutParams)special.findViewById(R.id.img_frame).getLayoutParams();
						specialThumbnailParams.leftMargin = (int)(20 * Utility.getScale());
						// Frame side is the 180-pixel thumbnail box plus 4, plus the 8-pixel
						// padding, all scaled: at scale 2 that is (int)364 + 16 = 380.
						specialThumbnailParams.width = (int)(180 * Utility.getScale() + 4) + (int)(8 * Utility.getScale());
						specialThumbnailParams.height = (int)(180 * Utility.getScale() + 4) + (int)(8 * Utility.getScale());
						special.findViewById(R.id.img_frame).setVisibility(RelativeLayout.VISIBLE);
						special.findViewById(R.id.img_frame).setPadding((int)(8 * Utility.getScale()), (int)(8 * Utility.getScale()), (int)(8 * Utility.getScale()), (int)(8 * Utility.getScale()));

						ImageView imgView = (ImageView)special.findViewById(R.id.thumbnail);
						RelativeLayout.LayoutParams imgViewParams = (RelativeLayout.LayoutParams)imgView.getLayoutParams();
						
						File specialFile = new File(getActivity().getFilesDir() + "/img/" + m_TabData.m_strCode, /* ディレクトリパス */
								specialData.m_strThumbnail); /* ファイル名 */
						if(specialFile.exists())
						{
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							Bitmap specialBitmap = BitmapFactory.decodeFile(specialFile.getAbsolutePath(), options);
							float ratio;
							// The longer side is set to 180 scaled pixels and the other shrinks by
							// the ratio. At scale 2 a 400x300 image gives a ratio of 0.75, so 360
							// wide by 270 high; a 300x400 image gives 270 by 360.
							if(options.outWidth > options.outHeight)
							{
								ratio = (float)options.outHeight / (float)options.outWidth;
								imgViewParams.width = (int)(180 * Utility.getScale());
								imgViewParams.height = (int)(180 * Utility.getScale() * ratio);
							}
							else
							{
								ratio = (float)options.outWidth / (float)options.outHeight;
								imgViewParams.width = (int)(180 * Utility.getScale() * ratio);
								imgViewParams.height = (int)(180 * Utility.getScale());
							}

							// Cleared so that the next decode returns a bitmap instead of bounds
							// only.
							options.inJustDecodeBounds = false;

							// API 11未満ではサンプリング指定で読み込む
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
							{
								options.inSampleSize = (int)Math.max(1, ratio);
								specialBitmap = BitmapFactory.decodeFile(specialFile.getAbsolutePath(), options);
							}
							else
							{				
								specialBitmap = BitmapFactory.decodeFile(specialFile.getAbsolutePath());
							}
							
							
							imgView.setVisibility(ImageView.VISIBLE);
							imgView.setImageBitmap(specialBitmap);
						}
						else
						{
							// そうでないなら表示しない
							imgView.setVisibility(ImageView.INVISIBLE);

							// サムネイル画像をダウンロード
							DownloadFileData downloadFileData = new DownloadFileData(specialData.m_strThumbnailURL, specialData.m_strThumbnail, m_TabData.m_strCode);
							// As with banners, a successful download triggers a full header
							// rebuild.
							ImageDownloadTask downloadTask = new ImageDownloadTask(getActivity());
							downloadTask.setImageDownloadListener(new ImageDownloadTask.ImageDownloadListener()
							{
								@Override
								public void finishImageDownload(ResultType resultType)
								{
									if(resultType == ResultType.SUCCESS)
									{
										refreshHeaderView();
									}
								}
							});
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 )
							{
								downloadTask.execute(downloadFileData);
							}
							else
							{
								downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadFileData);
							}
						}
						
						m_HeaderLayout.addView(special, specialParams);
						break;
					}
					}// case
				}
			}
		}
		catch(Exception e)
		{
			Utility.Trace(e);
		}
	}

	/**
	 * Receives the result of the page image download started in onCreateView.
	 */
	@Override
	public void finishImageDownload(ResultType resultType)
	{
		// On failure only the spinner is hidden, and the image area stays empty. A page left before
		// the download ended has nothing to show it in.
		if(getActivity() == null)
		{
			return;
		}
		if(resultType == ResultType.SUCCESS)
		{
			refreshImg();
		}
		else
		{
			m_ProgressBar.setVisibility(ProgressBar.INVISIBLE);			
		}
	}
}
