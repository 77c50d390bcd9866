// Stand-in for Play services' AppIndexApi: keeps the last page view reported and the last one ended.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public final class AppIndexApi {

    private Uri m_WebUri;
    private String m_strTitle;
    private Uri m_AppUri;
    private Uri m_EndedAppUri;

    AppIndexApi() {
    }

    /**
     * The page is only remembered here; the real API reports the view.
     */
    public synchronized void view(GoogleApiClient client, Activity activity, Uri webUri, String title, Uri appUri, List<?> outLinks) {
        m_WebUri = webUri;
        m_strTitle = title;
        m_AppUri = appUri;
        m_EndedAppUri = null;
    }

    public synchronized void viewEnd(GoogleApiClient client, Activity activity, Uri appUri) {
        m_EndedAppUri = appUri;
    }

    public synchronized Uri getLastWebUri() {
        return m_WebUri;
    }

    public synchronized String getLastTitle() {
        return m_strTitle;
    }

    public synchronized Uri getLastAppUri() {
        return m_AppUri;
    }

    /** The app URI of the last viewEnd since the last view, or null. */
    public synchronized Uri getLastEndedAppUri() {
        return m_EndedAppUri;
    }
}
