/*
 * Sends a startup record to the server in the background: the package name, app version name,
 * device model and a device id are posted as form fields. The reply is read as JSON, and its
 * "status" field decides between SUCCESS and ERROR. The outcome goes to an optional listener on
 * the UI thread, with CANCEL reported if the task is cancelled. No dialog is shown.
 */
package com.syvilor.jp.sankei.news_app.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.syvilor.jp.sankei.news_app.Define;
import com.syvilor.jp.sankei.news_app.data.ResponseData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.enums.SendType;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.UniqueIdUtil;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起動ログをサーバーに送信する
 *
 */
public class StartupTask extends AsyncTask<Void, Void, ResultType > {

    private static final String STARTUP_URL = Define.API_STARTUP;

    Context m_Context;
    StartupListener m_Listener;

    public StartupTask(Context context) {

        m_Context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ResultType doInBackground(Void... params) {

        HttpCommunication httpCommunication = new HttpCommunication();

        String appVersion;
        // The version name comes from the installed package; if the lookup throws
        // NameNotFoundException, a fixed version string is sent instead.
        final PackageManager pm = m_Context.getPackageManager();
        try {
            PackageInfo packInfo =
                    pm.getPackageInfo(m_Context.getPackageName(), PackageManager.GET_META_DATA);
            appVersion = packInfo.versionName; //アプリケーションのバージョン名
        } catch (PackageManager.NameNotFoundException e) {
            Utility.Trace(e);
            appVersion = "2.0.10";
        }

        // Four fields are added, matching the initial capacity.
        ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>(4);
        postData.add(new BasicNameValuePair("package", m_Context.getPackageName()));
        postData.add(new BasicNameValuePair("app_version", appVersion));
        // Full-width spaces in the model name become underscores; ordinary spaces are left as they
        // are.
        postData.add(new BasicNameValuePair("model", Build.MODEL.replace("　", "_")));
        postData.add(new BasicNameValuePair("device_id", UniqueIdUtil.getDeviceId(m_Context)));

        ResponseData data = httpCommunication.Request(STARTUP_URL, postData, SendType.POST);

        // Non-200 responses fail without being parsed; 408 and 504 are reported as TIMEOUT.
        if(data.m_HttpStatusCode != HttpURLConnection.HTTP_OK) {

            if (data.m_HttpStatusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT || data.m_HttpStatusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ) {
                return ResultType.TIMEOUT;
            }
            return ResultType.ERROR;
        }

        JSONObject jObj;
        try {
            // The body must be a JSON object. A missing "status" falls back to
            // Define.RESULT_ERROR, and any status other than Define.RESULT_OK gives ERROR, while
            // malformed JSON gives JSONEXCEPTION.
            jObj = new JSONObject(data.m_strData);
            int status = jObj.optInt("status", Define.RESULT_ERROR);

            if(status == Define.RESULT_OK) {
                return ResultType.SUCCESS;
            }
            return ResultType.ERROR;
        } catch (JSONException e) {
            Utility.Trace(e);
            return ResultType.JSONEXCEPTION;
        }
    }

    @Override
    protected void onPostExecute(ResultType result) {

        // Delivered on the UI thread; without a listener the result is discarded.
        if(m_Listener != null) {
            m_Listener.finishStartup(result);
        }

    }

    @Override
    protected void onCancelled(ResultType result) {

        // Whatever the background returned, cancellation is reported as CANCEL.
        if(m_Listener != null) {
            m_Listener.finishStartup(ResultType.CANCEL);
        }
    }

    public void setStartupListener(StartupListener listener) {
        m_Listener = listener;
    }

    public static interface StartupListener {
        void finishStartup(ResultType result);
    }

}
