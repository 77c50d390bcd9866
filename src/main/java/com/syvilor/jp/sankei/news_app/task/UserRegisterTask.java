/*
 * Posts the user's attributes to the registration API while a spinner dialog is shown, and reports
 * the outcome to a listener on the UI thread. Device fields (package, app version, model, device
 * id, OS release) are sent together with the sex, birthday, job and prefecture strings passed to
 * execute. On a 200 reply whose JSON "status" equals Define.RESULT_OK, the policy-agreed flag is
 * committed to preferences before SUCCESS is returned. Cancellation is checked once the request
 * returns, and the dialog is dismissed on both the finish and the cancel path.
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

/**
 * サーバーにユーザー情報を送る
 */
public class UserRegisterTask extends AsyncTask<String, Void, ResultType> {

    private static final String REGISTER_URL = Define.API_REGISTER_ATTRIBUTE;

    /**
     * Indexes into the execute arguments: SEX 0, BIRTHDAY 1, JOB 2, PREFECTURE 3. execute must
     * therefore receive at least four strings, e.g. execute(sex, birthday, job, prefecture), or
     * doInBackground throws ArrayIndexOutOfBoundsException.
     */
    public static int BIRTHDAY = 1;
    public static int PREFECTURE = 3;
    public static int SEX = 0;
    public static int JOB = 2;

    ProgressDialog m_Dialog;
    Context m_Context;
    UserRegisterListener m_Listener;

    /**
     * The listener can be given here or replaced later through setUserRegisterListener.
     */
    public UserRegisterTask(Context context, UserRegisterListener listener) {
        m_Context = context;
        m_Listener = listener;
    }

    @Override
    protected void onPreExecute() {

        // Created and shown on the UI thread before doInBackground runs.
        m_Dialog = new ProgressDialog(m_Context);
        m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_Dialog.setMessage(m_Context.getString(R.string.connecting));
        m_Dialog.setCanceledOnTouchOutside(false);
        m_Dialog.show();
    }

    @Override
    protected ResultType doInBackground(String... args) {

        HttpCommunication httpCommunication = new HttpCommunication();

        // Same version lookup as the startup log: the package version name, with a fixed string as
        // the fallback if the lookup fails.
        String appVersion;
        final PackageManager pm = m_Context.getPackageManager();
        try {
            PackageInfo packInfo =
                    pm.getPackageInfo(m_Context.getPackageName(), PackageManager.GET_META_DATA);
            appVersion = packInfo.versionName; //アプリケーションのバージョン名
        } catch (PackageManager.NameNotFoundException e) {
            Utility.Trace(e);
            appVersion = "2.0.10";
        }

        // The capacity of 4 is only a starting size; five device fields plus up to four user
        // fields are added, and the list grows as needed.
        ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>(4);
        postData.add(new BasicNameValuePair("package", m_Context.getPackageName()));
        postData.add(new BasicNameValuePair("app_version", appVersion));
        postData.add(new BasicNameValuePair("model", Build.MODEL.replace("　", "_")));
        postData.add(new BasicNameValuePair("device_id", UniqueIdUtil.getDeviceId(m_Context)));
        postData.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));

        // Birthday is optional and is left out when null or empty, whereas address, sex and job
        // are always added with whatever value was passed.
        if(args[BIRTHDAY] != null && args[BIRTHDAY].length() > 0) {
            postData.add(new BasicNameValuePair("birthday", args[BIRTHDAY]));
        }
        postData.add(new BasicNameValuePair("address", args[PREFECTURE]));
        postData.add(new BasicNameValuePair("sex", args[SEX]));
        postData.add(new BasicNameValuePair("job", args[JOB]));

        ResponseData data = httpCommunication.Request(REGISTER_URL, postData, SendType.POST);

        // The request is not interrupted, so cancellation is only seen after it completes; the
        // server may already have registered the user.
        if(isCancelled()) {
            return ResultType.CANCEL;
        }

        if(data.m_HttpStatusCode != HttpURLConnection.HTTP_OK) {

            // 408 and 504 are reported as TIMEOUT; other non-200 statuses are reported as ERROR.
            if (data.m_HttpStatusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT || data.m_HttpStatusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ) {
                return ResultType.TIMEOUT;
            }
            return ResultType.ERROR;
        }

        JSONObject jObj;
        try {
            jObj = new JSONObject(data.m_strData);
            // A missing "status" defaults to Define.RESULT_ERROR and gives ERROR; unparseable JSON
            // gives JSONEXCEPTION.
            int status = jObj.optInt("status", Define.RESULT_ERROR);

            if(status == Define.RESULT_OK) {
                // The agreement flag is written only on a confirmed server OK, so any failure
                // leaves it unset.
                Pref.putBoolean(m_Context, "POLICY_AGREE_FLG", true).commit();
                return ResultType.SUCCESS;
            }
            return ResultType.ERROR;

        } catch(JSONException e) {
            Utility.Trace(e);
            return ResultType.JSONEXCEPTION;
        }
    }

    @Override
    protected void onPostExecute(ResultType result) {

        // Called before the dialog is dismissed, on the UI thread.
        if (m_Listener != null) {
            m_Listener.finishUserRegister(result);
        }

        if ( m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled(ResultType result) {

        // Reports CANCEL regardless of the background value.
        if (m_Listener != null) {
            m_Listener.finishUserRegister(ResultType.CANCEL);
        }

        if ( m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
        }
    }

    public void setUserRegisterListener(UserRegisterListener listener) {
        m_Listener = listener;
    }


    public static interface UserRegisterListener {
        void finishUserRegister(ResultType result);
    }
}
