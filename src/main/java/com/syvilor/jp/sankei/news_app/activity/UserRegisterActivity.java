/*
 * Shows a profile form with four rows (sex, birthday, job, prefecture), each loaded from
 * preferences and edited on its own setting screen opened with startActivityForResult;
 * onActivityResult copies the returned value into the matching field and label. The register
 * button sends the four current values through UserRegisterTask, and a successful result writes
 * them back to preferences together with a computed age. When the activity is started with the
 * "first" extra, a skip button is also offered, and both skipping and a successful registration
 * then run InformationDownloadTask, whose callback finishInformationDownload picks the next
 * screen. m_bStartActivityForResultFlg is shared by the row taps, onActivityResult and onStart so
 * that the analytics screen view is not sent again when a setting screen closes. onStop cancels
 * either task if it has not finished.
 */
package com.syvilor.jp.sankei.news_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvilor.jp.sankei.news_app.MainActivity;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.custom_view.SimpleDialog;
import com.syvilor.jp.sankei.news_app.data.PushData;
import com.syvilor.jp.sankei.news_app.enums.JobType;
import com.syvilor.jp.sankei.news_app.enums.PrefectureType;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.enums.ScreenType;
import com.syvilor.jp.sankei.news_app.enums.SexType;
import com.syvilor.jp.sankei.news_app.task.InformationDownloadTask;
import com.syvilor.jp.sankei.news_app.task.UserRegisterTask;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ユーザ登録画面
 */
public class UserRegisterActivity extends GoogleAnalyticsActivity
	implements InformationDownloadTask.InformationDownloadListener {
	/** 実行結果取得用要求コード：性別 */
	static final int REQUEST_CODE_SEX = 0;
	
	/** 実行結果取得用要求コード：生年月日 */
	static final int REQUEST_CODE_BIRTHDAY = 1;
	
	/** 実行結果取得用要求コード：職業 */
	static final int REQUEST_CODE_JOB = 2;
	
	/** 実行結果取得用要求コード：都道府県 */
	static final int REQUEST_CODE_PREFECTURE = 3;
	
	/** 性別設定表示 */
	TextView m_SexTxt		= null;
	
	/** 職業設定表示 */
	TextView m_JobTxt		= null;
	
	/** 生年月日設定表示 */
	TextView m_BirthdayTxt	= null;
	
	/** 都道府県設定表示 */
	TextView m_PrefectureTxt= null;
	
	/** 登録ボタン */
	Button m_RegistButton = null;
	
	/** 後で登録ボタン */
	Button m_NotRegistButton = null;
	
	/** プッシュデータ */
	PushData m_PushData = null;
	
	/** 性別タイプ */
	SexType m_SexType = null;
	
	/** 職業タイプ */
	JobType m_JobType = null;
	
	/** 都道府県タイプ */
	PrefectureType m_PrefectureType = null;
	
	/** 生年月日 */
	String m_strBirthday = null;
	
	/** ユーザ登録 */
	UserRegisterTask m_UserRegisterTask = null;
	
	/** 情報取得 */
	InformationDownloadTask m_InformationDownloadTask = null;
	
	/** アクティビティ実行開始済みフラグ */
	boolean m_bStartActivityForResultFlg;
	
	
	/**
	 * Inflates user_register, then scales every height, width, margin and text size by
	 * Utility.getScale() before attaching the root with setContentView at the very end, so all
	 * lookups go through the inflated root rather than the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// Read once into a final local so the registration callback created later can still branch
		// on it after onCreate returns.
		final boolean bFirstFlg = intent.getBooleanExtra("first", false);
		m_bStartActivityForResultFlg = false;
		// Null when the activity was not given push data; it is only passed on to the next screen
		// in finishInformationDownload.
		m_PushData = (PushData)intent.getSerializableExtra("PushData");
		Button button;
		RelativeLayout.LayoutParams lp;
		TextView txt;
		TextView txtInfo;
		LinearLayout llButton;
		LinearLayout llSex = null;
		LinearLayout llBirthday = null;
		LinearLayout llJob = null;
		LinearLayout llPrefecture = null;
		ImageView imageView;
		LinearLayout.LayoutParams llp;
		RelativeLayout relativeLayoutUserRegister = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.user_register, null);

		View view = relativeLayoutUserRegister.findViewById(R.id.navigation_bar);
		// Sizes are design values multiplied by the scale and truncated, e.g. with getScale()
		// returning 0.5 the bar becomes (int)(70.0) = 70 px high.
		view.getLayoutParams().height = (int) (140 * Utility.getScale());

		// From here until the else branch near the end, `button` holds the back button, which the
		// first-run branch hides through this same variable.
		button = (Button) relativeLayoutUserRegister.findViewById(R.id.back_button);
		lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
		lp.width = (int) (254 * Utility.getScale());
		lp.height = (int) (116 * Utility.getScale());
		lp.leftMargin = (int) (12 * Utility.getScale());
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves without saving anything; edits made on this screen are kept only by a
				// successful registration.
				finish();
			}
		});

		txt = (TextView) relativeLayoutUserRegister.findViewById(R.id.title);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * Utility.getScale());
		
		txtInfo = (TextView) relativeLayoutUserRegister.findViewById(R.id.explanation);
		txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		
		txtInfo = (TextView) relativeLayoutUserRegister.findViewById(R.id.explanation_not_regist);
		txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		
		llSex = (LinearLayout) relativeLayoutUserRegister.findViewById(R.id.sex_layout);
		lp = (RelativeLayout.LayoutParams) llSex.getLayoutParams();
		lp.height = (int) (100 * Utility.getScale());
		llSex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_bStartActivityForResultFlg = true;
				final Intent intent = new Intent(UserRegisterActivity.this, SexSettingActivity.class);
				// The current selection is passed as its ordinal. m_SexType is always set below
				// before the row can be tapped.
				intent.putExtra("sex", m_SexType.ordinal());
				startActivityForResult(intent, REQUEST_CODE_SEX);
			}
		});

		txtInfo = (TextView) relativeLayoutUserRegister.findViewById(R.id.sex_title);
		txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		llp = (LinearLayout.LayoutParams) txtInfo.getLayoutParams();
		llp.leftMargin = (int) (50 * Utility.getScale());
		
		m_SexTxt = (TextView) relativeLayoutUserRegister.findViewById(R.id.sex_setting);
		m_SexTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		// A never-stored "SEX" falls back to the NON ordinal, and convert turns the stored int
		// back into the enum used for display and sending.
		m_SexType = SexType.convert(Pref.getInt(this, "SEX", SexType.NON.ordinal()));
		m_SexTxt.setText(m_SexType.getText());
		llp = (LinearLayout.LayoutParams) m_SexTxt.getLayoutParams();
		llp.rightMargin = (int) (50 * Utility.getScale());
		
		imageView = (ImageView) relativeLayoutUserRegister.findViewById(R.id.sex_arrow);
		final LinearLayout.LayoutParams llpSexArrow = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		llpSexArrow.width = (int) (48 * Utility.getScale());
		llpSexArrow.height = (int) (48 * Utility.getScale());

		llBirthday = (LinearLayout) relativeLayoutUserRegister
				.findViewById(R.id.birthday_layout);
		lp = (RelativeLayout.LayoutParams) llBirthday.getLayoutParams();
		lp.height = (int) (100 * Utility.getScale());
		llBirthday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_bStartActivityForResultFlg = true;
				final Intent intent = new Intent(UserRegisterActivity.this, BirthdaySettingActivity.class);
				// May be null when no birthday is set; the birthday screen then receives a null
				// extra.
				intent.putExtra("birthday", m_strBirthday);
				startActivityForResult(intent, REQUEST_CODE_BIRTHDAY);
			}
		});

		txtInfo = (TextView) relativeLayoutUserRegister.findViewById(R.id.birthday_title);
		txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		llp = (LinearLayout.LayoutParams) txtInfo.getLayoutParams();
		llp.leftMargin = (int) (50 * Utility.getScale());
		
		m_BirthdayTxt = (TextView) relativeLayoutUserRegister.findViewById(R.id.birthday_setting);
		m_BirthdayTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		// Birthdays are kept as "yyyyMMdd" strings, with null meaning not set.
		m_strBirthday = Pref.getString(this, "BIRTHDAY", null);
		
		// The stored string is parsed with the first format and shown with the second, e.g.
		// "19850704" is displayed as 1985年07月04日. If parsing throws, the label shows 未設定 and
		// m_strBirthday is cleared, so the unparsable value is neither sent nor saved by a later
		// registration.
		SimpleDateFormat objDateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat objBirthdayFormat = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			if (m_strBirthday != null) {
				Date d = objDateFormat.parse(m_strBirthday);
				m_BirthdayTxt.setText(objBirthdayFormat.format(d));
			} else {
				m_BirthdayTxt.setText("未設定");
			}
		} catch (Exception e) {
			Utility.Trace(e);
			m_BirthdayTxt.setText("未設定");
			m_strBirthday = null;
		}
		
		llp = (LinearLayout.LayoutParams) m_BirthdayTxt.getLayoutParams();
		llp.rightMargin = (int) (50 * Utility.getScale());
		
		imageView = (ImageView) relativeLayoutUserRegister.findViewById(R.id.birthday_arrow);
		final LinearLayout.LayoutParams llpBirthdayArrow = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		llpBirthdayArrow.width = (int) (48 * Utility.getScale());
		llpBirthdayArrow.height = (int) (48 * Utility.getScale());

		llJob = (LinearLayout) relativeLayoutUserRegister
				.findViewById(R.id.job_layout);
		lp = (RelativeLayout.LayoutParams) llJob.getLayoutParams();
		lp.height = (int) (100 * Utility.getScale());
		llJob.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_bStartActivityForResultFlg = true;
				final Intent intent = new Intent(UserRegisterActivity.this, JobSettingActivity.class);
				// Like the sex row, the current job is passed as its ordinal; m_JobType is
				// assigned further down in onCreate before the row can be tapped.
				intent.putExtra("job", m_JobType.ordinal());
				startActivityForResult(intent, REQUEST_CODE_JOB);
			}
		});

		txtInfo = (TextView) relativeLayoutUserRegister.findViewById(R.id.job_title);
		txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		llp = (LinearLayout.LayoutParams) txtInfo.getLayoutParams();
		llp.leftMargin = (int) (50 * Utility.getScale());
		
		m_JobTxt = (TextView) relativeLayoutUserRegister.findViewById(R.id.job_setting);
		m_JobTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		// Same pattern as sex: the JOB preference defaults to the NON ordinal when absent.
		m_JobType = JobType.convert(Pref.getInt(this, "JOB", JobType.NON.ordinal()));
		m_JobTxt.setText(m_JobType.getText());
		llp = (LinearLayout.LayoutParams) m_JobTxt.getLayoutParams();
		llp.rightMargin = (int) (50 * Utility.getScale());
		
		imageView = (ImageView) relativeLayoutUserRegister.findViewById(R.id.job_arrow);
		final LinearLayout.LayoutParams llpJobArrow = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		llpJobArrow.width = (int) (48 * Utility.getScale());
		llpJobArrow.height = (int) (48 * Utility.getScale());

		llPrefecture = (LinearLayout) relativeLayoutUserRegister
				.findViewById(R.id.prefecture_layout);
		lp = (RelativeLayout.LayoutParams) llPrefecture.getLayoutParams();
		lp.height = (int) (100 * Utility.getScale());
		llPrefecture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_bStartActivityForResultFlg = true;
				final Intent intent = new Intent(UserRegisterActivity.this, PrefectureSettingActivity.class);
				// The prefecture is passed as its ordinal; m_PrefectureType is assigned from
				// preferences a few lines below.
				intent.putExtra("prefecture", m_PrefectureType.ordinal());
				startActivityForResult(intent, REQUEST_CODE_PREFECTURE);
			}
		});

		txtInfo = (TextView) relativeLayoutUserRegister.findViewById(R.id.prefecture_title);
		txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		llp = (LinearLayout.LayoutParams) txtInfo.getLayoutParams();
		llp.leftMargin = (int) (50 * Utility.getScale());
		
		m_PrefectureTxt = (TextView) relativeLayoutUserRegister.findViewById(R.id.prefecture_setting);
		m_PrefectureTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		m_PrefectureType = PrefectureType.convert(Pref.getInt(this, "PREFECTURE", PrefectureType.NON.ordinal()));
		m_PrefectureTxt.setText(m_PrefectureType.getText());
		llp = (LinearLayout.LayoutParams) m_PrefectureTxt.getLayoutParams();
		llp.rightMargin = (int) (50 * Utility.getScale());
		
		imageView = (ImageView) relativeLayoutUserRegister.findViewById(R.id.prefecture_arrow);
		final LinearLayout.LayoutParams llpPrefectureArrow = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		llpPrefectureArrow.width = (int) (48 * Utility.getScale());
		llpPrefectureArrow.height = (int) (48 * Utility.getScale());

		llButton = (LinearLayout) relativeLayoutUserRegister.findViewById(R.id.button_layout);
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)llButton.getLayoutParams();
		rp.topMargin = (int) (50 * Utility.getScale());
		rp.bottomMargin = (int) (50 * Utility.getScale());

		m_RegistButton = (Button) relativeLayoutUserRegister.findViewById(R.id.regist_button);
		m_RegistButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
		LinearLayout.LayoutParams llpRegistButton = (LinearLayout.LayoutParams)m_RegistButton.getLayoutParams();
		llpRegistButton.width = (int) (390 * Utility.getScale());
		m_RegistButton.setOnClickListener(new View.OnClickListener() {

			// Connectivity is checked first; when offline only the error dialog is shown, so no
			// task is started and PROFILE_REGIST_FLG is left untouched.
			@Override
			public void onClick(View v) {
				// ネットワーク接続不可
				if (!HttpCommunication.isConnected(UserRegisterActivity.this)) {
					// ネットワークエラー
					Bundle args = new Bundle();
					args.putString("TITLE", getString(R.string.network_error_title));
					args.putString("MESSAGE", getString(R.string.network_error_retry_message));
					args.putString("POSITIVE", getString(R.string.ok));
					args.putBoolean("CANCELABLE", true);
					SimpleDialog objDialog = new SimpleDialog(args, null);
			    	objDialog.show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
					
					return;
				}
				// A new task is created for each tap and kept in the field so onStop can cancel it
				// while it runs.
				m_UserRegisterTask = new UserRegisterTask(UserRegisterActivity.this,
						new UserRegisterTask.UserRegisterListener() {
							
					@Override
					public void finishUserRegister(ResultType type) {
						// Preferences are written only on SUCCESS; on any other result the stored
						// profile keeps its previous values while the screen still shows the
						// edited ones.
						if (type == ResultType.SUCCESS) {
							// 性別設定保存
							Pref.putInt(getApplicationContext(), "SEX", m_SexType.ordinal())
								.putString("BIRTHDAY", m_strBirthday) // 誕生日設定保存
								.putInt("JOB", m_JobType.ordinal()) // 職業設定保存
								.putInt("PREFECTURE", m_PrefectureType.ordinal()) // 都道府県設定保存
								.commit();
							
							// 年齢保存
							Pref.putInt(getApplicationContext(), "AGE", Utility.calcAge((UserRegisterActivity.this))).commit();
							
							// GoogleAnalytics
							m_Analytics.sendEvent(ScreenType.USER_INFORMATION.getScreenName(),
									"settings",
									"set - user info", "contents");
							
							// On a first run the flow continues to the information download and
							// its callback; otherwise the user stays here and only sees a
							// completion dialog.
							if (bFirstFlg) {
								getInformation();
							} else {
								Bundle args = new Bundle();
								args.putString("MESSAGE", getString(R.string.finish_regist));
								args.putString("POSITIVE", getString(R.string.ok));
								args.putBoolean("CANCELABLE", true);
								SimpleDialog objDialog = new SimpleDialog(args, null);
						    	objDialog.show(getSupportFragmentManager(), "TAB_FINISH_DIALOG_TAG");
							}
						} else {
							// ネットワークエラー
							Bundle args = new Bundle();
							args.putString("TITLE", getString(R.string.network_error_title));
							args.putString("MESSAGE", getString(R.string.network_error_retry_message));
							args.putString("POSITIVE", getString(R.string.ok));
							args.putBoolean("CANCELABLE", true);
							SimpleDialog objDialog = new SimpleDialog(args, null);
					    	objDialog.show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
						}
					}
				});
				// ユーザ登録情報
				String[] params = {
					String.valueOf(m_SexType.ordinal()),
					m_strBirthday,
					String.valueOf(m_JobType.ordinal()),
					String.valueOf(m_PrefectureType.ordinal())
				};
				// From HONEYCOMB_MR2 onward executeOnExecutor with THREAD_POOL_EXECUTOR is used so
				// the task runs on the thread pool instead of the default serial executor; older
				// versions use plain execute.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
					m_UserRegisterTask.execute(params);
				} else {
					m_UserRegisterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
				}
				// 登録済み
				Pref.putBoolean(UserRegisterActivity.this, "PROFILE_REGIST_FLG", true).commit();
			}
		});

		// In first-run mode the back button is hidden, and the skip explanation and skip button
		// are laid out and enabled; otherwise the skip button is hidden and the main explanation
		// takes the 100-unit bottom margin itself.
		if (getIntent().getBooleanExtra("first", false)) {
			button.setVisibility(View.GONE);
			lp = (RelativeLayout.LayoutParams) relativeLayoutUserRegister.findViewById(R.id.explanation).getLayoutParams();
			lp.setMargins((int)(50*Utility.getScale()), (int)(30*Utility.getScale()), (int)(50*Utility.getScale()), 0);
			
			txtInfo =
					(TextView) relativeLayoutUserRegister.findViewById(R.id.explanation_not_regist);
			txtInfo.setVisibility(View.VISIBLE);
			lp = (RelativeLayout.LayoutParams) txtInfo.getLayoutParams();
			lp.setMargins((int)(50*Utility.getScale()), 0, (int)(50*Utility.getScale()), (int)(100*Utility.getScale()));
			
			m_NotRegistButton = (Button) relativeLayoutUserRegister.findViewById(R.id.not_regist_button);
			m_NotRegistButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Utility.getScale());
			LinearLayout.LayoutParams llpNotRegistButton = (LinearLayout.LayoutParams)m_NotRegistButton.getLayoutParams();
			llpNotRegistButton.width = (int) (390 * Utility.getScale());
			// The skip button sits left of the register button inside button_layout, so this right
			// margin is the gap between the two.
			llpNotRegistButton.rightMargin = (int) (200 * Utility.getScale());
			
			m_NotRegistButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skipping marks the profile as registered without sending or saving any
					// values, then continues exactly as a successful first-run registration does.
					Pref.putBoolean(UserRegisterActivity.this, "PROFILE_REGIST_FLG", true).commit();
					
					getInformation();
				}
			});
		} else {
			lp = (RelativeLayout.LayoutParams) relativeLayoutUserRegister.findViewById(R.id.explanation).getLayoutParams();
			lp.setMargins((int)(50*Utility.getScale()), (int)(30*Utility.getScale()), (int)(50*Utility.getScale()), (int)(100*Utility.getScale()));

			// `button` is reused for the skip button here; the back button was already fully set
			// up earlier and stays visible in this branch.
			button = (Button) relativeLayoutUserRegister.findViewById(R.id.not_regist_button);
			button.setVisibility(View.GONE);
		}

		// The content view is attached only after every layout parameter and listener has been set
		// on the inflated tree.
		setContentView(relativeLayoutUserRegister);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The flag is cleared for every returning screen, including cancelled ones, so the next
		// onStart sends the screen view again.
		super.onActivityResult(requestCode, resultCode, data);
		m_bStartActivityForResultFlg = false;
		// A cancelled or failed setting screen leaves all current values and labels unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_SEX:
			int iDataSex = -1;
			// -1 marks a missing extra; only a real value replaces the current selection and its
			// label.
			iDataSex = data.getIntExtra("sex", -1);
			if (iDataSex != -1) {
				m_SexType = SexType.convert(iDataSex);
				m_SexTxt.setText(m_SexType.getText());
			}
			break;
		case REQUEST_CODE_BIRTHDAY:
			String strDataBirthday = data.getStringExtra("birthday");
			// A null or empty result keeps the previous birthday. A non-empty one replaces
			// m_strBirthday before parsing, so a value that then fails to parse leaves the
			// birthday cleared and the label at 未設定.
			if (strDataBirthday != null && strDataBirthday.length() > 0) {
				m_strBirthday = strDataBirthday;
				SimpleDateFormat objDateFormat = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat objBirthdayFormat = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					Date d = objDateFormat.parse(m_strBirthday);
					m_BirthdayTxt.setText(objBirthdayFormat.format(d));
				} catch (Exception e) {
					Utility.Trace(e);
					m_BirthdayTxt.setText("未設定");
					m_strBirthday = null;
				}
			}
			break;
		case REQUEST_CODE_JOB:
			int iDataJob = -1;
			iDataJob = data.getIntExtra("job", -1);
			if (iDataJob != -1) {
				m_JobType = JobType.convert(iDataJob);
				m_JobTxt.setText(m_JobType.getText());
			}
			break;
		case REQUEST_CODE_PREFECTURE:
			int iDataPrefecture = -1;
			iDataPrefecture = data.getIntExtra("prefecture", -1);
			if (iDataPrefecture != -1) {
				m_PrefectureType = PrefectureType.convert(iDataPrefecture);
				m_PrefectureTxt.setText(m_PrefectureType.getText());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs before onActivityResult, so the flag is still true here when returning from
		// a setting screen started by this activity. The screen view is not sent again in that case.
		if (!m_bStartActivityForResultFlg) {
			m_Analytics.sendScreenView(ScreenType.USER_INFORMATION.getScreenName());
		}
	}
	
	@Override
	protected void onStop() {
		// ユーザ登録
		if (m_UserRegisterTask != null && m_UserRegisterTask.getStatus() != AsyncTask.Status.FINISHED) {
			m_UserRegisterTask.cancel(true);
		}
		// 情報取得
		if (m_InformationDownloadTask != null && m_InformationDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			m_InformationDownloadTask.cancel(true);
		}
		// The superclass call comes after the cancellations, so both tasks are cancelled before
		// the rest of the stop handling runs.
		super.onStop();
	}

	/**
	 * 情報取得完了
	 * @param type 実行結果
	 */
	@Override
	public void finishInformationDownload(ResultType type) {
		// On success this activity always finishes after launching the next screen; on failure it
		// stays open and shows the error dialog, so the user can register or skip again.
		if (type == ResultType.SUCCESS) {
			// When information exists, InformationActivity is opened with "first" set and the
			// FIRST_FLG choice below is not reached.
			if (Utility.checkInformationExist(this)) {
				final Intent main = new Intent(getApplicationContext(), InformationActivity.class);
				main.putExtra("first", true);
				// プッシュ
				if (m_PushData != null) {
					// Push data is forwarded in each of the three success branches whenever it is
					// present.
					main.putExtra("PushData", m_PushData);
				}
				startActivity(main);
				finish();
				// Returning here keeps the code from also launching FirstSettingActivity or
				// MainActivity and calling finish a second time.
				return;
			}
			// 初回起動
			if (Pref.getBoolean(getApplicationContext(), "FIRST_FLG", true)) {
				final Intent first = new Intent(getApplicationContext(), FirstSettingActivity.class);
				// プッシュ
				if (m_PushData != null) {
					first.putExtra("PushData", m_PushData);
				}
				startActivity(first);
			} else {
				final Intent main = new Intent(getApplicationContext(), MainActivity.class);
				// プッシュ
				if (m_PushData != null) {
					main.putExtra("PushData", m_PushData);
				}
				startActivity(main);
			}
			finish();
		} else {
			// ネットワークエラー
			Bundle args = new Bundle();
			args.putString("TITLE", getString(R.string.network_error_title));
			args.putString("MESSAGE", getString(R.string.network_error_retry_message));
			args.putString("POSITIVE", getString(R.string.ok));
			args.putBoolean("CANCELABLE", true);
			SimpleDialog objDialog = new SimpleDialog(args, null);
	    	objDialog.show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
		}
	}

	/**
	 * 情報取得
	 */
	private void getInformation() {
		// A fresh task is built on each call and kept in the field so onStop can cancel it.
		m_InformationDownloadTask = new InformationDownloadTask(UserRegisterActivity.this, true);
		// The listener is attached before the task starts, so the result is delivered to
		// finishInformationDownload on this activity.
		m_InformationDownloadTask.setInformationDownloadListener(UserRegisterActivity.this);
		// The same version split as for the registration task decides between the thread pool and
		// plain execute.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			m_InformationDownloadTask.execute();
		} else {
			m_InformationDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
