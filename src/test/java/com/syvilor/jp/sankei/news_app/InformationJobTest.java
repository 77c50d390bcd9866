/*
 * Robolectric tests of the information screen reached after agreeing and choosing "register
 * later". Each test gives a new device its own information file through NewsService.put before
 * launch. The app version is compared with the file's current and supported versions. When the app
 * matches current, only the notice shows. When it is older than current, the update message comes
 * before the notice and both store and close are offered. When it is below the supported version,
 * only the end-of-support message and the store button remain, and back leaves no activity. With
 * no notice and no message, the screen is skipped, and a missing file leaves the retry dialog over
 * UserRegisterActivity.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvilor.jp.sankei.news_app.activity.FirstSettingActivity;
import com.syvilor.jp.sankei.news_app.activity.InformationActivity;
import com.syvilor.jp.sankei.news_app.activity.UserRegisterActivity;
import com.syvilor.jp.sankei.news_app.start.Driver;

import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the information file (InformationDownloadTask) and InformationActivity's notice and version check; the app is 2.0.10. */
@RunWith(RobolectricTestRunner.class)
public class InformationJobTest {

    /** An information file: the latest and the oldest supported version, the notice (null: none); no message for the current version. */
    static String info(String current, String support, String notice) {
        // A null notice leaves out the infomessage key entirely; the arguments are inserted
        // without escaping, so they must not contain double quotes.
        return "{\"messages\":{" + (notice == null ? "" : "\"infomessage\":\"" + notice + "\",")
                + "\"appversionmessage\":{\"currentversioncode\":\"" + current + "\",\"supportversioncode\":\"" + support
                + "\",\"message\":{\"older\":\"更新があります\",\"incompatible\":\"サポート終了\"}}}}";
    }

    /** The information screen a new device reaches after agreeing and "register later", with the given file. */
    private Driver information(String file) throws Exception {
        Flow.fresh();
        // The override must come after Flow.fresh, whose reset clears overrides, and before the
        // launch that downloads the file.
        NewsService.put(Flow.path(Define.API_INFORMATION), file);
        Driver d = Driver.launch(false);
        d.run("click agree_button");
        d.run("click not_regist_button");
        return d;
    }

    @Test
    public void theNoticeForTheCurrentVersionThenTheFirstSetting() throws Exception {
        // The current version equals the app's 2.0.10, so no update message is added and the store
        // button stays hidden.
        Driver d = information(info("2.0.10", "2.0.0", "お知らせ本文"));
        String screen = d.screen();
        assertEquals(InformationActivity.class, d.top().getClass());
        assertTrue(screen, screen.contains("information_txt: お知らせ本文"));
        assertFalse(screen, screen.contains("google_play_button"));
        d.run("click close_button");
        assertEquals(FirstSettingActivity.class, d.top().getClass());
    }

    @Test
    public void anOlderVersionOffersTheStore() throws Exception {
        Driver d = information(info("2.1.0", "2.0.0", "お知らせ本文"));
        String screen = d.screen();
        // Current 2.1.0 is newer than the app's 2.0.10 but the supported 2.0.0 is still met, so
        // the older message comes first, followed by a space and the notice.
        assertTrue(screen, screen.contains("information_txt: 更新があります お知らせ本文"));
        assertTrue(screen, screen.contains("close_button"));
        d.run("click google_play_button");
        assertEquals("market://details?id=com.syvilor.jp.sankei.news_app", d.outside.get(d.outside.size() - 1).getDataString());
    }

    @Test
    public void anUnsupportedVersionOffersOnlyTheStore() throws Exception {
        // The supported 2.1.0 is above the app's 2.0.10, so the app counts as unsupported and the
        // notice is dropped.
        Driver d = information(info("3.0.0", "2.1.0", "お知らせ本文"));
        String screen = d.screen();
        assertTrue(screen, screen.contains("information_txt: サポート終了"));
        assertFalse(screen, screen.contains("お知らせ本文"));
        assertFalse(screen, screen.contains("close_button"));
        assertTrue(screen, screen.contains("google_play_button"));
        d.run("back");
        // A null top means no activity remains, so back closed the app.
        assertNull(d.top());
    }

    @Test
    public void nothingToTellSkipsTheScreen() throws Exception {
        assertEquals(FirstSettingActivity.class, information(info("2.0.10", "2.0.0", null)).top().getClass());
    }

    @Test
    public void aMissingFileShowsTheNetworkDialog() throws Exception {
        // A null file makes the information download fail.
        Driver d = information(null);
        String screen = d.screen();
        assertEquals(UserRegisterActivity.class, d.top().getClass());
        assertTrue(screen, screen.contains("message: " + RuntimeEnvironment.getApplication().getString(R.string.network_error_retry_message)));
    }
}
