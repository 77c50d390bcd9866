// Stands in for the support library's android.support.v4.app.NotificationCompat: its Builder hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder m_Builder;

        public Builder(Context context, String channelId) {
            // Needs API 26, where this Notification.Builder constructor was added; the real compat
            // builder also runs on older versions and drops the channel there.
            m_Builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) { m_Builder.setSmallIcon(icon); return this; }
        public Builder setTicker(CharSequence tickerText) { m_Builder.setTicker(tickerText); return this; }
        public Builder setContentTitle(CharSequence title) { m_Builder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { m_Builder.setContentText(text); return this; }
        public Builder setShowWhen(boolean show) { m_Builder.setShowWhen(show); return this; }
        public Builder setAutoCancel(boolean autoCancel) { m_Builder.setAutoCancel(autoCancel); return this; }
        public Builder setDefaults(int defaults) { m_Builder.setDefaults(defaults); return this; }
        public Builder setPriority(int pri) { m_Builder.setPriority(pri); return this; }
        public Builder setVisibility(int visibility) { m_Builder.setVisibility(visibility); return this; }
        public Builder setContentIntent(PendingIntent intent) { m_Builder.setContentIntent(intent); return this; }
        public Notification build() { return m_Builder.build(); }
    }
}
