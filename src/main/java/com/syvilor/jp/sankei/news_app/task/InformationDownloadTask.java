/*
 * Downloads the information data from Define.API_INFORMATION and saves it as sankei_news_and.jdt
 * under files/file/, optionally behind a spinner dialog shown from onPreExecute. The old file is
 * deleted before the request, so after any result other than SUCCESS no information file is left.
 * Both onPostExecute and onCancelled notify the listener first and then dismiss the dialog. A
 * cancelled task reports CANCEL whatever doInBackground returned.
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
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class InformationDownloadTask extends AsyncTask<Void, Void, ResultType>
{
    public interface InformationDownloadListener
    {
        void finishInformationDownload(ResultType result);
    }

    Context m_Context;

    InformationDownloadListener m_Listener;

    /**
     * When true, onPreExecute creates and shows m_Dialog; otherwise m_Dialog stays null and the
     * dismiss checks skip it.
     */
    boolean m_bDialogFlg;

    ProgressDialog m_Dialog;

    /**
     * c is used both to show the dialog and to locate the files directory.
     */
    public InformationDownloadTask(Context c, boolean bDialogFlg)
    {
        m_Context = c;

        m_bDialogFlg = bDialogFlg;
    }

    @Override
    protected void onPreExecute()
    {
        if(m_bDialogFlg)
        {
            m_Dialog = new ProgressDialog(m_Context);
            m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_Dialog.setMessage(m_Context.getString(R.string.get_information));
            // Touches outside the dialog do not close it while the download runs.
            m_Dialog.setCanceledOnTouchOutside(false);
            m_Dialog.show();
        }
    }

    @Override
    protected ResultType doInBackground(Void... params)
    {
        HttpCommunication httpCommunication = new HttpCommunication();
        File dirFile = new File(m_Context.getFilesDir() + "/file/");
        File dataFile = new File(dirFile, "sankei_news_and.jdt");

        if(!dirFile.exists())
        {
            dirFile.mkdirs();
        }
        // あったら一旦削除する
        if(dataFile.exists())
        {
            dataFile.delete();
        }

        // Because the old file is already gone, every return below except SUCCESS leaves no
        // information file.
        ResponseData responseData = httpCommunication.RequestBinary(Define.API_INFORMATION);

        // Status 200 with a body leads to a write unless the task was cancelled meanwhile; 408 and
        // 504 give TIMEOUT, and every other code or a 200 without data gives ERROR.
        switch (responseData.m_HttpStatusCode)
        {
            case HttpURLConnection.HTTP_OK:
                if(responseData.m_Data == null)
                {
                    return ResultType.ERROR;
                }

                // ファイル保存
                if(isCancelled())
                {
                    return(ResultType.CANCEL);
                }

                try
                {
                    FileOutputStream out = new FileOutputStream(dataFile);
                    try
                    {
                        out.write(responseData.m_Data);
                    }
                    finally
                    {
                        out.close();
                    }
                }
                catch(IOException e)
                {
                    Utility.Trace(e);
                    // A truncated file is not kept.
                    dataFile.delete();

                    return ResultType.IOEXCEPTION;
                }

                return ResultType.SUCCESS;

            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                return ResultType.TIMEOUT;

            default:
                return ResultType.ERROR;
        }
    }

    @Override
    protected void onPostExecute(ResultType result)
    {
        if(m_Listener != null)
        {
            m_Listener.finishInformationDownload(result);
        }

        // Dismissed only if still showing, which also covers the case where no dialog was created.
        if (m_Dialog != null && m_Dialog.isShowing())
        {
            m_Dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled(ResultType result)
    {
        if(m_Listener != null)
        {
            m_Listener.finishInformationDownload(ResultType.CANCEL);
        }

        if (m_Dialog != null && m_Dialog.isShowing())
        {
            m_Dialog.dismiss();
        }
    }

    public void setInformationDownloadListener(InformationDownloadListener l)
    {
        m_Listener = l;
    }
}
