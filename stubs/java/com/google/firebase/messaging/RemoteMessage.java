// Stand-in for Firebase's RemoteMessage: a push message's data and notification body.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> m_Data;
    private final Notification m_Notification;

    /** A message with this data; with a notification part when body is not null. */
    public RemoteMessage(Map<String, String> data, String body) {
        m_Data = new HashMap<String, String>(data);
        // Only the body is kept for the notification part; Firebase's Notification also carries a
        // title, an icon and more.
        m_Notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return m_Data;
    }

    public Notification getNotification() {
        return m_Notification;
    }

    Bundle toBundle() {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : m_Data.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        Bundle bundle = new Bundle();
        bundle.putBundle("data", data);
        bundle.putString("body", m_Notification == null ? null : m_Notification.getBody());
        return bundle;
    }

    static RemoteMessage fromBundle(Bundle bundle) {
        Map<String, String> data = new HashMap<String, String>();
        Bundle extras = bundle.getBundle("data");
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.getString(key));
            }
        }
        return new RemoteMessage(data, bundle.getString("body"));
    }

    public static class Notification {

        private final String m_strBody;

        Notification(String body) {
            m_strBody = body;
        }

        public String getBody() {
            return m_strBody;
        }
    }
}
