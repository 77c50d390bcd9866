/*
 * Downloads the policy text in the background while a non-cancellable-by-touch spinner is shown,
 * then reports a ResultType to an optional listener on the UI thread. Two binary requests run in
 * order: first the version string, then the policy body. The body overwrites the file
 * file/sankei_news.tdt under the app's private files directory. Only after the file is written is
 * the version committed to preferences under POLICY_VERSION, so a failure at any earlier step
 * leaves the previously stored version untouched.
 */
package com.syvilor.jp.sankei.news_app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvilor.jp.sankei.news_app.Define;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.data.ResponseData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.Pref;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * ライセンス契約情報のダウンロード
 */
public class PolicyDownloadTask extends AsyncTask<Void, Void, ResultType> {

    private static final String POLICY_DL_VER_URL = Define.API_POLICY_VERTION;
    private static final String POLICY_DL_URL = Define.API_POLICY;

    /**
     * Set on the UI thread before execute; the dialog is created in onPreExecute and dismissed in
     * whichever of onPostExecute or onCancelled runs.
     */
    Context m_Context;
    ProgressDialog m_Dialog;
    PolicyDownloadListener m_Listener;

    public PolicyDownloadTask(Context context) {
        m_Context = context;
    }

    @Override
    protected void onPreExecute() {

        m_Dialog = new ProgressDialog(m_Context);
        m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_Dialog.setMessage(m_Context.getString(R.string.get_policy));
        m_Dialog.setCanceledOnTouchOutside(false);
        m_Dialog.show();
    }

    @Override
    protected ResultType doInBackground(Void... args) {
        HttpCommunication httpCommunication = new HttpCommunication();

        // The directory is created on demand because FileOutputStream cannot create missing parent
        // directories.
        File dir = new File(m_Context.getFilesDir() + "/file/");
        File file = new File(dir, "sankei_news.tdt");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Any non-200 status fails the task, and 408 or 504 is mapped to TIMEOUT, so the caller
        // can tell a timeout apart from other errors.
        ResponseData data = httpCommunication.RequestBinary(POLICY_DL_VER_URL);
        if (data.m_HttpStatusCode != HttpURLConnection.HTTP_OK ) {

            if (data.m_HttpStatusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT || data.m_HttpStatusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ) {
                return ResultType.TIMEOUT;
            }
            return ResultType.ERROR;
        }
        if (data.m_Data == null) {
            return ResultType.ERROR;
        }

        // Checked between requests so a cancelled task stops before it starts the second download.
        if (isCancelled()) {
            return ResultType.CANCEL;
        }

        // The version is stored only once its policy file is saved.
        String strVersion = new String(data.m_Data);

        // Reuses the same HttpCommunication instance; data is replaced, and only strVersion from
        // the first response is kept.
        data = httpCommunication.RequestBinary(POLICY_DL_URL);
        if (data.m_HttpStatusCode != HttpURLConnection.HTTP_OK) {

            if (data.m_HttpStatusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT || data.m_HttpStatusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ) {
                return ResultType.TIMEOUT;
            }
            return ResultType.ERROR;
        }
        if (data.m_Data == null) {
            return ResultType.ERROR;
        }

        if (isCancelled()) {
            return ResultType.CANCEL;
        }

        // The saved policy is replaced only once a new one has been downloaded.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos;
        try {
            // close runs in finally even if write throws, and an IOException from opening, writing
            // or closing becomes IOEXCEPTION without touching the stored version.
            fos = new FileOutputStream(file);
            try {
                fos.write(data.m_Data);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            Utility.Trace(e);
            return ResultType.IOEXCEPTION;
        }

        // If the preference commit fails, the new file stays on disk but the old version string
        // remains stored, and the task reports IOEXCEPTION.
        if (!Pref.putString(m_Context, "POLICY_VERSION", strVersion).commit()) {

            return ResultType.IOEXCEPTION;
        }

        return ResultType.SUCCESS;
    }

    @Override
    protected void onPostExecute(ResultType result) {
        super.onPostExecute(result);

        // The listener is called before the dialog is dismissed; a null listener simply drops the
        // result.
        if(m_Listener != null) {
            m_Listener.finishPolicyDownload(result);
        }

        if ( m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled(ResultType result) {

        // The background result is ignored here, and CANCEL is always reported.
        if(m_Listener != null) {
            m_Listener.finishPolicyDownload(ResultType.CANCEL);
        }

        if ( m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
        }
    }

    /**
     * Must be set before the task finishes, or the result is not delivered.
     */
    public void setPolicyDownloadListener(PolicyDownloadListener listener) {
        m_Listener = listener;
    }

    public static interface PolicyDownloadListener {
        void finishPolicyDownload(ResultType result);
    }



}
