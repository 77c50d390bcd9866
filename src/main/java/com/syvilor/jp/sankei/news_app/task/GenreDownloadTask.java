/*
 * Fetches the genre list from Define.API_GENRE_LIST on a background thread, stores the response
 * body as genre.json under files/file/, then reports a ResultType to an optional listener on the
 * UI thread. Only HTTP 200 leads to a write. A cancelled task reports CANCEL through onCancelled
 * instead of onPostExecute, and a listener set after the task finishes receives nothing.
 */
package com.syvilor.jp.sankei.news_app.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syvilor.jp.sankei.news_app.Define;
import com.syvilor.jp.sankei.news_app.data.ResponseData;
import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.utility.HttpCommunication;
import com.syvilor.jp.sankei.news_app.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

public class GenreDownloadTask extends AsyncTask<Void, Void, ResultType>
{
    public interface GenreDownloadListener
    {
        void finishGenreDownload(ResultType result);
    }


    Context m_Context;

    GenreDownloadListener m_Listener;

    public GenreDownloadTask(Context objContext)
    {
        m_Context = objContext;
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected ResultType doInBackground(Void... voids)
    {
        ResponseData responseData;
        HttpCommunication httpCommunication = new HttpCommunication();

        responseData = httpCommunication.RequestBinary(Define.API_GENRE_LIST);

        // 404 maps to IOEXCEPTION, 408 and 504 to TIMEOUT, every other non-200 code to ERROR; only
        // 200 falls through to saving.
        switch (responseData.m_HttpStatusCode)
        {
            case HttpURLConnection.HTTP_OK:
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                return ResultType.IOEXCEPTION;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                return ResultType.TIMEOUT;
            default:
                return ResultType.ERROR;
        }

        // Checked after the request and before writing, so a cancelled task leaves the previous
        // genre.json as it was.
        if (isCancelled())
        {
            return ResultType.CANCEL;
        }

        // Bytes are decoded with the platform default charset and written back with the same
        // default, since the OutputStreamWriter is built without a charset.
        String strDocument = new String(responseData.m_Data);

        File dirFile = new File(m_Context.getFilesDir().getAbsolutePath() + "/file/");
        File dataFile = new File(dirFile, "genre.json");
        OutputStreamWriter streamWriter = null;

        if(!dirFile.exists())
        {
            // The mkdirs result is not checked; if the directory is still missing, opening the
            // file throws FileNotFoundException and the task returns IOEXCEPTION.
            dirFile.mkdirs();
        }

        try
        {
            // FileOutputStream truncates an existing genre.json, so the new body replaces the old
            // one entirely.
            streamWriter = new OutputStreamWriter( new FileOutputStream(dataFile));
            streamWriter.write(strDocument);
            streamWriter.flush();
        }
        catch (FileNotFoundException objException)
        {
            Utility.Trace(objException);
            return ResultType.IOEXCEPTION;
        }
        catch (IOException objException)
        {
            Utility.Trace(objException);
            return ResultType.IOEXCEPTION;
        }
        finally
        {
            if(streamWriter != null)
            {
                try
                {
                    // A failure to close is only traced; the result stays SUCCESS.
                    streamWriter.close();
                }
                catch(IOException e)
                {
                    Utility.Trace(e);
                }
            }
        }

        return ResultType.SUCCESS;
    }

    @Override
    protected void onPostExecute(ResultType result)
    {
        super.onPostExecute(result);

        if (m_Listener != null)
        {
            m_Listener.finishGenreDownload(result);
        }
    }

    @Override
    protected void onCancelled(ResultType result)
    {
        if (m_Listener != null)
        {
            m_Listener.finishGenreDownload(ResultType.CANCEL);
        }
    }

    public void setGenreDownloadListener(GenreDownloadListener objListener)
    {
        m_Listener = objListener;
    }
}
