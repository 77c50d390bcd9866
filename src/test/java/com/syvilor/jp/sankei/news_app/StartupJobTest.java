/*
 * Checks the launcher's start: on a new device it creates its folders, saves the genre list, posts
 * the start log and shows the policy; when the server fails it falls back to the bundled genre
 * list and shows the network dialog; later launches go to the first step the device has not
 * finished. Each Driver.launch resets the news fragment's statics like a new process, while files,
 * preferences and NewsService's maps persist, so the steps in the last test depend on their order.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvilor.jp.sankei.news_app.activity.FirstSettingActivity;
import com.syvilor.jp.sankei.news_app.activity.InformationActivity;
import com.syvilor.jp.sankei.news_app.activity.PolicyActivity;
import com.syvilor.jp.sankei.news_app.activity.UserRegisterActivity;
import com.syvilor.jp.sankei.news_app.start.Driver;

import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 1: the launcher's SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobTest {

    private final Context m_Context = RuntimeEnvironment.getApplication();
    /**
     * The folder under the app's files where the genre list is saved.
     */
    private final File m_Dir = new File(m_Context.getFilesDir(), "file");

    @Test
    public void aNewDeviceGetsFoldersStartLogGenresAndThePolicy() throws Exception {
        Flow.fresh();
        // The genre list from the server is saved as it came, byte for byte.
        NewsService.put(Flow.path(Define.API_GENRE_LIST), "{\"genre\":[]}");
        Driver d = Driver.launch(false);

        assertTrue(new File(m_Context.getFilesDir(), "img").isDirectory());
        assertEquals("{\"genre\":[]}", read(new File(m_Dir, "genre.json")));
        // NewsService logs each request as its method, path and form body; app_version, model and
        // device_id are what the start log must carry.
        assertTrue(NewsService.requests.toString(), NewsService.requests.contains("POST " + Define.API_STARTUP
                + " package=com.syvilor.jp.sankei.news_app&app_version=2.0.10&model=robolectric&device_id=" + Flow.deviceId()));
        assertEquals(PolicyActivity.class, d.top().getClass());
    }

    @Test
    public void serverFailuresFallBackToTheAssetGenresAndShowTheNetworkDialog() throws Exception {
        Flow.fresh();
        // With no body for the genre path, the request fails and the bundled genre.json is copied
        // in.
        NewsService.put(Flow.path(Define.API_GENRE_LIST), (String) null);
        // without its version file the agreement check can't be answered
        NewsService.put(Flow.path(Define.API_POLICY_VERTION), (String) null);
        Driver d = Driver.launch(false);

        byte[] asset = m_Context.getAssets().open("genre.json").readAllBytes();
        assertEquals(new String(asset, StandardCharsets.UTF_8), read(new File(m_Dir, "genre.json")));
        String screen = d.screen();
        assertTrue(screen, screen.contains("message: " + m_Context.getString(R.string.network_error_retry_message)));
        d.run("click OK");
        // OK on the network dialog closes the app, so no activity is left.
        assertNull(d.top());
    }

    @Test
    public void thePolicyCheckRoutesToTheNextUnfinishedStep() throws Exception {
        Driver d = Flow.launch(false);
        d.run("click agree_button");
        // After agreeing but not registering, the next launch goes to registration.
        assertEquals(UserRegisterActivity.class, Driver.launch(false).top().getClass());

        Driver.launch(false).run("click not_regist_button");
        assertEquals(InformationActivity.class, Driver.launch(false).top().getClass());

        // a newer policy (204): the toast and the policy again
        NewsService.put(Flow.path(Define.API_POLICY_VERTION), "29991231");
        d = Driver.launch(false);
        assertEquals(m_Context.getString(R.string.policy_update), ShadowToast.getTextOfLatestToast());
        assertEquals(PolicyActivity.class, d.top().getClass());
        d.run("click agree_button");
        // Agreeing again records that version for this device id.
        assertEquals("29991231", NewsService.agreements.get(Flow.deviceId()));

        // nothing to tell: the first setting, then (once it was shown) the news
        NewsService.put(Flow.path(Define.API_INFORMATION), InformationJobTest.info("2.0.10", "2.0.0", null));
        // The first launch after that shows the first setting once, and the next goes to the news
        // screen.
        assertEquals(FirstSettingActivity.class, Driver.launch(false).top().getClass());
        assertEquals(MainActivity.class, Driver.launch(false).top().getClass());

        // the check fails: an agreed device goes on with the information file it has
        NewsService.put(Flow.path(Define.API_POLICY_VERTION), (String) null);
        assertEquals(MainActivity.class, Driver.launch(false).top().getClass());
    }

    /**
     * Reads a whole file as UTF-8 text.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
