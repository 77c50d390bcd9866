/*
 * Application subclass that owns one lazily created analytics Tracker and sends screen views,
 * campaign data, events and social hits through it. Every send attaches the cached user age as
 * custom dimension 7 and sex as dimension 8, each only when set: age above 0, sex not NON. start
 * loads those values from preferences, but the first createTracker call resets them to 0 and NON.
 * So the tracker must already exist (via init or an earlier send) before start, or the loaded
 * values are wiped. Each send also sets the tracker's screen name, which carries over to later
 * hits.
 */
package com.syvilor.jp.sankei.news_app.utility;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.HitBuilders.SocialBuilder;
import com.google.android.gms.analytics.Tracker;
import com.syvilor.jp.sankei.news_app.enums.SexType;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class GoogleAnalyticsApplication extends Application {

    private static final String PROPERTY_ID = "UA-00000000-0";

    /**
     * Cached user attributes used for custom dimensions; 0 and SexType.NON mean "omit the
     * dimension".
     */
    private int m_nAge;
    private SexType m_SexType;
    private Tracker m_Tracker;

    // GoogleAnalyticsの送信間隔を設定する
    public void init() {

        // Get GoogleAnalytics singleton
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);

        // set dispatch period
        googleAnalytics.setLocalDispatchPeriod(20);
        // Creates the tracker up front, so that a later start call is not overwritten by
        // initTracker.
        createTracker();
    }

    // Trackerの初期設定
    private void initTracker() {

        // アプリ独自のユーザID
        m_Tracker.setClientId(UniqueIdUtil.getDeviceId(this));
        // Activity views and uncaught exceptions are reported automatically, in addition to the
        // explicit sends below.
        m_Tracker.enableAutoActivityTracking(true);
        m_Tracker.enableExceptionReporting(true);

        // Runs only when the tracker is first created, and clears any values start already loaded.
        m_nAge = 0;
        m_SexType = SexType.NON;
    }

    // Gets the Tracker object used to track analytics.
    private synchronized Tracker createTracker() {

        // synchronized with a null check, so only one tracker is created and initTracker runs
        // once.
        if (m_Tracker == null) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
            m_Tracker = ga.newTracker(PROPERTY_ID);
            initTracker();
        }
        return m_Tracker;
    }


    /**
     * With dry run on, hits are built but not sent to the analytics service.
     */
    public void setDryRun(boolean dryrun) {
        GoogleAnalytics.getInstance(this).setDryRun(dryrun);
    }

    /**
     * Reloads age and sex from preferences, using 0 and NON when they are absent; call it after
     * the tracker exists.
     */
    public void start(Activity activity) {

        m_nAge = Pref.getInt(this, "AGE", 0);
        m_SexType = SexType.convert(Pref.getInt(this, "SEX", SexType.NON.ordinal()));
    }

    public void sendScreenView(String screen) {

        // Ensures the tracker exists, in case init was never called.
        createTracker();

        m_Tracker.setScreenName(screen);
        ScreenViewBuilder screenViewBuilder = new ScreenViewBuilder();

        // カスタムディメンション7: 年齢
        if (m_nAge > 0) {
            screenViewBuilder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        // カスタムディメンション8: 性別
        if(m_SexType != SexType.NON) {
            screenViewBuilder.setCustomDimension(8, m_SexType.getTextEn());
        }

        // The dimensions are attached to this hit only, whereas the screen name stays set on the
        // tracker.
        m_Tracker.send(screenViewBuilder.build());
    }

    /**
     * The caller's builder is changed in place by adding the dimensions before it is built.
     */
    public void sendScreenView(String screen, ScreenViewBuilder builder) {

        createTracker();

        m_Tracker.setScreenName(screen);

        if (m_nAge > 0) {
            builder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        if(m_SexType != SexType.NON) {
            builder.setCustomDimension(8, m_SexType.getTextEn());
        }

        m_Tracker.send(builder.build());
    }

    // キャンペーン測定(GoogleAnalytics)
    // https://play.google.com/store/apps/details?id={パッケージ名}&referrer=... の形式でURLを組み立てる
    // null でない utm_source, utm_medium, utm_campaign, utm_term, utm_content を付与する
    public void sendCampaignData(String screen, String source, String medium , String campaign, String keyword, String content) {

        // Insertion order is kept, so parameters appear as utm_source, utm_medium, utm_campaign,
        // utm_term, utm_content with null ones skipped.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>(5);
        String url = "https://play.google.com/store/apps/details?id=" + this.getPackageName() + "&referrer=";

        if(source != null) {
            paramsMap.put("utm_source", source);
        }
        if(medium != null) {
            paramsMap.put("utm_medium", medium);
        }
        if(campaign != null) {
            paramsMap.put("utm_campaign", campaign);
        }
        if(keyword != null) {
            paramsMap.put("utm_term", keyword);
        }
        if(content != null) {
            paramsMap.put("utm_content", content);
        }

        Iterator<String> itr = paramsMap.keySet().iterator();
        while(itr.hasNext()) {
            String key = itr.next();
            // Each value is percent-encoded. For example, source "a" and campaign "x y" give
            // ...&referrer=utm_source=a&utm_campaign=x%20y& before trimming.
            url += key + "=" + Uri.encode(paramsMap.get(key)) + "&";
        }

        // Drops the trailing "&"; with no parameters nothing was appended, so the URL ends at
        // "referrer=".
        if (paramsMap.size() > 0) {
            url = url.substring(0, url.length() - 1);
        }

        createTracker();

        m_Tracker.setScreenName(screen);

        ScreenViewBuilder builder = new ScreenViewBuilder();

        if (m_nAge > 0) {
            builder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        if(m_SexType != SexType.NON) {
            builder.setCustomDimension(8, m_SexType.getTextEn());
        }

        // The tracker reads the utm_ parameters from the URL built above.
        builder.setCampaignParamsFromUrl(url);

        m_Tracker.send(builder.build());
    }

    /**
     * キャンペーンのデータを渡してTrackerオブジェクトに設定。
     *
     * @param url キャンペーンの入ったURL
     */
    public void sendCampaignData(String screen, String url) {

        createTracker();

        m_Tracker.setScreenName(screen);
        ScreenViewBuilder builder = new ScreenViewBuilder();

        if (m_nAge > 0) {
            builder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        if(m_SexType != SexType.NON) {
            builder.setCustomDimension(8, m_SexType.getTextEn());
        }

        builder.setCampaignParamsFromUrl(url);

        m_Tracker.send(builder.build());
    }

    public void sendEvent(String screen, String category, String action) {

        createTracker();

        m_Tracker.setScreenName(screen);

        // Category and action are required by the builder; the overloads below add a label and
        // then a value.
        EventBuilder builder = new EventBuilder(category, action);
        if (m_nAge > 0) {
            builder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        if(m_SexType != SexType.NON) {
            builder.setCustomDimension(8, m_SexType.getTextEn());
        }

        m_Tracker.send(builder.build());
    }

    public void sendEvent(String screen, String category, String action, String label) {

        createTracker();

        m_Tracker.setScreenName(screen);

        EventBuilder builder = new EventBuilder(category, action);

        builder.setLabel(label);

        if (m_nAge > 0) {
            builder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        if(m_SexType != SexType.NON) {
            builder.setCustomDimension(8, m_SexType.getTextEn());
        }
        m_Tracker.send(builder.build());
    }

    public void sendEvent(String screen, String category, String action, String label, long value) {

        createTracker();

        m_Tracker.setScreenName(screen);

        EventBuilder builder = new EventBuilder(category, action);
        builder.setLabel(label);
        builder.setValue(value);

        if (m_nAge > 0) {
            builder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        if(m_SexType != SexType.NON) {
            builder.setCustomDimension(8, m_SexType.getTextEn());
        }
        m_Tracker.send(builder.build());
    }

    /**
     * Adds the dimensions to the caller's builder in place before sending.
     */
    public void sendEvent(String screen, EventBuilder builder) {

        createTracker();

        m_Tracker.setScreenName(screen);

        if (m_nAge > 0) {
            builder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        if(m_SexType != SexType.NON) {
            builder.setCustomDimension(8, m_SexType.getTextEn());
        }
        m_Tracker.send(builder.build());
    }

    public void sendSocial(String screen, String network, String action, String target) {

        createTracker();

        m_Tracker.setScreenName(screen);

        // Records a social interaction, such as a share, on the given network and target.
        SocialBuilder builder = new SocialBuilder();
        builder.setNetwork(network);
        builder.setAction(action);
        builder.setTarget(target);

        if (m_nAge > 0) {
            builder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        if(m_SexType != SexType.NON) {
            builder.setCustomDimension(8, m_SexType.getTextEn());
        }
        m_Tracker.send(builder.build());
    }

    /**
     * Like sendEvent with a builder, the caller's builder is changed in place.
     */
    public void sendSocial(String screen, SocialBuilder builder) {

        createTracker();

        m_Tracker.setScreenName(screen);

        if (m_nAge > 0) {
            builder.setCustomDimension(7, String.valueOf(m_nAge));
        }

        if(m_SexType != SexType.NON) {
            builder.setCustomDimension(8, m_SexType.getTextEn());
        }
        m_Tracker.send(builder.build());
    }

    /**
     * Has no effect; the cached age and sex stay as they are.
     */
    public void stop(Activity activity) {
    }
}
