package com.syvilor.jp.sankei.news_app;

import com.syvilor.jp.sankei.news_app.start.Driver;
import com.syvilor.jp.sankei.news_app.utility.UniqueIdUtil;

import newsservice.NewsService;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/** The first start as a person goes through it, for the job tests: a new device, the launcher, then each first-start screen. */
public class Flow {

    /** A new device: the news service stand-in runs and forgets every device and override (put() after this, before the launch). */
    public static void fresh() throws Exception {
        // reset forgets every override, so put() must come after fresh().
        NewsService.start();
        NewsService.reset();
    }

    /** A new device, then the launcher starts the app. */
    public static Driver launch(boolean tablet) throws Exception {
        fresh();
        return Driver.launch(tablet);
    }

    /** From the launcher to the news screen: agree to the policy, register later, close the information, pass the first setting. */
    public static Driver toMain(boolean tablet) throws Exception {
        Driver d = launch(tablet);
        toMain(d);
        return d;
    }

    /** The first-start screens from the policy on, as a person passes them; returns the last screen. */
    public static String toMain(Driver d) {
        // Same order as the screens appear: policy, registration, information, then both
        // first-setting pages.
        d.run("click agree_button");
        d.run("click not_regist_button");
        d.run("click close_button");
        d.run("click next_button");
        return d.run("click finish_button");
    }

    /** The id this device sends, made on its first use and kept. */
    public static String deviceId() {
        // The id the server keys agreements by. Every call after the first returns the same one.
        return UniqueIdUtil.getDeviceId(RuntimeEnvironment.getApplication());
    }

    /** The path of one of Define's URLs, as NewsService.put takes it. */
    public static String path(String url) {
        // Scheme, host and query are dropped; only the path is kept.
        return URI.create(url).getPath();
    }
}
