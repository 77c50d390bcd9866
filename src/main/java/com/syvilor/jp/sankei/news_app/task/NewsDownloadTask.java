/*
 * Refreshes the locally stored news data in the background. It fetches the genre list, saves it as
 * genre.json under the app's files/file/ folder, builds one download per tab and per genre from
 * it, and writes each response to its own file there. Before downloading it adds up the sizes
 * reported for every URL, so the optional progress bar advances by bytes rather than by file
 * count. After all files are saved it clears each tab's image folder, starts a separate image task
 * when a newspaper genre appears, and records the update time. The result, or CANCEL, goes to the
 * fragment if it implements NewsDownloadListener, and the progress layout is hidden.
 */
package com.syvilor.jp.sankei.news_app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syvilor.jp.sankei.news_app.Define;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.DownloadFileData;
import com.syvilor.jp.sankei.news_app.data.GenreData;
import com.syvilor.jp.sankei.news_app.data.ResponseData;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class NewsDownloadTask extends AsyncTask<Void, Integer, ResultType> {

	/**
	 * The task finds this interface on the fragment with instanceof, so a fragment that does not
	 * implement it still drives the progress views but gets no callback.
	 */
	public interface NewsDownloadListener {
		public void finishNewsDownload(ResultType result);
	}

	Context m_Context;
	/**
	 * Supplies the progress views and, when it implements the listener interfaces, the completion
	 * callbacks; may be null, which turns all of them off.
	 */
	Fragment m_Listener;

	LinearLayout m_ProgressLayout;
	ProgressBar m_ProgressBar;

	/**
	 * Bytes counted as done so far; it grows after each saved file and is capped at m_nTotalSize.
	 */
	int m_nSize;
	/**
	 * Sum of the sizes the server reported for every queued URL; a URL whose size query fails adds
	 * nothing.
	 */
	int m_nTotalSize;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public NewsDownloadTask(Context context, Fragment listener) {
		m_Context = context;
		m_Listener = listener;

		// The fragment's view must already exist, because getView() is dereferenced directly;
		// either lookup may still return null, which the later null checks allow for.
		if (m_Listener != null) {
			m_ProgressLayout = (LinearLayout)m_Listener.getView().findViewById(R.id.progress_layout);
			m_ProgressBar = (ProgressBar)m_Listener.getView().findViewById(R.id.progress_bar);
		}
	}

	@Override
	protected void onPreExecute() {
		Bundle args = new Bundle();
		args.putString("MESSAGE", m_Context.getString(R.string.getting_the_latest_news));

		if (m_ProgressBar != null) {
			m_ProgressBar.setProgress(0);
		}

		if (m_ProgressLayout != null) {
			m_ProgressLayout.setVisibility(LinearLayout.VISIBLE);
		}
	}

	@Override
	protected ResultType doInBackground(Void... params) {
		HttpCommunication httpCommunication = new HttpCommunication();
		ResponseData responseData = httpCommunication.RequestBinary(Define.API_GENRE_LIST);
		// Only 200 continues; 404 becomes IOEXCEPTION, 408 and 504 become TIMEOUT, and any other
		// code ERROR.
		switch (responseData.m_HttpStatusCode) {
		case HttpURLConnection.HTTP_OK:
			if (isCancelled()) return ResultType.CANCEL;

			// Decoded with the platform default charset; the same string is written to disk and
			// then parsed below.
			String strGenreJson = new String(responseData.m_Data);

			String strDirectoryPath = m_Context.getFilesDir().getAbsolutePath() + "/file/";
			File directory = new File(strDirectoryPath);
			File file = new File(directory, "genre.json");
			// Creates files/file/ on first run; every downloaded data file is saved in this
			// folder.
			if (!directory.exists()) {
				directory.mkdirs();
			}

			// The writer wraps the stream and is closed in finally, which also closes the stream;
			// a failure to open or write ends the refresh with IOEXCEPTION before any other file
			// is fetched.
			OutputStreamWriter writer = null;
			try {
				FileOutputStream out = new FileOutputStream(file);
				writer = new OutputStreamWriter(out);
				writer.write(strGenreJson);
				writer.flush();
			} catch (FileNotFoundException e) {
				Utility.Trace(e);
				return ResultType.IOEXCEPTION;
			} catch (IOException e) {
				Utility.Trace(e);
				return ResultType.IOEXCEPTION;
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Utility.Trace(e);
					}
				}
			}

			if (isCancelled()) return ResultType.CANCEL;

			// Each entry pairs a URL with the local file name it is saved under and the tab code
			// whose image folder is cleared later.
			ArrayList<DownloadFileData> dataList = new ArrayList<DownloadFileData>();

			boolean bNewspaper = false;
			try {
				// Each tab first gets a special_<tabcode>.json entry and then one entry per genre;
				// e.g. a tab "top" holding a plain genre "pol" queues special_top.json and then
				// article_pol.json.
				ArrayList<TabData> tabList = Utility.getTabList(strGenreJson, ShowType.ALL);

				int tabCount = tabList.size();
				for (int i = 0; i < tabCount; i++) {
					TabData tabData = tabList.get(i);
					String url = String.format(Define.API_SPECIAL, tabData.m_strCode);
					String filename = String.format("special_%s.json", tabData.m_strCode);
					String code = tabData.m_strCode;
					dataList.add(new DownloadFileData(url, filename, code));

					int genreCount = tabData.m_GenreList.size();
					for (int j = 0; j < genreCount; j++) {
						GenreData genreData = tabData.m_GenreList.get(j);
						// Fixed-feed genres map to one shared URL and file name, so the same genre
						// under two tabs queues the same file twice; only the default branch
						// builds a URL and name from the genre code.
						switch (genreData.m_GenreType) {
						case FEATURE:
							url = Define.API_FEATURE_LIST;
							filename = "feature.json";
							code = tabData.m_strCode;
							dataList.add(new DownloadFileData(url, filename, code));
							break;
						case SOCIAL_RANKING:
							url = Define.API_SOCIAL_RANKING;
							filename = "social_ranking.xml";
							code = tabData.m_strCode;
							dataList.add(new DownloadFileData(url, filename, code));
							break;
						case INSTANTANEOUS_RANKING:
							url = Define.API_INSTANTANEOUS_RANKING;
							filename = "instantaneous_ranking.json";
							code = tabData.m_strCode;
							dataList.add(new DownloadFileData(url, filename, code));
							break;
						case ACCESS_RANKING:
							url = Define.API_ACCESS_RANKING;
							filename = "accessranking_flash.json";
							code = tabData.m_strCode;
							dataList.add(new DownloadFileData(url, filename, code));
							break;
						case SANKEI_WEST_RANKING:
							url = Define.API_SANKEI_WEST_ACCESS_RANKING;
							filename = "accessranking_west.json";
							code = tabData.m_strCode;
							dataList.add(new DownloadFileData(url, filename, code));
							break;
						case NEWSPAPER:
							url = String.format(Define.API_NEWS_PAPER, 0, "1.0.0");
							filename = "SdBaitai.json";
							code = tabData.m_strCode;
							dataList.add(new DownloadFileData(url, filename, code));
							bNewspaper = true;
							break;
						default:
							url = String.format(Define.API_NEWS_LIST, genreData.m_strCode);
							filename = String.format("article_%s.json", genreData.m_strCode);
							code = tabData.m_strCode;
							dataList.add(new DownloadFileData(url, filename, code));
							break;
						}
					}
				}
			} catch (NullPointerException e) {
				return ResultType.ERROR;
			}

			if (isCancelled()) return ResultType.CANCEL;

			int dataCount = dataList.size();

			// Size queries run one after another before any download; a non-200 answer leaves that
			// entry's size unset and adds nothing to the total.
			for (int i = 0; i < dataCount; i++) {
				DownloadFileData downloadFileData = dataList.get(i);
				ResponseData fileSizeResponseData = HttpCommunication.getDownLoadFileSize(downloadFileData.m_strURL);
				if (fileSizeResponseData.m_HttpStatusCode == HttpURLConnection.HTTP_OK) {
					m_nTotalSize += fileSizeResponseData.m_nFileSize;
					downloadFileData.m_nFilesize = fileSizeResponseData.m_nFileSize;
				}
			}

			// The bar is sized in bytes; e.g. reported sizes of 300 and 500 plus one failed query
			// give a maximum of 800.
			if (m_ProgressBar != null) {
				m_ProgressBar.setMax(m_nTotalSize);
			}

			if (isCancelled()) return ResultType.CANCEL;

			// Files are fetched in list order and each is written as soon as it arrives, so a
			// failure partway leaves earlier files updated and later ones unchanged.
			for (int i = 0; i < dataCount; i++) {
				DownloadFileData downloadFileData = dataList.get(i);

				ResponseData downloadResponseData = httpCommunication.RequestBinary(downloadFileData.m_strURL);
				switch (downloadResponseData.m_HttpStatusCode) {
				case HttpURLConnection.HTTP_OK:
					if (downloadResponseData.m_Data != null) {
						if (isCancelled()) return ResultType.CANCEL;

						try {
							FileOutputStream out;
							String strFilePath = m_Context.getFilesDir().getAbsolutePath() + "/file/";
							String strFileName = downloadFileData.m_strFileName;
							File fileData = new File(strFilePath, strFileName);
							out = new FileOutputStream(fileData);
							try {
								out.write(downloadResponseData.m_Data);
							} finally {
								out.close();
							}
						} catch (IOException e) {
							Utility.Trace(e);
							return ResultType.IOEXCEPTION;
						}
					} else {
						return ResultType.ERROR;
					}
					break;
				default:
					// Same status mapping as for the genre request, except that 404 here gives
					// ERROR rather than IOEXCEPTION.
					switch (downloadResponseData.m_HttpStatusCode) {
					case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
					case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
						return ResultType.TIMEOUT;
					default:
						return ResultType.ERROR;
					}
				}

				// Continuing the example, progress goes 300, 800, 800, because the entry whose
				// size query failed adds 0; the cap keeps progress at or below the bar's maximum.
				m_nSize += downloadFileData.m_nFilesize;
				if (m_nSize > m_nTotalSize) {
					m_nSize = m_nTotalSize;
				}
				publishProgress(m_nSize);

				if (isCancelled()) return ResultType.CANCEL;
			}

			// Runs only after every file has been saved; each entry's tab code names a folder
			// under files/img/ that Utility.deleteDir clears, so a tab with several entries is
			// cleared more than once.
			for (int i = 0; i < dataCount; i++) {
				DownloadFileData downloadFileData = dataList.get(i);
				String strImagePath = m_Context.getFilesDir().getAbsolutePath() + "/img/" + downloadFileData.m_strCode;
				File dir = new File(strImagePath);
				Utility.deleteDir(dir, false);
			}

			if (isCancelled()) return ResultType.CANCEL;

			// The newspaper image goes to its own img/newspaper folder, which is cleared first;
			// the image task runs on its own, so this task can report SUCCESS before the image
			// arrives.
			if (bNewspaper) {
				String strImagePath = m_Context.getFilesDir().getAbsolutePath() + "/img/newspaper";
				File dir = new File(strImagePath);
				Utility.deleteDir(dir, false);

				String strImageURL = Utility.getNewsPaperURL(m_Context);
				DownloadFileData downloadFileData = new DownloadFileData(strImageURL, "newspaper.jpg", "newspaper");

				ImageDownloadTask imageDownloadTask = new ImageDownloadTask(m_Context);
				if (m_Listener instanceof ImageDownloadTask.ImageDownloadListener) {
					imageDownloadTask.setImageDownloadListener((ImageDownloadTask.ImageDownloadListener)m_Listener);
				}
				// From Honeycomb MR2 on, executeOnExecutor with the thread pool lets the image
				// task run in parallel instead of queueing on the serial default executor.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
					imageDownloadTask.execute(downloadFileData);
				} else {
					imageDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadFileData);
				}
			}

			// Stored only on this successful path, as epoch milliseconds under the UPDATE_TIME
			// key.
			Pref.putLong(m_Context, "UPDATE_TIME", System.currentTimeMillis()).commit();

			break;
		case HttpURLConnection.HTTP_NOT_FOUND:
			return ResultType.IOEXCEPTION;
		default:
			switch (responseData.m_HttpStatusCode) {
			case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
			case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
				return ResultType.TIMEOUT;
			default:
				return ResultType.ERROR;
			}
		}

		return ResultType.SUCCESS;
	}

	@Override
	protected void onCancelled(ResultType result) {
		// Reports CANCEL whatever doInBackground returned, and hides the progress layout just as
		// onPostExecute does.
		if (m_Listener != null && m_Listener instanceof NewsDownloadListener) {
			((NewsDownloadListener)m_Listener).finishNewsDownload(ResultType.CANCEL);
		}
		if (m_ProgressLayout != null) {
			m_ProgressLayout.setVisibility(LinearLayout.GONE);
		}
	}

	@Override
	protected void onPostExecute(ResultType result) {
		super.onPostExecute(result);
		if (m_Listener != null && m_Listener instanceof NewsDownloadListener) {
			((NewsDownloadListener)m_Listener).finishNewsDownload(result);
		}
		if (m_ProgressLayout != null) {
			m_ProgressLayout.setVisibility(LinearLayout.GONE);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (m_ProgressBar != null) {
			// Reads the shared counter rather than the published values, so each update shows the
			// latest total.
			m_ProgressBar.setProgress(m_nSize);
		}
	}
}
