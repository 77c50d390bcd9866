/*
 * Shows an information screen built from an encrypted JSON file stored under the app's files
 * directory, and picks the message and buttons by comparing the installed version name with
 * version codes in that file. onCreate lays out the views, then either reads the stored file
 * directly or starts InformationDownloadTask, whose result arrives in finishInformationDownload
 * and leads back to setInformation. Any decrypt or parse failure, and any failed download, ends in
 * error(), which shows a dialog. The "first" extra puts the screen into a startup mode where the
 * close button and the back key move on through close() to the next screen instead of simply
 * finishing.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.Define;
import com.syvilor.jp.sankei.news_app.MainActivity;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.custom_view.SimpleDialog;
import com.syvilor.jp.sankei.news_app.data.PushData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.task.InformationDownloadTask;
import com.syvilor.jp.sankei.news_app.utility.DecryptUtility;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the download task's callback so that getInformation can register this activity as the
 * task's listener.
 */
public class InformationActivity extends GoogleAnalyticsActivity implements InformationDownloadTask.InformationDownloadListener, SimpleDialog.OnClickListener {

	TextView m_TextView;
	Button m_BackButton;
	Button m_CloseButton;
	Button m_GooglePlayButton;

	InformationDownloadTask m_Task;
	/**
	 * True when launched with the "first" extra; setInformation clears it when the installed
	 * version is no longer supported, which changes what onBackPressed does.
	 */
	boolean m_bFirstFlg;
	/**
	 * Optional payload taken from the launch intent and passed on unchanged by close() to
	 * whichever screen comes next; it may be null.
	 */
	PushData m_PushData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		m_bFirstFlg = intent.getBooleanExtra("first", false);
		m_PushData = (PushData) intent.getSerializableExtra("PushData");

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.information, null);

		View navigationBar = layout.findViewById(R.id.navigation_bar);
		ViewGroup.LayoutParams params = navigationBar.getLayoutParams();
		// Sizes are fixed values multiplied by Utility.getScale(); for example a scale of 0.5
		// gives a 70 px bar here and 30 px title text below.
		params.height = (int) (Utility.getScale() * 140.0F);

		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * 60.0F);

		ScrollView scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
		// One margin value is reused for all four sides of the scroll view and for the bottom of
		// the button row.
		int margin = (int) (Utility.getScale() * 50.0F);
		layoutParams.setMargins(margin, margin, margin, margin);

		m_TextView = (TextView) layout.findViewById(R.id.information_txt);
		m_TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * 48.0F);

		View buttonLayout = layout.findViewById(R.id.button_layout);
		layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
		layoutParams.bottomMargin = margin;

		m_BackButton = (Button) layout.findViewById(R.id.back_button);
		RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)m_BackButton.getLayoutParams();
		relativeLayoutParams.width = (int) (Utility.getScale() * 254.0F);
		relativeLayoutParams.height = (int) (Utility.getScale() * 116.0F);
		relativeLayoutParams.leftMargin = (int) (Utility.getScale() * 12.0F);
		m_BackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_CloseButton = (Button) layout.findViewById(R.id.close_button);
		m_CloseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * 48.0F);
		layoutParams = (LinearLayout.LayoutParams) m_CloseButton.getLayoutParams();
		layoutParams.width = (int) (Utility.getScale() * 390.0F);
		m_CloseButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				close();
			}
		});

		m_GooglePlayButton = (Button) layout.findViewById(R.id.google_play_button);
		m_GooglePlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.getScale() * 48.0F);
		layoutParams = (LinearLayout.LayoutParams) m_GooglePlayButton.getLayoutParams();
		layoutParams.width = (int) (Utility.getScale() * 390.0F);
		layoutParams.leftMargin = (int) (Utility.getScale() * 200.0F);
		m_GooglePlayButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tries the store app through a market URI first; if no activity can handle it,
				// opens the store's web page for the same package name instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
				}
			}
		});
		// Stays hidden until setInformation finds that the installed version is older than the
		// current one.
		m_GooglePlayButton.setVisibility(View.GONE);

		// In startup mode the back button is hidden and an already stored file is shown without a
		// new download; only when no file exists yet is the download started. Otherwise the close
		// button is removed and a fresh download is always attempted.
		if (m_bFirstFlg) {
			m_BackButton.setVisibility(View.INVISIBLE);

			File file = new File(getFilesDir().getAbsolutePath() + "/file/", "sankei_news_and.jdt");
			if (file.exists()) {
				setInformation();
			} else {
				getInformation();
			}
		} else {
			m_CloseButton.setVisibility(View.GONE);
			getInformation();
		}

		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();

		m_Analytics.sendScreenView(ScreenType.INFORMATION.getScreenName());
	}

	@Override
	protected void onStop() {
		// Cancels an unfinished download, with interruption, when the screen leaves view; a
		// finished or never-started task is left alone.
		if (m_Task != null && m_Task.getStatus() != AsyncTask.Status.FINISHED) {
			m_Task.cancel(true);
		}
		super.onStop();
	}

	private void getInformation() {
		// Without a connection, the previously stored file is shown instead of downloading.
		if (HttpCommunication.isConnected(this)) {
			m_Task = new InformationDownloadTask(this, true);
			m_Task.setInformationDownloadListener(this);
			// From API 13 up the task runs on the shared thread pool, so it does not wait behind
			// other AsyncTasks queued on the serial default executor; older releases use plain
			// execute().
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				m_Task.execute();
			} else {
				m_Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			setInformation();
		}
	}

	private void setInformation() {

		String strDecrypt = "";
		String strInformation = "";

		// Reads the same path whose existence onCreate checks, and decrypts it with the
		// information key and initialization vector from Define.
		byte[] arrFile = Utility.getFileData(getFilesDir().getAbsolutePath() + "/file/sankei_news_and.jdt");
		try {
			// Each decrypt exception is only traced; strDecrypt then keeps its empty initial
			// value, which the check below turns into the error dialog.
			strDecrypt = DecryptUtility.decrypt(Define.DECRYPT_KEY_INFORMATION, arrFile, Define.INITIALIZATION_VECTOR);
		} catch (InvalidKeyException e) {
			Utility.Trace(e);
		} catch (IllegalBlockSizeException e) {
			Utility.Trace(e);
		} catch (NoSuchAlgorithmException e) {
			Utility.Trace(e);
		} catch (UnsupportedEncodingException e) {
			Utility.Trace(e);
		} catch (BadPaddingException e) {
			Utility.Trace(e);
		} catch (NoSuchPaddingException e) {
			Utility.Trace(e);
		} catch (IllegalArgumentException e) {
			Utility.Trace(e);
		}

		if (strDecrypt == null || strDecrypt.length() == 0) {
			error();
			return ;
		}

		try {
			// Expected shape: an object "messages" holding "infomessage" and an
			// "appversionmessage" object, which in turn holds the two version codes and a
			// "message" object with "current", "older" and "incompatible" texts. A missing
			// required key throws JSONException and shows the error dialog.
			JSONObject jsonObject = new JSONObject(strDecrypt);
			JSONObject messages = jsonObject.getJSONObject("messages");
			JSONObject appversionMessage = messages.getJSONObject("appversionmessage");
			JSONObject message = appversionMessage.getJSONObject("message");
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The result selects one of the cases below; any other value matches no case, leaves
			// strInformation empty and so clears the text view.
			int versionCheck = Utility.versionCheck(packageInfo.versionName, appversionMessage.getString("currentversioncode"), appversionMessage.getString("supportversioncode"));
			switch (versionCheck) {
			case 0: // current version
				// A non-empty version-specific line is separated from the general info message by
				// a newline; with an empty "current" text only the info message is shown.
				strInformation = message.optString("current", "");
				if (strInformation.length() > 0) {
					strInformation += "\n";
				}
				strInformation += messages.optString("infomessage", "");
				m_GooglePlayButton.setVisibility(View.GONE);
				break;
			case 1: // older but still supported
				strInformation = message.optString("older", "");
				if (strInformation.length() > 0) {
					strInformation += "\n";
				}
				strInformation += messages.optString("infomessage", "");
				m_GooglePlayButton.setVisibility(View.VISIBLE);
				break;
			case 2: // no longer supported
				// Unsupported versions show no general info message; an empty "incompatible" text
				// is replaced by the app's own update string.
				strInformation = message.optString("incompatible", "");
				if (strInformation.length() == 0) {
					strInformation = getString(R.string.update_app);
				}
				strInformation += "\n";
				m_GooglePlayButton.setVisibility(View.VISIBLE);
				// Only the store button remains, and its 200-unit left margin is dropped because
				// the close button beside it is gone. Clearing m_bFirstFlg makes the back key
				// finish the activity instead of calling close().
				m_BackButton.setVisibility(View.INVISIBLE);
				m_CloseButton.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_GooglePlayButton.getLayoutParams();
				layoutParams.leftMargin = 0;
				m_bFirstFlg = false;
				break;
			}
			m_TextView.setText(strInformation);
		} catch (JSONException e) {
			Utility.Trace(e);
			error();
			return;
		} catch (PackageManager.NameNotFoundException e) {
			Utility.Trace(e);
			error();
			return;
		}
	}

	@Override
	public void finishInformationDownload(ResultType resultType) {
		// Any non-success result goes straight to the error dialog without falling back to the
		// stored file.
		if (resultType == ResultType.SUCCESS) {
			setInformation();
		} else {
			error();
		}
	}

	/**
	 * The same network error dialog is shown for download, decrypt and parse failures alike.
	 */
	private void error() {
		Bundle bundle = new Bundle();
		bundle.putString("TITLE", getString(R.string.network_error_title));
		bundle.putString("MESSAGE", getString(R.string.network_error_retry_message));
		bundle.putString("POSITIVE", getString(R.string.ok));
		bundle.putBoolean("CANCELABLE", true);
		SimpleDialog newFragment = new SimpleDialog(bundle, null);
		newFragment.show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
	}

	@Override
	public void onClickPositive(SimpleDialog dialog) {
		// Pressing the error dialog's positive button closes this screen.
		finish();
	}

	@Override
	public void onClickNegative(SimpleDialog dialog) {

	}

	@Override
	public void onClickNeutral(SimpleDialog dialog) {

	}

	@Override
	public void onCancel(SimpleDialog dialog) {

	}

	private void close() {
		// The "FIRST_FLG" preference, treated as true when never stored, selects the initial
		// settings screen over the main screen; this activity is not finished here.
		if (Pref.getBoolean(getApplicationContext(), "FIRST_FLG", true)) {
			Intent intent = new Intent(getApplicationContext(), FirstSettingActivity.class);
			if (m_PushData != null) {
				intent.putExtra("PushData", m_PushData);
			}
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			if (m_PushData != null) {
				intent.putExtra("PushData", m_PushData);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// In startup mode the back key acts like the close button.
		if (m_bFirstFlg) {
			close();
		} else {
			super.onBackPressed();
		}
	}
}
