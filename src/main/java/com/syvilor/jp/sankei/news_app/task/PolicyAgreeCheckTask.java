/*
 * Asks the server whether this device has agreed to the privacy policy and stores the answer in
 * the POLICY_AGREE_FLG preference. It posts the package name, app version, model and device id,
 * turns the HTTP status into a ResultType, and then reads the "status" field of the JSON body. A
 * policy-update status also shows a toast, through a Handler bound to the thread that built the
 * task. The result, or CANCEL, goes to the optional listener.
 */
package com.syvilor.jp.sankei.news_app.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.syvilor.jp.sankei.news_app.Define;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.ResponseData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.enums.SendType;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.UniqueIdUtil;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyAgreeCheckTask extends AsyncTask<Void, Void, ResultType> {

	public interface PolicyAgreeCheckListener {
		public void finishPolicyAgreeCheck(ResultType result);
	}

	Context m_Context;
	PolicyAgreeCheckListener m_Listener;
	/**
	 * Created in the constructor, so it posts to that thread's looper; the task must be built on a
	 * thread that has a looper, normally the UI thread.
	 */
	Handler m_Handler;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public PolicyAgreeCheckTask(Context context, PolicyAgreeCheckListener listener) {
		m_Context = context;
		m_Listener = listener;

		m_Handler = new Handler();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected ResultType doInBackground(Void... params) {
		ResponseData responseData = null;
		HttpCommunication httpCommunication = new HttpCommunication();
		PackageManager packageManager = m_Context.getPackageManager();
		// Sent only if the package lookup fails.
		String appVersion = "2.0.10";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(m_Context.getPackageName(), PackageManager.GET_META_DATA);
			appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Utility.Trace(e);
		}

		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(4);
		nameValuePairList.add(new BasicNameValuePair("package", m_Context.getPackageName()));
		nameValuePairList.add(new BasicNameValuePair("app_version", appVersion));
		// Ideographic spaces in the model name are replaced with underscores before sending.
		nameValuePairList.add(new BasicNameValuePair("model", Build.MODEL.replace("\u3000", "_")));
		nameValuePairList.add(new BasicNameValuePair("device_id", UniqueIdUtil.getDeviceId(m_Context)));
		responseData = httpCommunication.Request(Define.API_AGREE_CHECK, nameValuePairList, SendType.POST);

		if (isCancelled()) return ResultType.CANCEL;

		String strJSON = null;
		// 200 continues with the body text; 408 and 504 become TIMEOUT and any other code ERROR,
		// and the preference is left untouched.
		switch (responseData.m_HttpStatusCode) {
		case HttpURLConnection.HTTP_OK:
			strJSON = responseData.m_strData;
			break;
		default:
			switch (responseData.m_HttpStatusCode) {
			case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
			case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
				return ResultType.TIMEOUT;
			default:
				return ResultType.ERROR;
			}
		}

		try {
			JSONObject json = new JSONObject(strJSON);

			// A missing or non-numeric status is read as Define.RESULT_ERROR; any status not
			// handled below returns ERROR without changing the flag.
			int nStatus = json.optInt("status", Define.RESULT_ERROR);
			switch (nStatus) {
			case Define.RESULT_OK: // 認証OK
				Pref.putBoolean(m_Context, "POLICY_AGREE_FLG", true).commit();
				break;
			case Define.RESULT_NOT_AGREE:
			case Define.RESULT_POLICY_UPDATE: // プライバシーポリシー更新
				// Both statuses clear the flag, but only a policy update shows the toast; it is
				// posted because doInBackground runs off the UI thread.
				if (nStatus == Define.RESULT_POLICY_UPDATE) {
					m_Handler.post(new Runnable() {
	                    @Override
	                    public void run() {
							Toast.makeText(m_Context, m_Context.getString(R.string.policy_update), Toast.LENGTH_LONG).show();
	                    }
	                });
				}
				Pref.putBoolean(m_Context, "POLICY_AGREE_FLG", false).commit();
				break;
			default:
				return ResultType.ERROR;
			}
		} catch (JSONException e) {
			Utility.Trace(e);
			return ResultType.JSONEXCEPTION;
		}

		return ResultType.SUCCESS;
	}

	@Override
	protected void onCancelled(ResultType result) {
		// Reports CANCEL whatever doInBackground returned.
		if (m_Listener != null) {
			m_Listener.finishPolicyAgreeCheck(ResultType.CANCEL);
		}
	}

	@Override
	protected void onPostExecute(ResultType result) {
		if (m_Listener != null) {
			m_Listener.finishPolicyAgreeCheck(result);
		}
	}

	/**
	 * Replaces the listener; the change applies to callbacks that have not yet run.
	 */
	public void setPolicyAgreeCheckListener(PolicyAgreeCheckListener listener) {
		m_Listener = listener;
	}
}
