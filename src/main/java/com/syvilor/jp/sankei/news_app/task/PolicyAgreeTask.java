/*
 * Records on the server that this device agrees to the privacy policy, then sets POLICY_AGREE_FLG
 * locally. While the request runs it shows a spinner dialog, which touches outside it do not
 * cancel. It posts the package, app version, model, device id and the stored policy version, and
 * counts only a JSON status of Define.RESULT_OK as success. The listener receives the result, or
 * CANCEL, before the dialog is dismissed.
 */
package com.syvilor.jp.sankei.news_app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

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

public class PolicyAgreeTask extends AsyncTask<Void, Void, ResultType> {

	public interface PolicyAgreeListener {
		public void finishPolicyAgree(ResultType result);
	}

	Context m_Context;
	PolicyAgreeListener m_Listener;

	ProgressDialog m_Dialog;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public PolicyAgreeTask(Context context, PolicyAgreeListener listener) {
		m_Context = context;
		m_Listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// The Context must be able to host a dialog, since the dialog is shown straight away.
		m_Dialog = new ProgressDialog(m_Context);
		m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_Dialog.setMessage(m_Context.getString(R.string.connecting));
		m_Dialog.setCanceledOnTouchOutside(false);
		m_Dialog.show();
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
		nameValuePairList.add(new BasicNameValuePair("model", Build.MODEL.replace("\u3000", "_")));
		nameValuePairList.add(new BasicNameValuePair("device_id", UniqueIdUtil.getDeviceId(m_Context)));
		// The agreed version comes from the POLICY_VERSION preference, with a built-in default
		// when none is stored.
		nameValuePairList.add(new BasicNameValuePair("agr_version", Pref.getString(m_Context, "POLICY_VERSION", "20140818")));
		responseData = httpCommunication.Request(Define.API_AGREE, nameValuePairList, SendType.POST);

		if (isCancelled()) return ResultType.CANCEL;

		String strJSON = null;
		// 200 continues; 408 and 504 become TIMEOUT and any other code ERROR, and the flag is not
		// changed.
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

			int nStatus = json.optInt("status", Define.RESULT_ERROR);
			// Any other status, including a missing one read as Define.RESULT_ERROR, returns ERROR
			// and leaves the flag as it was; this task never sets the flag to false.
			switch (nStatus) {
			case Define.RESULT_OK: // 認証OK
				Pref.putBoolean(m_Context, "POLICY_AGREE_FLG", true).commit();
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
	protected void onPostExecute(ResultType result) {
		// The listener runs first, so it sees the dialog still showing; dismiss is skipped if the
		// dialog has already closed.
		if (m_Listener != null) {
			m_Listener.finishPolicyAgree(result);
		}

		if (m_Dialog != null && m_Dialog.isShowing()) {
			m_Dialog.dismiss();
		}
	}

	@Override
	protected void onCancelled(ResultType result) {
		// Reports CANCEL whatever doInBackground returned, then closes the dialog the same way.
		if (m_Listener != null) {
			m_Listener.finishPolicyAgree(ResultType.CANCEL);
		}

		if (m_Dialog != null && m_Dialog.isShowing()) {
			m_Dialog.dismiss();
		}
	}

	/**
	 * Replaces the listener; the change applies to callbacks that have not yet run.
	 */
	public void setPolicyAgreeListener(PolicyAgreeListener listener) {
		m_Listener = listener;
	}
}
