/*
 * Static helpers for an Android news app fall into two groups: screen measurement and device
 * classification, cached in static fields, and readers that turn JSON and XML files under the
 * app's files directory into the app's data objects. Getters that take an Activity query the
 * display and refresh the cache. The no-argument getters only return what was last stored, or the
 * field defaults if nothing was measured, so the Activity forms must run first. The tab list is
 * kept as JSON text in the TAB_LIST preference, seeded from file/genre.json, merged with newer
 * copies of that file by updateTab and written back by saveTabJson. Most parse and I/O failures go
 * to Trace and become null, empty, false or partial results rather than being thrown.
 */
package com.syvilor.jp.sankei.news_app.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.Define;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.FeatureData;
import com.syvilor.jp.sankei.news_app.data.FeatureDetailData;
import com.syvilor.jp.sankei.news_app.data.GenreData;
import com.syvilor.jp.sankei.news_app.data.RankingData;
import com.syvilor.jp.sankei.news_app.data.SpecialData;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.data.TabListData;
import com.syvilor.jp.sankei.news_app.enums.GenreType;
import com.syvilor.jp.sankei.news_app.enums.LayoutType;
import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.enums.SpecialType;
import com.syvilor.jp.sankei.news_app.enums.TabType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * All members are static, so the screen fields below are shared by every caller in the process.
 */
public class Utility
{
	/**
	 * Set only by isTablet(Activity); isTablet() returns false until that has run.
	 */
	static private boolean m_bTabletFlg;                // タブレットかどうかの判別フラグ
	/**
	 * Set only by isPhablet(Activity); isPhablet() returns false until that has run.
	 */
	static private boolean m_bPhabletFlg;               // ファブレットかどうかの判別フラグ
	/**
	 * Width and height assume 1080 by 1920 until getDisplaySize or an Activity getter overwrites
	 * them; getTutorialBmp reads the width through getWidth().
	 */
	static private int m_nWidth = 1080;                 // 画面の幅(ピクセル)
	static private int m_nHeight = 1920;                // 画面の高さ(ピクセル)
	/**
	 * Stored and returned as given; it stays 0 until setViewHeight is called.
	 */
	static private int m_nViewHeight;                   // リストビューの高さ
	/**
	 * Holds 1 until getScale(Activity) computes it.
	 */
	static private float m_fScale = 1;                  // 画面幅(1080px)に対する実際の画面幅の比率
	/**
	 * Holds 3 until getDensity(Activity) copies DisplayMetrics.density into it.
	 */
	static private float m_fDensity = 3;                // 端末のリソース解像度を示す数値
	/**
	 * Shared by every Activity-taking getter; each call refills this same object in place, so
	 * reads from it reflect the most recent Activity passed.
	 */
	static private DisplayMetrics m_DisplayMetrics = new DisplayMetrics();	// 画面サイズなどの情報

	/**
	 * DisplayMetricsクラス用意
	 * @param activity 現在Activity
	 */
	private static void setDisplayMetrics(Activity activity)
	{
		// Allocates only if the field has been cleared; otherwise the one metrics object is
		// reused.
		if (m_DisplayMetrics == null)
		{
			m_DisplayMetrics = new DisplayMetrics();
		}
		
		// getMetrics fills an existing object rather than returning a new one, which is why the
		// field must be non-null at this point.
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(m_DisplayMetrics);		
	}
	
	/**
	 * 画面サイズを取得
	 * @param activity 現在Activity
	 */
	public static void getDisplaySize(Activity activity)
	{
		// DisplayMetricsクラス用意
		setDisplayMetrics(activity);

		// Refreshes both cached dimensions together so the no-argument getWidth() and getHeight()
		// report the same measurement.
		m_nWidth = m_DisplayMetrics.widthPixels;
		m_nHeight = m_DisplayMetrics.heightPixels;
	}
	
	/**
	 * 画面サイズを取得
	 */
	public static void getDisplaySize()
	{
		// Copies from whatever the shared metrics last captured without querying the display, so
		// it reflects a real screen only after an Activity-taking getter has filled them.
		if (m_DisplayMetrics != null)
		{
			m_nWidth = m_DisplayMetrics.widthPixels;
			m_nHeight = m_DisplayMetrics.heightPixels;
		}
	}
	
	/**
	 * 端末の画面の幅を取得します.
	 * @param activity 現在Activity
	 * @return 画面の幅(ピクセル)
	 */
	public static int getWidth(Activity activity)
	{
		// DisplayMetricsクラス用意
		setDisplayMetrics(activity);
		
		// Updates the cache as a side effect, so later getWidth() calls return this value.
		m_nWidth = m_DisplayMetrics.widthPixels;
		return m_nWidth;
	}
	
	/**
	 * 端末の画面の幅を取得します.
	 * @return 画面の幅(ピクセル)
	 */
	public static int getWidth()
	{
		// Returns the cached width, 1080 if nothing has been measured.
		return m_nWidth;
	}

	/**
	 * 端末の画面の高さを取得します.
	 * @param activity 現在Activity
	 * @return 画面の高さ(ピクセル)
	 */
	public static int getHeight(Activity activity)
	{
		// DisplayMetricsクラス用意
		setDisplayMetrics(activity);
		
		// Same caching side effect as getWidth(Activity), applied to the height.
		m_nHeight = m_DisplayMetrics.heightPixels;
		return m_nHeight;
	}
	
	/**
	 * 端末の画面の高さを取得します.
	 * @return 画面の高さ(ピクセル)
	 */
	public static int getHeight()
	{
		// Returns the cached height, 1920 if nothing has been measured.
		return m_nHeight;
	}

	/**
	 * リストビューの高さををセット.
	 * 
	 * @param height リストビューの高さ
	 */
	public static void setViewHeight(int height)
	{
		// No validation; any value, including 0 or a negative number, is kept as is.
		m_nViewHeight = height;
	}
	
	/**
	 * リストビューの高さを取得します.
	 * 
	 * @return リストビューの高さ
	 */
	public static int getViewHeight()
	{
		return m_nViewHeight;
	}
	
	/**
	 * 画面幅(1080px)に対する実際の画面幅の比率を取得します.
	 * @param activity 現在Activity
	 * @return 比率
	 */
	public static float getScale(Activity activity)
	{
		// DisplayMetricsクラス用意
		setDisplayMetrics(activity);
		
		// Derives the ratio from the live pixel width and the reference width Define.WIDTH, and
		// caches it for getScale().
		m_fScale = m_DisplayMetrics.widthPixels / Define.WIDTH;
		return m_fScale;
	}
	
	/**
	 * 画面幅(1080px)に対する実際の画面幅の比率を取得します.
	 * @return 比率
	 */
	public static float getScale()
	{
		// Returns 1 until getScale(Activity) has run.
		return m_fScale;
	}

	/**
	 * 端末の縦横密度を取得します.
	 * @param activity 現在Activity
	 * @return 縦横密度
	 */
	public static float getDensity(Activity activity)
	{
		// DisplayMetricsクラス用意
		setDisplayMetrics(activity);
		
		// Caches the logical density for getDensity(), which otherwise returns 3.
		m_fDensity = m_DisplayMetrics.density;
		return m_fDensity;
	}
	
	/**
	 * 端末の縦横密度を取得します.
	 * @return 縦横密度
	 */
	public static float getDensity()
	{
		return m_fDensity;
	}
	
	/**
	 * 電話の種類を取得します.
	 * @param context 現在Context
	 * @return 0:NONE 1:GSM 2:CDMA 3:SIP
	 */
	private static int getPhoneType(Context context)
	{
		// Returns the TelephonyManager phone type; isTablet treats anything other than
		// PHONE_TYPE_NONE as a phone.
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getPhoneType();
	}

	/**
	 * Tabletかどうか判定します.
	 * @param activity 現在Activity
	 * @return タブレットの場合はtrueを返却します
	 */
	public static boolean isTablet(Activity activity)
	{
		// DisplayMetricsクラス用意
		setDisplayMetrics(activity);
		
		// Physical width in inches: the pixel count divided by the horizontal dots per inch.
		float x = m_DisplayMetrics.widthPixels / m_DisplayMetrics.xdpi;
		double y = m_DisplayMetrics.heightPixels / m_DisplayMetrics.ydpi;

		// Diagonal in inches by Pythagoras. For example, 1080 by 1920 pixels at 440 dpi on both
		// axes gives about 2.45 and 4.36 inches and a diagonal near 5.0, so the device is neither
		// a tablet here nor a phablet below.
		double d = Math.sqrt(x * x + y * y);
		
		// Below 6.5 inches a device is never a tablet, whatever its telephony.
		if (d < 6.5)
		{
			m_bTabletFlg = false;
		}
		else
		{
			m_bTabletFlg = true;
			
			// phoneを分離
			if (getPhoneType(activity) != TelephonyManager.PHONE_TYPE_NONE)
			{
				m_bTabletFlg = false;
			}
		}
		
		// The result is also cached for the no-argument isTablet().
		return m_bTabletFlg;
	}
	
	/**
	 * Tabletかどうか判定します.
	 * @return タブレットの場合はtrueを返却します
	 */
	public static boolean isTablet()
	{
		return m_bTabletFlg;
	}
	
	/**
	 * Phablet Sizeかどうか判定します.
	 * @param activity 現在Activity
	 * @return ファブレットの場合はtrueを返却します
	 */
	public static boolean isPhablet(Activity activity)
	{
		// DisplayMetricsクラス用意
		setDisplayMetrics(activity);
		
		float x = m_DisplayMetrics.widthPixels / m_DisplayMetrics.xdpi;
		double y = m_DisplayMetrics.heightPixels / m_DisplayMetrics.ydpi;

		// Same diagonal as isTablet, but with a 5.5 inch threshold and no telephony check, so
		// every device isTablet(Activity) accepts also reports true here.
		double d = Math.sqrt(x * x + y * y);
		
		if (d < 5.5)
		{
			m_bPhabletFlg = false;
		}
		else
		{
			m_bPhabletFlg = true;
		}
		
		// Cached for isPhablet().
		return m_bPhabletFlg;
	}
	
	/**
	 * Phablet Sizeかどうか判定.
	 * @return ファブレットの場合はtrueを返却します
	 */
	public static boolean isPhablet()
	{
		return m_bPhabletFlg;
	}

	/**
	 * 指定した行数で文字列を省略記号へ置換. ※TextViewに指定されているPaddingやMarginが考慮されない
	 * ので、一行分の余裕がある場合のみにしか使わない酔うに注意
	 * @param textView			TextViewクラス
	 * @param lineCount	最大行数
	 * @param type	省略位置のタイプ
	 */
	public static void setMultilineEllipsize(
			final TextView textView,
			int lineCount,
			TextUtils.TruncateAt type)
	{
		// Returns early when the text already fits in the requested number of lines.
		if (lineCount >= textView.getLineCount())
		{
			return;
		}

		// Sums the widths actually used by the first lineCount lines and ellipsizes the text as if
		// it sat on one line of that total width, which only approximates wrapping. The TextView
		// must already have a layout because getLayout() is dereferenced. Example: lines of 300,
		// 280 and 310 pixels with lineCount 2 give a budget of 580 pixels.
		float width = 0;
		for (int i = 0; i < lineCount; i++)
		{
			width += textView.getLayout().getLineMax(i);
		}

		// Replaces the view's text, so the full text is no longer held by the view; type chooses
		// where the ellipsis goes.
		textView.setText(
				TextUtils.ellipsize(
						textView.getText(),
						textView.getPaint(),
						width,
						type));
	}
	
	/**
	 * 年齢を算出します.
	 * @param context Context
	 * @return 年齢
	 */
	public static int calcAge(Context context)
	{
		// Stays 0 when no birthday is stored or the stored value cannot be parsed.
		int nAge = 0;
		// The birthday is stored as yyyyMMdd text, and the literal default marks an unset value.
		String strBirthday = Pref.getString(context, "BIRTHDAY", "未設定");
		
		if (!strBirthday.equals("未設定"))
		{
			// 誕生日の変数（生年月日）
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			
			try
			{
				Calendar cBirthday = Calendar.getInstance();
				// parse throws for text not matching yyyyMMdd, which skips the whole calculation
				// and leaves the age at 0.
				cBirthday.setTime(format.parse(strBirthday));
				
				// 現在の日付
				Calendar cNow = Calendar.getInstance();
				
				// 年齢を計算
				nAge = cNow.get(Calendar.YEAR) - cBirthday.get(Calendar.YEAR);
				
				// 今年まだ誕生日を迎えていない場合は－１
				if (cNow.get(Calendar.MONTH) < cBirthday.get(Calendar.MONTH)) {
					// A later birth month means this year's birthday is still ahead. Example: if
					// the birthday falls on day 15 of the current month and today is day 10, the
					// branch below subtracts one from the year difference instead.
					nAge--;
				} else if (cNow.get(Calendar.MONTH) == cBirthday.get(Calendar.MONTH)) {
					if (cNow.get(Calendar.DAY_OF_MONTH) < cBirthday.get(Calendar.DAY_OF_MONTH)) {
						nAge--;
					}
				}
				
			} catch (Exception e)
			{
				Utility.Trace(e);
			}
		}
		// Age in whole years.
		return nAge;
	}
	
	/**
	 * アセットからファイルをコピーします.
	 * @param context 現在Context
	 * @param strPath コピー先のパス
	 * @param strFile コピーするファイル名
	 * @return 成否
	 */
	public static boolean copyAssets(Context context, String strPath, String strFile)
	{
		// Creates the target directory tree first. An existing file with the target name counts as
		// already copied and is left as it is, so a changed asset never replaces an earlier copy.
		File dir = new File(strPath);
		File file = new File(dir, strFile);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		if (file.exists())
		{
			return true;
		}
		AssetManager assetManager = context.getResources().getAssets();
		InputStream is = null;
		OutputStream os = null;
		byte[] buffer = null;
		int len = 0;
		try
		{
			is = assetManager.open(strFile);
			os = new FileOutputStream(file);
			// The buffer is sized from available(), the number of bytes readable without blocking;
			// each chunk is written until read reports -1.
			buffer = new byte[is.available()];
			while (true)
			{
				len = is.read(buffer);
				if (-1 == len)
				{
					break;
				}
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
			// True means the asset was written out; any open or I/O failure falls through to
			// false.
			return true;
		}
		catch (FileNotFoundException e)
		{
			Utility.Trace(e);
		}
		catch (IOException e)
		{
			Utility.Trace(e);
		}
		return false;
	}

	/**
	 * アセットからファイルをコピーします.
	 * @param context 現在Context
	 * @param strPath コピー先のパス
	 * @param strCopyFile コピーするファイル名
	 * @param strNewFile コピー先のファイル名
	 * @return 成否
	 */
	public static boolean copyAssets(Context context, String strPath, String strCopyFile, String strNewFile)
	{
		// Same flow as the two-name copyAssets, except the asset and target names differ, so the
		// existence check uses strNewFile.
		File dir = new File(strPath);
		File file = new File(dir, strNewFile);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		if (file.exists())
		{
			return true;
		}
		AssetManager assetManager = context.getResources().getAssets();
		InputStream is = null;
		OutputStream os = null;
		byte[] buffer = null;
		int len = 0;
		try
		{
			is = assetManager.open(strCopyFile);
			os = new FileOutputStream(file);
			buffer = new byte[is.available()];
			while (true)
			{
				len = is.read(buffer);
				if (-1 == len)
				{
					break;
				}
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
			return true;
		}
		catch (FileNotFoundException e)
		{
			Utility.Trace(e);
		}
		catch (IOException e)
		{
			Utility.Trace(e);
		}
		return false;
	}
	
	/**
	 * アセットよりテキストを取得します.
	 * @param context 現在Context
	 * @param strFile ファイル名
	 * @return テキスト（失敗した場合は空文字）
	 */
	public static String getAssetsText(Context context, String strFile)
	{
		AssetManager assetManager = context.getResources().getAssets();
		InputStream is = null;
		byte[] buffer = null;
		int len = 0;
		String strText = null;
		
		try
		{
			is = assetManager.open(strFile);

			// Reads in 1 KB chunks into a growable buffer, then decodes all the bytes at once with
			// the platform default charset.
			buffer = new byte[1024];
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while((len = is.read(buffer)) != -1)
			{
				byteArrayOutputStream.write(buffer, 0, len);
			}
			strText = new String(byteArrayOutputStream.toByteArray());
			byteArrayOutputStream.close();
		}
		catch (FileNotFoundException e)
		{
			Utility.Trace(e);
			// Failure returns an empty string rather than null, so callers cannot tell a missing
			// asset from an empty one.
			return "";
		}
		catch (IOException e)
		{
			Utility.Trace(e);
			return "";
		}
		
		return strText;		
	}
	
	/**
	 * フォルダを削除します.
	 * @param file ファイルクラス
	 */
	public static void deleteDir(File file)
	{
		int i;
		
		// A path that does not exist is a no-op.
		if (!file.exists())
		{
			return;
		}
		if (file.isDirectory())
		{
			// Recurses into subdirectories, clearing their contents before deleting the
			// subdirectory itself.
			File[] files = file.listFiles();
			for (i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					deleteDir(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}
		}
		// Also runs for plain files, so passing a file path simply deletes that file; updateTab
		// relies on this for article JSON files.
		file.delete();
	}
	
	/**
	 * フォルダを削除します.
	 * @param file ファイルクラス
	 * @param bDelf 自分も削除
	 */
	public static void deleteDir(File file, boolean bDelf)
	{
		int i;
		
		if (!file.exists())
		{
			return;
		}
		if (file.isDirectory())
		{
			File[] files = file.listFiles();
			for (i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					// Subdirectories are removed entirely through the one-argument form; only the
					// top-level directory honours bDelf.
					deleteDir(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}
		}
		
		// With bDelf false the directory is emptied but kept.
		if (bDelf)
		{
			file.delete();
		}
	}
	
	/**
	 * タブデータを取得します.
	 * @param strAllJSONText JSONテキスト
	 * @param showtype 表示タイプ
	 */
	public static TabListData getTabListData(String strAllJSONText, ShowType showtype)
	{
		// Parses header.delivery_date into m_strDate and each entry of tabs, with its genres, into
		// TabData. A missing required key or wrong type anywhere aborts the whole parse with null
		// instead of skipping the bad tab.
		JSONArray jsonTabArray;
		TabListData tabListData = new TabListData();
		ArrayList<TabData> tagList = new ArrayList<>();
		
		// JSONデータの解析
		try
		{
			// 表示タイプ取得
			JSONObject jsonRoot = new JSONObject(strAllJSONText);
			JSONObject jsonHeader = jsonRoot.getJSONObject("header");
			// Kept as text; getTabListData(Context, ShowType, boolean) and tabUpdate later parse
			// it as yyyy/MM/dd HH:mm:ss to compare versions of the list.
			tabListData.m_strDate = jsonHeader.getString("delivery_date");
			
			// タブ配列を取得
			jsonTabArray = jsonRoot.getJSONArray("tabs");
			int tabCount = jsonTabArray.length();
			
			for(int n = 0; n < tabCount; n++)
			{
				// 個別ジャンル取得
				JSONObject jsonTabObject = jsonTabArray.getJSONObject(n);
				
				// JSONデータをクラスにセット
				final TabData model = new TabData();
				model.m_strCode = jsonTabObject.getString("code");
				model.m_strName = jsonTabObject.getString("name");
				// category is one-based in the JSON and is shifted to zero-based before
				// conversion; saveTabJson adds the one back.
				model.m_TabType = TabType.convert(jsonTabObject.getInt("category") - 1);
				// show_type is passed through without an offset, and saveTabJson writes the
				// ordinal unchanged.
				model.m_ShowType = ShowType.convert(jsonTabObject.getInt("show_type"));
				model.m_nOrder = jsonTabObject.getInt("order");

				//　下位層のジャンルデータ取得
				JSONArray jsonGenreArray = jsonTabObject.getJSONArray("genres");
				int genreCount = jsonGenreArray.length();
				model.m_GenreList = new ArrayList<>(genreCount);
				for(int i = 0; i < genreCount; i++)
				{
					JSONObject jsonGenreObject = jsonGenreArray.getJSONObject(i);
					final GenreData item = new GenreData();
					// Each genre keeps a back reference to its parent tab.
					item.m_TabData = model;
					item.m_strCode = jsonGenreObject.getString("code");
					item.m_strName = jsonGenreObject.getString("name");
					item.m_GenreType = GenreType.convert(jsonGenreObject.getInt("category") - 1);
					// layout is optional; when it is absent optInt yields 0, so LayoutType.convert
					// receives -1.
					item.m_LayoutType = LayoutType.convert(jsonGenreObject.optInt("layout") - 1);
					model.m_GenreList.add(item);
				}
				
				// JSONデータをリストに追加
				if (showtype == ShowType.ALL || model.m_ShowType == showtype)
				{
					tagList.add(model);
				}
			}
		}
		catch (JSONException e)
		{
			Utility.Trace(e);
			return null;
		}
			
		// Sorted by TabData's natural ordering; the header date is set even when no tab matches.
		Collections.sort(tagList);
		tabListData.m_List = tagList;		
		return tabListData;
	}

	/**
	 * タブ一覧を取得します.
	 * @param context 現在Context
	 * @param showtype 表示タイプ
	 * @return タブ理リスト
	 */
	public static TabListData getTabListData(Context context, ShowType showtype)
	{
		// Preferenceより取得
		String strJsonAll = Pref.getString(context, "TAB_LIST", null);
		// The preference is the primary copy. The file is read only when nothing is cached, and it
		// is then cached with a synchronous commit.
		if (strJsonAll == null)
		{
			// JSONファイルから読み込む
			strJsonAll = getJsonString(context.getFilesDir().getAbsolutePath() + "/file/genre.json");
			if (strJsonAll == null)
			{
				return null;
			}
			Pref.putString(context, "TAB_LIST", strJsonAll).commit();
		}
		
		// Null from the parser means the cached text is not valid tab JSON.
		TabListData tabList = getTabListData(strJsonAll, showtype);
		if (tabList == null)
		{
			return null;
		}
		return tabList;
	}

	/**
	 * タブ一覧を取得します.
	 * @param context 現在Context
	 * @param showtype 表示タイプ
	 * @return タブ理リスト
	 */
	public static TabListData getTabListData(Context context, ShowType showtype, boolean bCheckNewData)
	{
		// This variant can also merge the genre.json file into the cached list when bCheckNewData
		// is set.
		TabListData curData = null;

		// Preferenceより取得
		String strJsonAll = Pref.getString(context, "TAB_LIST", null);
		if (strJsonAll == null)
		{
			// JSONファイルから読み込む
			strJsonAll = getJsonString(context.getFilesDir().getAbsolutePath() + "/file/genre.json");
			if (strJsonAll == null)
			{
				return null;
			}
			Pref.putString(context, "TAB_LIST", strJsonAll).commit();
		}
		
		// 現在のデータを取得
		curData = getTabListData(strJsonAll, showtype);
		if (curData == null)
		{
			return null;
		}
		
		// 必要があれば、JSONファイルが読み込めるか確認する
		if (bCheckNewData)
		{
			// Reads the file again even if it was just used to seed the cache, in which case both
			// delivery dates are equal.
			String strJsonNew = getJsonString(context.getFilesDir().getAbsolutePath() + "/file/genre.json");
			if (strJsonNew != null)
			{
				// Parsed with ShowType.ALL so every tab in the file takes part in the merge.
				TabListData newData = getTabListData(strJsonNew, ShowType.ALL);
				if (newData != null)
				{
					// デリバリー日で比較
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

					Date orgDate = null;
					Date newDate = null;

					try
					{
						// Both dates must match yyyy/MM/dd HH:mm:ss; if either does not, the
						// filtered cached data is returned unchanged.
						orgDate = format.parse(curData.m_strDate);
						newDate = format.parse(newData.m_strDate);
					}
					catch(ParseException e)
					{
						Utility.Trace(e);
						return curData;
					}
					
					// 比較側の日付が後でなければ、更新する
					if (!newDate.after(orgDate))
					{
						// The whole stored list is merged and saved, then read back with the show type.
						TabListData allData = getTabListData(strJsonAll, ShowType.ALL);
						// updateTab may delete the files of removed tabs and renumbers the order.
						// allData keeps the cached delivery date, so the saved header date does
						// not change on this path.
						ArrayList<TabData> newInfo = updateTab(context, allData.m_List,	newData.m_List);
						if (newInfo != null)
						{
							allData.m_List = newInfo;
							saveTabJson(context, allData);
							// Reloads through the cache so the returned list is the saved merge
							// filtered by showtype; if that reload fails, the result is null.
							curData = getTabListData(context, showtype);
						}
					}
				}
			}
		}
		
		return curData;
	}
	
	/**
	 * タブ情報を更新します.
	 * @param context 現在Context
	 */
	public static boolean tabUpdate(Context context)
	{
		// Returns true only when the file is strictly newer than the cache and the merged list was
		// saved. An equal or older file, a missing file or a parse failure yields false.
		TabListData curData = null;

		// Preferenceより取得
		String strJsonAll = Pref.getString(context, "TAB_LIST", null);
		if (strJsonAll == null)
		{
			// JSONファイルから読み込む
			strJsonAll = getJsonString(context.getFilesDir().getAbsolutePath() + "/file/genre.json");
			if (strJsonAll == null)
			{
				return false;
			}
			Pref.putString(context, "TAB_LIST", strJsonAll).commit();
		}
		
		// 現在のデータを取得
		curData = getTabListData(strJsonAll, ShowType.ALL);
		if (curData == null)
		{
			return false;
		}

		// JSONファイルを読み込む
		strJsonAll = getJsonString(context.getFilesDir().getAbsolutePath() + "/file/genre.json");
		if (strJsonAll != null)
		{
			TabListData newData = getTabListData(strJsonAll, ShowType.ALL);
			if (newData != null)
			{
				// デリバリー日で比較
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

				Date orgDate = null;
				Date newDate = null;

				try
				{
					orgDate = format.parse(curData.m_strDate);
					newDate = format.parse(newData.m_strDate);
				}
				catch(ParseException e)
				{
					Utility.Trace(e);
					// Unparseable dates count as no update.
					return false;
				}
				
				// 新しいファイルの方が新しければ、更新する
				if (newDate.after(orgDate))
				{
					ArrayList<TabData> newInfo = updateTab(context, curData.m_List,	newData.m_List);
					// Advances the cached header date to the file's date, so a later call with the
					// same file does not merge again.
					curData.m_strDate = newData.m_strDate;
					if (newInfo != null)
					{
						curData.m_List = newInfo;
						// Returns the preference commit result.
						return saveTabJson(context, curData);
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * タブ情報を取得します.
	 * @param str JSONテキスト
	 * @param showtype 表示タイプ
	 */
	public static ArrayList<TabData> getTabList(String str, ShowType showtype)
	{
		// Same parse as getTabListData(String, ShowType), except the header is not read; returns
		// only the sorted tab list, or null on any JSONException.
		JSONArray jsonTabArray;
		ArrayList<TabData> tagList = new ArrayList<>();
		
		// JSONデータの解析
		try
		{
			// チェックオブジェクト取得
			JSONObject jsonRoot = new JSONObject(str);
			
			// タブ配列を取得
			jsonTabArray = jsonRoot.getJSONArray("tabs");
			int tabCount = jsonTabArray.length();
			
			for(int n = 0; n < tabCount; n++)
			{
				// 個別ジャンル取得
				JSONObject jsonTabObject = jsonTabArray.getJSONObject(n);
				
				// JSONデータをクラスにセット
				final TabData model = new TabData();
				model.m_strCode = jsonTabObject.getString("code");
				model.m_strName = jsonTabObject.getString("name");
				model.m_TabType = TabType.convert(jsonTabObject.getInt("category") - 1);
				model.m_ShowType = ShowType.convert(jsonTabObject.getInt("show_type"));
				model.m_nOrder = jsonTabObject.getInt("order");
				
				//　下位層のジャンルデータ取得
				JSONArray jsonGenreArray = jsonTabObject.getJSONArray("genres");
				int genreCount = jsonGenreArray.length();
				model.m_GenreList = new ArrayList<>(genreCount);
				for(int i = 0; i < genreCount; i++)
				{
					JSONObject jsonGenreObject = jsonGenreArray.getJSONObject(i);
					final GenreData item = new GenreData();
					item.m_TabData = model;
					item.m_strCode = jsonGenreObject.getString("code");
					item.m_strName = jsonGenreObject.getString("name");
					item.m_GenreType = GenreType.convert(jsonGenreObject.getInt("category") - 1);
					item.m_LayoutType = LayoutType.convert(jsonGenreObject.optInt("layout") - 1);
					model.m_GenreList.add(item);
				}
				
				// JSONデータをリストに追加
				if (showtype == ShowType.ALL || model.m_ShowType == showtype)
				{
					tagList.add(model);
				}
			}
		}
		catch (JSONException e)
		{
			Utility.Trace(e);
			return null;
		}

		Collections.sort(tagList);				
		return tagList;
	}

	/**
	 * タブ一覧を取得します.
	 * @param context 現在Context
	 * @param showtype 表示タイプ
	 * @return タブ理リスト
	 */
	public static ArrayList<TabData> getTabList(Context context, ShowType showtype)
	{
		ArrayList<TabData> tagList = new ArrayList<>();
		
		// Preferenceより取得
		String strJsonAll = Pref.getString(context, "TAB_LIST", null);
		// If neither the cache nor the file is available, the list is empty.
		if (strJsonAll == null)
		{
			// JSONファイルから読み込む
			strJsonAll = getJsonString(context.getFilesDir().getAbsolutePath() + "/file/genre.json");
			if (strJsonAll != null)
			{
				Pref.putString(context, "TAB_LIST", strJsonAll).commit();
			}
			else
			{
				return tagList;
			}
		}
		
		// A parse failure gives null, which differs from the empty list returned when no source
		// exists.
		tagList = getTabList(strJsonAll, showtype);
		if (tagList == null)
		{
			return null;
		}
		
		// ソートします.
		Collections.sort(tagList);
				
		return tagList;
	}
	
	/**
	 * 保存しているタブ情報と新しく取得したタブ情報と比較し、新しいタブ情報を生成します.
	 * @param context 現在Context
	 * @param lstSavedInfo 以前のタブ情報
	 * @param lstNewInfo 新しータブ情報
	 * @return 新しいタブ情報
	 */
	private static ArrayList<TabData> updateTab(final Context context, ArrayList<TabData> lstSavedInfo, ArrayList<TabData> lstNewInfo)
	{
		// Builds the merged list in stages: tabs new in lstNewInfo first, then saved tabs that
		// still exist, then refreshed names and genres, then renumbered order. Example: saved A,
		// B, C and new B, C, D give D, B, C with orders 1, 2, 3, and A's image folder and article
		// file are deleted. Membership is tested with indexOf, that is, TabData equality.
		ArrayList<TabData> newList = new ArrayList<>();
		
		// Sorts the caller's list in place so surviving saved tabs keep their existing relative
		// order.
		Collections.sort(lstSavedInfo);
		
		// 以前のリストに追加されていないものがあれば、新しいリストの先頭に追加
		int newTabCount = lstNewInfo.size();
		for (int n = 0; n < newTabCount; n++)
		{
			TabData tabData = lstNewInfo.get(n);
			// Tabs absent from the saved list are added in the order the new data gives them,
			// ahead of every saved tab.
			if (lstSavedInfo.indexOf(tabData) == -1)
			{
				newList.add(tabData);
			}
		}

		int orgTabCount = lstSavedInfo.size();
		for (int n = 0; n < orgTabCount; n++)
		{
			TabData tabData = lstSavedInfo.get(n);
			if (lstNewInfo.indexOf(tabData) != -1)
			{
				// 新しいタブリストにも存在していれば、追加
				newList.add(tabData);
			}
			else
			{
				// 新しいタブリストにないので、タブ削除したということなので削除します.
				File imgDir = new File(context.getFilesDir().getAbsolutePath() + "/img/" + tabData.m_strCode );
				Utility.deleteDir(imgDir);
				File jsonFile = new File(context.getFilesDir().getAbsolutePath() + "/file/",
						String.format("article_%s.json", tabData.m_strCode));
				Utility.deleteDir(jsonFile);
			}
		}
		
		// 持っているタブリストのデータをいくつかコピーする
		orgTabCount = newList.size();
		for (int n = 0; n < orgTabCount; n++)
		{
			// For tabs that came from the new list, orgTab and newTab are the same object, so the
			// copy below is onto itself.
			TabData orgTab = newList.get(n);
			int idx = lstNewInfo.indexOf(orgTab);
			if (idx != -1)
			{
				TabData newTab = lstNewInfo.get(idx);
				int genreCount = newTab.m_GenreList.size();
				for (int i = 0; i < genreCount; i++)
				{
					GenreData newGenre = newTab.m_GenreList.get(i);
					// A genre that existed before keeps the layout from the saved data; new genres
					// keep the layout from the new data.
					int nGenreIndex = orgTab.m_GenreList.indexOf(newGenre);
					if (nGenreIndex != -1)
					{
						newGenre.m_LayoutType = orgTab.m_GenreList.get(nGenreIndex).m_LayoutType;
					}
				}
				
				// Genres and name come from the new data, while the code, tab type and show type
				// of a saved entry stay as saved.
				orgTab.m_GenreList = newTab.m_GenreList;
				orgTab.m_strName = newTab.m_strName;
			}
		}
		
		// OrderのIndex値を確定させる.
		orgTabCount = newList.size();
		for (int n = 0; n < orgTabCount; n++)
		{
			TabData orgTab = newList.get(n);
			// Order becomes the one-based position in the merged list, overwriting both the saved
			// and the new values.
			orgTab.m_nOrder = n + 1;
		}
		
		return newList;
	}

	/**
	 * タブ情報をJSONに作成します.
	 * @param context 現在Context
	 * @param tabList タブリスト
	 */
	public static boolean saveTabJson(Context context, TabListData tabList)
	{
		// Serializes into the same shape that getTabListData(String, ShowType) reads, so a saved
		// list round-trips through the TAB_LIST preference.
		boolean bRes = false;
	    try
	    {
	    	JSONObject jsonRoot = new JSONObject();
	    	
	    	// ヘッダー
	    	JSONObject jsonHeader = new JSONObject();
	    	// The delivery date is the only header field written.
	    	jsonHeader.put("delivery_date", tabList.m_strDate);
	    	jsonRoot.put("header", jsonHeader);

	    	// タブリストデータの書き込み
	        JSONArray jsonArray= new JSONArray();
	        int orgTabCount = tabList.m_List.size();
	        for (int n = 0; n < orgTabCount; n++)
	        {
	        	TabData tabData = tabList.m_List.get(n);
	        	
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("code", tabData.m_strCode);
	            jsonObject.put("name", tabData.m_strName);
	            // The offsets mirror the parser: category and layout are written as ordinal plus
	            // one, show type as the plain ordinal.
	            jsonObject.put("category", tabData.m_TabType.ordinal() + 1);
	            jsonObject.put("show_type", tabData.m_ShowType.ordinal());
	            jsonObject.put("order", tabData.m_nOrder);
	            
		        // ジャンルを設定
		        JSONArray jsonGenreArray = new JSONArray();
		        int genreCount = tabData.m_GenreList.size();
		        for (int i = 0; i < genreCount; i++)
		        {
		            JSONObject jsonGenreObject = new JSONObject();
		        	GenreData genreData = tabData.m_GenreList.get(i);
		        	jsonGenreObject.put("code", genreData.m_strCode);
		        	jsonGenreObject.put("name", genreData.m_strName);
		        	jsonGenreObject.put("category", genreData.m_GenreType.ordinal() + 1);
		        	jsonGenreObject.put("layout", genreData.m_LayoutType.ordinal() + 1);
		        	jsonGenreArray.put(jsonGenreObject);
		        }
		        
		        jsonObject.put("genres", jsonGenreArray);
	            jsonArray.put(jsonObject);
	        }
	        jsonRoot.put("tabs", jsonArray);
	        // The result is the synchronous commit outcome; any exception, such as a null enum
	        // field, leaves it false.
	        bRes = Pref.putString(context, "TAB_LIST", jsonRoot.toString()).commit();
	    }
	    catch (Exception e)
	    {
	    	Utility.Trace(e);
	    }
	    return bRes;
	}

	/**
	 * 指定したパスからJSONテキストを読み込みます.
	 * @param strPath パス
	 * @return JSONファイル
	 */
	public static String getJsonString(String strPath)
	{
		// ファイルの存在チェック
		File file = new File(strPath);
		// Returns null for a missing file, and also when reading fails, because strText is set
		// only after the whole file has been read.
		if (!file.exists())
		{
			return null;
		}
		
		java.io.FileInputStream fis = null;
		byte[] buffer = null;
		int len = 0;
		String strText = null;
		try
		{
			fis = new FileInputStream(file);
			buffer = new byte[1024];
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while((len = fis.read(buffer)) != -1)
			{
				byteArrayOutputStream.write(buffer, 0, len);
			}
			// Decoded with the platform default charset.
			strText = new String(byteArrayOutputStream.toByteArray());
			byteArrayOutputStream.close();
		}
		catch (FileNotFoundException e)
		{
			Utility.Trace(e);
		}
		catch (IOException e)
		{
			Utility.Trace(e);
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch (IOException e)
			{
				Utility.Trace(e);
			}
		}
		
		return strText;
	}
	
	/**
	 * 指定したパスからファイルデータを読み込みます.
	 * @param strPath パス
	 * @return ファイル
	 */
	public static byte[] getFileData(String strPath)
	{
		// ファイルの存在チェック
		File file = new File(strPath);
		// Same read loop as getJsonString, but returns the raw bytes; null for a missing file or a
		// read failure.
		if (!file.exists())
		{
			return null;
		}

		java.io.FileInputStream fis = null;
		byte[] buffer = null;
		byte[] rawData = null;
		int len = 0;
		
		try
		{
			fis = new FileInputStream(file);
			buffer = new byte[1024];
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while((len = fis.read(buffer)) != -1)
			{
				byteArrayOutputStream.write(buffer, 0, len);
			}
			rawData = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
		}
		catch (FileNotFoundException e)
		{
			Utility.Trace(e);
		}
		catch (IOException e)
		{
			Utility.Trace(e);
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch (IOException e)
			{
				Utility.Trace(e);
			}
		}
		
		return rawData;
	}
	
	/**
	 * JSONから記事リストを取得します.
	 * @param context 現在Context
	 * @param strPath パス
	 * @return コンテンツリスト
	 */
	public static ArrayList<ContentsData> getContentsDataList(Context context, String strPath)
	{
		// Returns an empty list when the file is missing; a JSON error part-way keeps the articles
		// parsed before it.
		String jsonStr = null;
		ArrayList<ContentsData> contentsArray = new ArrayList<>();
		JSONObject jsonRoot;
		JSONArray jsonArray;
		
		jsonStr = getJsonString(strPath);
		if (jsonStr != null)
		{
			try
			{
				// Rootとなるオブジェクト
				jsonRoot = new JSONObject(jsonStr);
				
				// ArticleのJSONArray取得
				jsonArray = jsonRoot.getJSONArray("article");
				int articleCount = jsonArray.length();
				for (int n = 0; n < articleCount; n++)
				{
					JSONObject jsonArticle = jsonArray.getJSONObject(n); 
					ContentsData contentsData = new ContentsData();
					
					contentsData.m_strId = jsonArticle.getString("id");
					// update_date is optional and defaults to empty, while id, date, title and url
					// are required.
					contentsData.m_strUpdateDate = jsonArticle.optString("update_date", "");
					contentsData.m_strDate = jsonArticle.getString("date");
					SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					SimpleDateFormat displayFormat = new SimpleDateFormat("M/d(E) HH:mm");
					try
					{
						// Reformats yyyy/MM/dd HH:mm:ss into a short month/day, weekday and time
						// string in the default locale; on a parse failure the raw date text is
						// kept.
						contentsData.m_strDate = displayFormat.format(parseFormat.parse(contentsData.m_strDate));
					}
					catch (Exception e)
					{
						Utility.Trace(e);
					}
					String strText = jsonArticle.getString("title");
					// Splits a bracketed label out of the title. Example: "AAA【BBB】CCC" gives
					// m_strTitle "BBB" and m_strText "AAACCC". Only the first 【 and the first 】
					// are used; if either is missing or 】 comes first, the whole title becomes the
					// text and m_strTitle is not set.
					int nStartIndex = strText.indexOf("【");
					if (nStartIndex == -1)
					{
						contentsData.m_strText = strText;
					}
					else
					{
						int nEndIndex = strText.indexOf("】");
						if (nEndIndex == -1)
						{
							contentsData.m_strText = strText;
						}
						else
						{
							if (nEndIndex < nStartIndex)
							{
								contentsData.m_strText = strText;
							}
							else
							{
								// タイトルを切り取ります
								contentsData.m_strTitle = strText.substring(nStartIndex + 1, nEndIndex);
								contentsData.m_strText = "";
								contentsData.m_strText += strText.substring(0, nStartIndex);
								contentsData.m_strText += strText.substring(nEndIndex + 1);
							}
						}
					}
					
					contentsData.m_strURL = jsonArticle.getString("url");
					// optString without a default yields an empty string when url_smp is absent.
					contentsData.m_strSpURL = jsonArticle.optString("url_smp");
					contentsData.m_strThumbnailLargeURL = jsonArticle.optString("photo_large_url", "");
					contentsData.m_strThumbnailSmallURL = jsonArticle.optString("photo_small_url", "");
					
					if (contentsData.m_strThumbnailLargeURL.length() > 0)
					{
						// The thumbnail file name is the part after the last slash, so "x/y/z.jpg"
						// gives "z.jpg"; with no slash the whole URL is kept.
						contentsData.m_strThumbnailLarge = contentsData.m_strThumbnailLargeURL.substring(contentsData.m_strThumbnailLargeURL.lastIndexOf("/") + 1);
					}
					
					if (contentsData.m_strThumbnailSmallURL.length() > 0)
					{
						contentsData.m_strThumbnailSmall = contentsData.m_strThumbnailSmallURL.substring(contentsData.m_strThumbnailSmallURL.lastIndexOf("/") + 1);
					}
					
					contentsArray.add(contentsData);
				}
			}
			catch (JSONException e)
			{
				Utility.Trace(e);
			}
		}
		return contentsArray;
	}

	/**
	 * 特集情報を取得します.
	 * @param context 現在Context
	 * @param strPath パス
	 * @return 特集リスト
	 */
	public static ArrayList<FeatureData> getFeatureDataList(Context context, String strPath)
	{
		// Reads the feature array; each feature keeps at most its first three articles.
		String jsonStr = null;
		JSONArray jsonArray;
		JSONArray jsonArticleArray;
		JSONObject jsonFeatureObject;
		JSONObject jsonDetailObject;
		JSONObject jsonRoot;
		ArrayList<FeatureData> resultArray = new ArrayList<>();
		
		jsonStr = getJsonString(strPath);
		if (jsonStr != null)
		{
			try
			{
				jsonRoot = new JSONObject(jsonStr);
				
				jsonArray = jsonRoot.getJSONArray("feature");
				int featureCount = jsonArray.length();
				for (int n = 0; n < featureCount; n++)
				{
					jsonFeatureObject = jsonArray.getJSONObject(n);
					
					FeatureData data = new FeatureData();
					data.m_strTitle = jsonFeatureObject.getString("title");
					data.m_strURL = jsonFeatureObject.getString("url");
					data.m_strSpURL = jsonFeatureObject.optString("url_smp");
					// Unlike the article list, the thumbnail URL defaults to null, so
					// m_strThumbnail stays unset when the key is missing or empty.
					data.m_strThumbnailURL = jsonFeatureObject.optString("photo_url", null);
					if (data.m_strThumbnailURL != null && data.m_strThumbnailURL.length() > 0)
					{
						data.m_strThumbnail = data.m_strThumbnailURL.substring(data.m_strThumbnailURL.lastIndexOf( "/") + 1);
					}
					data.m_strUpdateDate = jsonFeatureObject.getString("update_date");
					
					// 3記事だけ取得
					jsonArticleArray = jsonFeatureObject.getJSONArray("article");
					int articleCount = jsonArticleArray.length();
					// Caps the article count at three; the list is allocated with capacity three
					// to match.
					if (articleCount > 3)
					{
						articleCount = 3;
					}
					data.m_List = new ArrayList<>(3);
					for (int i = 0; i < articleCount; i++)
					{
						jsonDetailObject = jsonArticleArray.getJSONObject(i);
						
						FeatureDetailData detailData = new FeatureDetailData();
						detailData.m_strId               = jsonDetailObject.getString("id");
						detailData.m_strDate             = jsonDetailObject.getString("date");
						String strText = jsonDetailObject.getString("title");
						
						// Same bracket split as in getContentsDataList.
						int nStartIndex = strText.indexOf("【");
						if (nStartIndex == -1)
						{
							detailData.m_strText = strText;
						}
						else
						{
							int nEndIndex = strText.indexOf("】");
							if (nEndIndex == -1)
							{
								detailData.m_strText = strText;
							}
							else
							{
								if (nEndIndex < nStartIndex)
								{
									detailData.m_strText = strText;
								}
								else
								{
									// タイトルを切り取ります
									detailData.m_strTitle = strText.substring(nStartIndex + 1, nEndIndex);
									
									detailData.m_strText = "";
									detailData.m_strText += strText.substring(0, nStartIndex);
									detailData.m_strText += strText.substring(nEndIndex + 1);
								}
							}
						}
						
						detailData.m_strURL              = jsonDetailObject.getString("url");
						detailData.m_strSpURL              = jsonDetailObject.optString("url_smp");
						
						detailData.m_strUpdateDate       = jsonDetailObject.getString("update_date");
						// The date is reformatted only when non-empty; update_date is required on
						// both features and their articles.
						if (detailData.m_strDate != null && detailData.m_strDate.length() > 0)
						{
							SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							SimpleDateFormat displayFormat = new SimpleDateFormat("M/d(E) HH:mm");
							try
							{
								detailData.m_strDate = displayFormat.format(parseFormat.parse(detailData.m_strDate));
							}
							catch (Exception e)
							{
								Utility.Trace(e);
							}
						}
						data.m_List.add(detailData);
					}
					resultArray.add(data);
				}
			}
			catch (JSONException e)
			{
				Utility.Trace(e);
			}
		}

		return resultArray;
	}

	/**
	 * アクセスランキングリストを取得します.
	 * @param context 現在Context
	 * @param strPath パス
	 * @return ランキングリスト
	 */
	public static ArrayList<RankingData> getAccessRankingDataList(Context context, String strPath)
	{
		// Reads body.ranking; any exception outside the date conversion ends parsing and returns
		// the ranks collected so far.
		JSONArray jsonItems;
		ArrayList<RankingData> list = new ArrayList<>(20);
		String jsonData = Utility.getJsonString(strPath);
		
		try
		{
			if (jsonData != null)
			{
				JSONObject jsonRoot = new JSONObject(jsonData);
				jsonRoot = jsonRoot.getJSONObject("body");
				jsonItems = jsonRoot.getJSONArray("ranking");
				int rankingCount = jsonItems.length();
				for (int n = 0; n < rankingCount; n++)
				{
					JSONObject jsonItem = jsonItems.getJSONObject(n);
					RankingData rankingData = new RankingData();
					
					// The rank is taken from the JSON as is, not from the array position.
					rankingData.m_nRank = jsonItem.getInt("rank");
					String strTitle = jsonItem.getString("title");
					int nStartIndex = strTitle.indexOf("【");
					if (nStartIndex == -1)
					{
						rankingData.m_strText = strTitle;
					}
					else
					{
						int nEndIndex = strTitle.indexOf("】");
						if (nEndIndex == -1)
						{
							rankingData.m_strText = strTitle;
						}
						else
						{
							if (nEndIndex < nStartIndex)
							{
								rankingData.m_strText = strTitle;
							}
							else
							{
								// タイトルを切り取ります
								rankingData.m_strTitle = strTitle.substring(nStartIndex + 1, nEndIndex);
								
								rankingData.m_strText = "";
								rankingData.m_strText += strTitle.substring(0, nStartIndex);
								rankingData.m_strText += strTitle.substring(nEndIndex + 1);
							}
						}
					}
					rankingData.m_strURL = jsonItem.getString("url");
					rankingData.m_strDate = jsonItem.getString("timestamp");
					if (rankingData.m_strDate != null && rankingData.m_strDate.length() > 0)
					{
						SimpleDateFormat parseFormat = null;
						
						// timestamp comes in two forms: text with slashes is read as yyyy/MM/dd
						// HH:mm:ss, anything else as yyyyMMddHHmm.
						if (rankingData.m_strDate.contains("/"))
						{
							parseFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						}
						else
						{
							parseFormat = new SimpleDateFormat("yyyyMMddHHmm");
						}
						
						SimpleDateFormat displayFormat = new SimpleDateFormat("M/d(E) HH:mm");
						try
						{
							rankingData.m_strDate = displayFormat.format(parseFormat.parse(rankingData.m_strDate));
						}
						catch (Exception e)
						{
							Utility.Trace(e);
						}
					}
					// image_path defaults to empty, which leaves m_strThumbnail unset.
					rankingData.m_strThumbnailURL = jsonItem.optString("image_path", "");
					if (rankingData.m_strThumbnailURL.length() > 0)
					{
						rankingData.m_strThumbnail = rankingData.m_strThumbnailURL.substring(rankingData.m_strThumbnailURL.lastIndexOf("/") + 1);
					}
					list.add(rankingData);
				}
			}
		}
		catch (Exception e)
		{
			Utility.Trace(e);
		}
		
		return list;
	}

	/**
	 * 瞬間風速リストを取得します.
	 * @param context 現在Context
	 * @return ランキングリスト
	 */
	public static ArrayList<RankingData> getInstantaneusRankingDataList(Context context)
	{
		JSONArray jsonItems;

		ArrayList<RankingData> list = new ArrayList<>(10);

		// A missing file gives an empty list without any parse attempt.
		String strPath = context.getFilesDir().getAbsolutePath() + "/file/instantaneous_ranking.json";
		File f = new File(strPath);
		if (!f.exists())
		{
			return list;
		}

		String jsonData = Utility.getJsonString(strPath);
		
		try
		{
			if (jsonData != null)
			{
				JSONObject jsonRoot = new JSONObject(jsonData);
				// Items come from the pages array, and their order is the ranking.
				jsonItems = jsonRoot.getJSONArray("pages");
				int itemCount = jsonItems.length();
				for (int n = 0; n < itemCount; n++)
				{
					JSONObject jsonItem = jsonItems.getJSONObject(n);
					RankingData rankingData = new RankingData();
					
					// The rank is the one-based array position because the items carry no rank
					// field.
					rankingData.m_nRank = n + 1;
					
					String strTitle = jsonItem.getString("title");
					int nStartIndex = strTitle.indexOf("【");
					if (nStartIndex == -1)
					{
						rankingData.m_strText = strTitle;
					}
					else
					{
						int nEndIndex = strTitle.indexOf("】");
						if (nEndIndex == -1)
						{
							rankingData.m_strText = strTitle;
						}
						else
						{
							if (nEndIndex < nStartIndex)
							{
								rankingData.m_strText = strTitle;
							}
							else
							{
								// タイトルを切り取ります
								rankingData.m_strTitle = strTitle.substring(nStartIndex + 1, nEndIndex);
								
								rankingData.m_strText = "";
								rankingData.m_strText += strTitle.substring(0, nStartIndex);
								rankingData.m_strText += strTitle.substring(nEndIndex + 1);
							}
						}
					}
					
					// パスをURLに変換します
					String strURL = jsonItem.getString("path");
					// Relative paths get the ranking domain prefixed; values that already contain
					// the domain are used unchanged.
					if (!strURL.contains(Define.URL_INSTANTANEOUS_RANKING_DOMAIN))
					{
						strURL = Define.URL_INSTANTANEOUS_RANKING_DOMAIN + strURL;
					}
					rankingData.m_strURL = strURL;
					
					list.add(rankingData);
				}
			}
		}
		catch (Exception e)
		{
			Utility.Trace(e);
		}

		return list;
	}

	/**
	 * ソーシャルランキングリストを取得します.
	 * @param context 現在Context
	 * @return ランキングリスト
	 */
	public static ArrayList<RankingData> getSocialRankingDataList(Context context)
	{
		ArrayList<RankingData> arrayList = new ArrayList<>(10);

		// XMLファイル読み込み
		String strPath = context.getFilesDir().getAbsolutePath() + "/file//social_ranking.xml";
		File f = new File(strPath);
		if (!f.exists())
		{
			return arrayList;
		}
		
		try
		{
			// ニュースデータを読み込む
			RankingData rankingData = null;
			
			// One Calendar is reused for every pubDate conversion.
			Calendar calendarData = Calendar.getInstance();
			
			FileInputStream fileinputstream = new FileInputStream(strPath);
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(fileinputstream));
			XmlPullParser xmlpullparser = Xml.newPullParser();
			xmlpullparser.setInput(bufferedreader);
			int eventType = xmlpullparser.getEventType();
			// Name of the most recent start or end tag; each TEXT event is attributed to it.
			String currentTag = "";
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					currentTag = xmlpullparser.getName();
					
					// A new record starts at each item start tag; text outside an item is ignored
					// because rankingData is null there.
					if(currentTag.equals("item"))
					{
						// tagがitemだった場合は記事作成
						rankingData = new RankingData();
					}
					break;
					
				case XmlPullParser.END_TAG:
					currentTag = xmlpullparser.getName();
					// The record is added only at its closing item tag, and the reference is
					// cleared so later elements belong to no record until the next item.
					if(currentTag.equals("item") && rankingData != null)
					{
						// 記事追加
						arrayList.add(rankingData);
						rankingData = null;
					}
					break;
					
				case XmlPullParser.TEXT:
					if (rankingData != null)
					{
						if(currentTag.equals("link"))
						{
							String strText = xmlpullparser.getText();
							// Because currentTag also takes the names of end tags, whitespace
							// between elements is reported under the last tag seen; the trim check
							// keeps that whitespace from overwriting a value.
							if (strText != null && strText.trim().length() > 0)
							{
								rankingData.m_strURL = strText;
							}
						}
						else if(currentTag.equals("title"))
						{
							String strText = xmlpullparser.getText();
							if (strText != null && strText.trim().length() > 0)
							{
								int nStartIndex = strText.indexOf("【");
								if (nStartIndex != -1)
								{
									int nEndIndex = strText.indexOf("】");
									if (nEndIndex != -1)
									{
										if (nEndIndex < nStartIndex)
										{
											rankingData.m_strText = strText;
										}
										else
										{
											// タイトルを切り取ります
											rankingData.m_strTitle = strText.substring(nStartIndex + 1, nEndIndex);
											rankingData.m_strText = "";
											
											rankingData.m_strText += strText.substring(0, nStartIndex);
											rankingData.m_strText += strText.substring(nEndIndex + 1);
										}
									}
									else
									{
										rankingData.m_strText = strText;
									}
								}
								else
								{
									rankingData.m_strText = strText;
								}
							}
						}
						else if(currentTag.equals("pubDate"))
						{
							// 時間を取得
							String strText = xmlpullparser.getText();
							if (strText != null && strText.trim().length() > 0)
							{
								rankingData.m_strDate = strText;
								
								// 変更してやる
								SimpleDateFormat parseFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
								SimpleDateFormat displayFormat = new SimpleDateFormat("M/d(E) HH:mm");
								try
								{
									calendarData.setTime(parseFormat.parse(rankingData.m_strDate));
									calendarData.add(Calendar.HOUR_OF_DAY, 9); // GMT -> JST
									// On a parse failure the raw pubDate text remains in
									// m_strDate.
									rankingData.m_strDate = displayFormat.format(calendarData.getTime());
								}
								catch (Exception e)
								{
									Utility.Trace(e);
								}
							}
						}
						else if(currentTag.equals("rank"))
						{
							String strText = xmlpullparser.getText();
							if (strText != null && strText.trim().length() > 0)
							{
								// Integer.parseInt throws on non-numeric text; the outer catch
								// then ends parsing and returns only the items already completed.
								rankingData.m_nRank = Integer.parseInt(strText);
							}
						}
						else if(currentTag.equals("all"))
						{
							// total
							String strText = xmlpullparser.getText();
							if (strText != null && strText.trim().length() > 0)
							{
								// all, fb and tw hold counts parsed the same way, with the same
								// early end on bad numbers.
								rankingData.m_nSNS = Integer.parseInt(strText);
							}
						}
						else if(currentTag.equals("fb"))
						{
							// facebook
							String strText = xmlpullparser.getText();
							if (strText != null && strText.trim().length() > 0)
							{
								rankingData.m_nFacebook = Integer.parseInt(strText);
							}
						}
						else if(currentTag.equals("tw"))
						{
							// twitter
							String strText = xmlpullparser.getText();
							if (strText != null && strText.trim().length() > 0)
							{
								rankingData.m_nTwitter = Integer.parseInt(strText);
							}
						}
					}
					break;
				}
				
				eventType = xmlpullparser.next();
			}
		}
		catch(Exception e)
		{
			Utility.Trace(e);
		}
		
		return arrayList;
	}
	
	/**
	 * 産経WESTアクセスランキングを取得します.
	 * @param context 現在Context
	 * @return ランキングリスト
	 */
	public static ArrayList<RankingData> getSankeiWestAccessRanking(Context context)
	{
		// Reuses the access ranking parser with a fixed file name.
		String strPath = context.getFilesDir().getAbsolutePath() + "/file/accessranking_west.json";
		return getAccessRankingDataList(context, strPath);
	}
	
	/**
	 * スペシャルデータを取得します.
	 * @param context 現在Context
	 * @param strPath パス
	 * @param strExistName 表示タイプ
	 * @return スペシャルリスト
	 */
	public static ArrayList<SpecialData> getSpecialDataList(Context context, String strPath, String strExistName)
	{
		// Collects specials from every display entry whose type equals strExistName, appended in
		// file order; order is read, but the list is not sorted by it.
		String jsonStr = null;
		ArrayList<SpecialData> resultArray = new ArrayList<>();
		JSONObject jsonRoot;
		JSONArray jsonArray;
		
		jsonStr = getJsonString(strPath);
		if (jsonStr != null)
		{
			try
			{
				// Rootとなるオブジェクト
				jsonRoot = new JSONObject(jsonStr);
				
				// Displayデータ取得
				JSONArray jsonDisplays = jsonRoot.getJSONArray("display");
				int displayCount = jsonDisplays.length();
				for (int nDisplay = 0; nDisplay < displayCount; nDisplay++)
				{
					// 表示タイプ
					JSONObject jsonDisplay = jsonDisplays.getJSONObject(nDisplay);
					
					// まずは指定タイプかチェック
					if (strExistName.equals(jsonDisplay.getString("type")))
					{
						// スペシャルデータを取得する
						jsonArray = jsonDisplay.getJSONArray("special");
						int specialCount = jsonArray.length();
						
						for (int n = 0; n < specialCount; n++)
						{
							JSONObject jsonArticle = jsonArray.getJSONObject(n); 
							SpecialData specialData = new SpecialData();
							
							// サムネイルURLを取得
							specialData.m_strThumbnailURL = jsonArticle.optString("photo_url", "");
							if (specialData.m_strThumbnailURL.length() > 0)
							{
								specialData.m_strThumbnail = specialData.m_strThumbnailURL.substring(specialData.m_strThumbnailURL.lastIndexOf("/") + 1);
							}
							
							// テキストを設定
							specialData.m_strText = jsonArticle.optString("text", "");
							
							// URL取得
							specialData.m_strURL = jsonArticle.getString("link_url");
							specialData.m_nOrder = jsonArticle.getInt("order");
							
							// スペシャルメニュータイプを決定します
							if (specialData.m_strThumbnail != null && specialData.m_strThumbnail.length() > 0 && specialData.m_strText != null && specialData.m_strText.length() > 0)
							{
								specialData.m_SpecialType = SpecialType.THUMBNAIL;
							}
							else if (specialData.m_strThumbnail != null && specialData.m_strThumbnail.length() > 0)
							{
								specialData.m_SpecialType = SpecialType.BANNER;
							}
							else
							{
								specialData.m_SpecialType = SpecialType.TEXT;
							}
							
							resultArray.add(specialData);	// リスト最後に追加
						}
					}
				}
			}
			catch (JSONException e)
			{
				Utility.Trace(e);
			}
		}
		
		return resultArray;
	}

	/**
	 * 新聞のURLを取得します.
	 * @param context 現在Context
	 * @return URL
	 */
	public static String getNewsPaperURL(Context context)
	{
		// Reads the first med entry of the first mdj entry and returns its imu value.
		String strPath = context.getFilesDir().getAbsolutePath() + "/file/" + "SdBaitai.json";
		File file = new File(strPath);

		if (file.exists())
		{
			String jsonStr = getJsonString(file.getAbsolutePath());
			if (jsonStr != null)
			{
				try
				{
					JSONObject jsonRoot = new JSONObject(jsonStr);
					JSONArray jsonArray = jsonRoot.getJSONArray("mdj");
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					jsonArray = jsonObject.getJSONArray("med");
					jsonObject = jsonArray.getJSONObject(0);

					String strUrl = jsonObject.getString("imu");
					// Replaces the last three characters with jpg, so "x/y.png" becomes "x/y.jpg";
					// the value must have at least three characters.
					return strUrl.substring(0, strUrl.length() - 3) + "jpg";
				}
				catch (JSONException e)
				{
					Utility.Trace(e);
				}
			}
		}

		// Null when the file is missing, unreadable or lacks the expected keys.
		return null;
	}

	/**
	 * インフォメーションを取得するか判定します.
	 * @param context 現在Context
	 * @return true:インフォメーションを取得(無条件), false:取得しない
	 */
	public static boolean checkInformationExist(Context context)
	{
		// ファイルデータを取得
		byte[] rawData = Utility.getFileData(context.getFilesDir().getAbsolutePath() + "/file/sankei_news_and.jdt");
		// The file's bytes go to DecryptUtility.decrypt with a key and vector from Define; any of
		// the listed exceptions leaves strText empty.
		String strText = "";
		
		// テキストに変換
		try
		{
			strText = DecryptUtility.decrypt(Define.DECRYPT_KEY_INFORMATION, rawData, Define.INITIALIZATION_VECTOR);
		}
		catch (InvalidKeyException e)
		{
			Utility.Trace(e);
		}
		catch (IllegalBlockSizeException e)
		{
			Utility.Trace(e);
		}
		catch (NoSuchAlgorithmException e)
		{
			Utility.Trace(e);
		}
		catch (UnsupportedEncodingException e)
		{
			Utility.Trace(e);
		}
		catch (BadPaddingException e)
		{
			Utility.Trace(e);
		}
		catch (NoSuchPaddingException e)
		{
			Utility.Trace(e);
		}
		catch (IllegalArgumentException e)
		{
			Utility.Trace(e);
		}
		
		// Empty or null decrypted text answers true.
		if (strText != null && strText.length() != 0)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(strText);
				JSONObject jsonMessages = jsonRoot.getJSONObject("messages");
				
				// バージョンアップメッセージ
				JSONObject jsonVersionMes = jsonMessages.getJSONObject("appversionmessage");
				JSONObject jsonObject = jsonVersionMes.getJSONObject("message");
				
				// バージョンを取得
				String strCurrentVersion = "";
				// Compares the installed versionName against the currentversioncode and
				// supportversioncode in the decrypted data.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				strCurrentVersion = packageInfo.versionName;
				
				int nRes = Utility.versionCheck(strCurrentVersion,
						jsonVersionMes.getString("currentversioncode"),
						jsonVersionMes.getString("supportversioncode"));
				
				String strObject = "";
				switch (nRes)
				{
				// For the latest version, true only if there is a general info message or a
				// message for the current version.
				case 0:
					// インフォメーション取得済みか取得
					strObject = jsonMessages.optString("infomessage", "");
					if (strObject.length() != 0)
					{
						return true;
					}
					
					strObject = jsonObject.optString("current", "");
					if (strObject.length() != 0)
					{
						return true;
					}
					return false;

				// For an older but supported version, the same test uses the older message
				// instead.
				case 1:
					// インフォメーション取得済みか取得
					strObject = jsonMessages.optString("infomessage", "");
					if (strObject.length() != 0)
					{
						return true;
					}

					strObject = jsonObject.optString("older", "");
					if (strObject.length() != 0)
					{
						return true;
					}
					return false;
					
				// Unsupported versions always answer true.
				case 2:
					return true;
				}
			}
			catch (JSONException e)
			{
				Utility.Trace(e);
				// Malformed JSON or an unknown package also answer true.
				return true;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Utility.Trace(e);
				return true;
			}
		}
		
		// Reached when the decrypted text is empty.
		return true;
	}
	
	/**
	 * 現在のバージョンより大きいかチェックします.
	 * @param strCurrentVersion 現在のバージョン
	 * @param strCurrentCode 新しいバージョン
	 * @param strSupportCode サポートバージョン
	 * @return 最新:0, 旧バージョン:1, サポート外:2
	 */
	public static int versionCheck(String strCurrentVersion, String strCurrentCode, String strSupportCode)
	{
		// An exact string match counts as the latest version, even if the strings are not numeric.
		if (strCurrentVersion.equals(strCurrentCode))
		{
			// 同じだったら最新で噴
			return 0;
		}
		
		// Dot-separated components are compared as numbers, so 1.10 is newer than 1.9. A
		// non-numeric component makes parseInt throw NumberFormatException, which this method does
		// not catch.
		String[] curVer = strCurrentVersion.split("\\.");
		String[] curCode = strCurrentCode.split("\\.");
		String[] supVer = strSupportCode.split("\\.");
		
		// 短い方に合わせます.
		int nCnt = Math.min(curVer.length, curCode.length);
		// The first differing component against the latest version decides whether it is newer.
		for (int n = 0; n < nCnt; n++)
		{
			// Example: 1.2.0 against latest 1.3.0 stops at the second component and goes on to the
			// support check, while 2.0 against 1.9 returns 0 at the first. If every compared
			// component is equal, as with 1.2 against 1.2.1, the support check also runs.
			if (Integer.parseInt(curVer[n]) < Integer.parseInt(curCode[n]))
			{
				break;
			}
			if (Integer.parseInt(curVer[n]) > Integer.parseInt(curCode[n]))
			{
				return 0;
			}
		}
		
		nCnt = Math.min(curVer.length, supVer.length);
		// Against the support version the first differing component decides: higher gives 1, lower
		// gives 2. Example: 1.2.0 with support 1.1 returns 1 at the second component; 1.0.5 with
		// support 1.1 returns 2.
		for (int n = 0; n < nCnt; n++)
		{
			if (Integer.parseInt(curVer[n]) > Integer.parseInt(supVer[n]))
			{
				return 1;
			}
			if (Integer.parseInt(curVer[n]) < Integer.parseInt(supVer[n]))
			{
				return 2;
			}
		}
		
		// A version equal up to the shorter length, such as 1.1 against support 1.1.0, counts as
		// supported.
		return 1;
	}
	
	/**
	 * アプリがインストールされているか調べます
	 * @param context 現在Context
	 * @param pkgName パッケージ名
	 * @return true:インストール成功　　false:インストールされてない
	 */
	public static boolean isInstall(Context context, String pkgName)
	{
		PackageManager manager = context.getPackageManager();
		
		// Counts a package as installed only when it has a launchable activity; an installed
		// package without one gives false.
		if (manager.getLaunchIntentForPackage(pkgName) != null)
		{
			return true;
		}
		
		return false;
	}
	
	/** 指定したサイズでデコードします.
	 * @param context Look up resouce by context.
	 * @param resId Resouce id.
	 * @return デコードされたビットマップ.
	 */
	public static Bitmap getTutorialBmp(Context context, int resId)
	{
		// Decodes in two passes: the first reads only the image size, the second decodes with a
		// sample size.
		if(context == null)
		{
			return null;
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// Get source image information.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);

		// Scale down to fit screen.
		int width = Utility.getWidth();
		// Uses the cached screen width, 1080 unless measured. When the image is at least that
		// wide, the sample size is the width ratio truncated but never below 2; for example, 2160
		// on 1080 gives 2, and 3300 on 1080 gives 3.05 and so 3. Narrower images decode at full
		// size.
		if (options.outWidth >= width)
		{
			options.inSampleSize = (int) Math.max(2, options.outWidth / (float) width);
		}

		// Must be cleared so the second call returns a bitmap rather than only bounds.
		options.inJustDecodeBounds = false;
		
		// Return decoded image.
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	/**
	 * ログを出力します.
	 * @param source 出力元
	 * @param msg メッセージ
	 */
	public static void Log(String source, String msg)
	{
	}

	/**
	 * 例外を出力します.
	 * @param e 例外
	 */
	public static void Trace(Exception e)
	{
	}
}
