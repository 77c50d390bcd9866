// Stand-in for Google Analytics' Tracker: every hit sent is kept, with the tracker's fields, in getSentHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final List<Map<String, String>> s_SentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> m_Fields = new LinkedHashMap<String, String>();
    private boolean m_bAutoActivityTracking;
    private boolean m_bExceptionReporting;

    Tracker(String trackingId) {
        m_Fields.put("&tid", trackingId);
    }

    /** Every hit sent by any tracker, oldest first (the live list: a test may clear it). */
    public static List<Map<String, String>> getSentHits() {
        return s_SentHits;
    }

    public void setClientId(String clientId) {
        m_Fields.put("&cid", clientId);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        m_bAutoActivityTracking = enabled;
    }

    /**
     * The flag is only stored; unlike the real tracker, no uncaught-exception handler is
     * installed.
     */
    public void enableExceptionReporting(boolean enabled) {
        m_bExceptionReporting = enabled;
    }

    public void setScreenName(String screenName) {
        m_Fields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>(m_Fields);
        hit.putAll(params);
        s_SentHits.add(Collections.unmodifiableMap(hit));
    }
}
