/*
 * Downloads one or more images, each described by a DownloadFileData, into
 * files/img/<m_strCode>/<m_strFileName> on a background thread, reusing one HttpCommunication for
 * the whole batch. Files already on disk count as downloaded, and the batch stops at the first
 * entry that does not succeed, returning that entry's ResultType. The listener gets the result on
 * the UI thread through onPostExecute; there is no onCancelled override, so a cancelled task does
 * not notify it.
 */
package com.syvilor.jp.sankei.news_app.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syvilor.jp.sankei.news_app.data.DownloadFileData;
import com.syvilor.jp.sankei.news_app.data.ResponseData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class ImageDownloadTask extends AsyncTask<DownloadFileData, Void, ResultType>
{
    public interface ImageDownloadListener
    {
        void finishImageDownload(ResultType result);
    }

    Context m_Context;

    HttpCommunication m_HC;

    // コンストラクタ
    public ImageDownloadTask(Context context)
    {
        m_Context = context;

        m_HC = new HttpCommunication();
    }

    static final int URL = 0;
    static final int FILE_NAME = 1;

    ImageDownloadListener m_Listener;

    @Override
    protected ResultType doInBackground(DownloadFileData... params)
    {
        // Checked once before the loop; later cancellation is seen inside downloadImg just before
        // a file is written.
        if(isCancelled())
        {
            return(ResultType.CANCEL);
        }

        ResultType type;
        int num = params.length;
        // Entries are handled in order and earlier files stay saved when a later one fails: with
        // three entries where the second times out, the first is kept, TIMEOUT is returned and the
        // third is never requested.
        for(int loop = 0; loop < num; loop++)
        {
            if(params[loop] == null)
            {
                return(ResultType.ERROR);
            }

            type = downloadImg(params[loop]);
            if(type != ResultType.SUCCESS)
            {
                return(type);
            }

        }

        return(ResultType.SUCCESS);
    }

    private ResultType downloadImg(DownloadFileData data)
    {
        ResultType type;
        // Each code gets its own subdirectory, so equal file names under different codes do not
        // collide.
        File dir = new File(m_Context.getFilesDir() + "/img/" + data.m_strCode);
        File file = new File(m_Context.getFilesDir() + "/img/" + data.m_strCode, data.m_strFileName);
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        // An existing file counts as success without a download; a failed write leaves none.
        if(file.exists())
        {
            // ファイルが存在しているので成功で戻る
            return(ResultType.SUCCESS);
        }
        // ダウンロードする
        ResponseData responseData = m_HC.RequestBinary(data.m_strURL);

        // 404 gets no separate case here and ends in ERROR; 408 and 504 give TIMEOUT.
        switch (responseData.m_HttpStatusCode)
        {
            case HttpURLConnection.HTTP_OK:
                if(responseData.m_Data == null)
                {
                    return(ResultType.ERROR);
                }
                // ファイル保存
                if(isCancelled())
                {
                    return(ResultType.CANCEL);
                }
                try
                {
                    FileOutputStream out = new FileOutputStream(file);
                    // The inner finally closes the stream even when write throws; an IOException
                    // from opening, writing or closing reaches the catch below.
                    try
                    {
                        out.write(responseData.m_Data);
                    }
                    finally
                    {
                        out.close();
                    }
                    type = ResultType.SUCCESS;
                }
                catch(IOException e)
                {
                    Utility.Trace(e);
                    // A partly written file would pass the exists check above as complete.
                    file.delete();
                    type = ResultType.IOEXCEPTION;
                }
                break;

            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                type = ResultType.TIMEOUT;
                break;

            default:
                type = ResultType.ERROR;
                break;
        }

        return(type);
    }

    @Override
    protected void onPostExecute(ResultType result)
    {
        // A missing listener drops the result, and an exception thrown by the listener is traced
        // rather than passed on to the UI thread.
        if (this.m_Listener != null)
        {
            try
            {
                this.m_Listener.finishImageDownload(result);
            }
            catch(Exception e)
            {
                Utility.Trace(e);
            }
        }
    }

    public void setImageDownloadListener(ImageDownloadTask.ImageDownloadListener l)
    {
        m_Listener = l;
    }
}
