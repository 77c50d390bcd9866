// Stand-in for Google Analytics' HitBuilders: builds hit maps keyed by Measurement Protocol parameter names.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {

        private final Map<String, String> m_Map = new LinkedHashMap<String, String>();

        HitBuilder(String hitType) {
            m_Map.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            m_Map.put(key, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(m_Map);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        /**
         * Only the five utm_ keys are read; the real builder also takes click ids such as gclid.
         */
        private static final Pattern CAMPAIGN = Pattern.compile("(?:^|[?&=])(utm_source|utm_medium|utm_campaign|utm_term|utm_content)=([^&#]*)");
        private static final String[][] KEYS = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"}, {"utm_term", "&ck"}, {"utm_content", "&cc"}};

        public ScreenViewBuilder() {
            super("screenview");
        }

        // utm_* parameters anywhere in the URL, also inside an unencoded referrer=
        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            Matcher matcher = CAMPAIGN.matcher(url == null ? "" : url);
            while (matcher.find()) {
                for (String[] key : KEYS) {
                    if (key[0].equals(matcher.group(1))) {
                        set(key[1], Uri.decode(matcher.group(2)));
                    }
                }
            }
            return this;
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder(String category, String action) {
            super("event");
            set("&ec", category);
            set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class SocialBuilder extends HitBuilder<SocialBuilder> {

        public SocialBuilder() {
            super("social");
        }

        public SocialBuilder setNetwork(String network) {
            return set("&sn", network);
        }

        public SocialBuilder setAction(String action) {
            return set("&sa", action);
        }

        public SocialBuilder setTarget(String target) {
            return set("&st", target);
        }
    }
}
