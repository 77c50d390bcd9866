// Stand-in for Google Analytics' GoogleAnalytics (Play services): keeps its settings and makes trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics s_Instance;

    private int m_nLocalDispatchPeriod = 1800;
    private boolean m_bDryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (s_Instance == null) {
            s_Instance = new GoogleAnalytics();
        }
        return s_Instance;
    }

    /**
     * Only stored here; the real class dispatches queued hits at this interval.
     */
    public void setLocalDispatchPeriod(int seconds) {
        m_nLocalDispatchPeriod = seconds;
    }

    public void setDryRun(boolean dryRun) {
        m_bDryRun = dryRun;
    }

    public boolean isDryRun() {
        return m_bDryRun;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
