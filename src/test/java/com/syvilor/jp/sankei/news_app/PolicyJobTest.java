/*
 * Robolectric tests of PolicyActivity on a new device. Server replies are set with NewsService.put
 * after Flow.fresh and before Driver.launch. NewsService.agreements maps each device id to the
 * policy version it agreed to. Agreeing records the version and moves to UserRegisterActivity,
 * while disagreeing shows its dialog and records nothing. Agreeing offline, or receiving a server
 * error status, shows the retry dialog and allows a successful second try, and a policy that
 * cannot be downloaded leaves only the dialog, whose OK closes the app.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.syvilor.jp.sankei.news_app.activity.PolicyActivity;
import com.syvilor.jp.sankei.news_app.activity.UserRegisterActivity;
import com.syvilor.jp.sankei.news_app.start.Driver;

import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: PolicyActivity on a new device. */
@RunWith(RobolectricTestRunner.class)
public class PolicyJobTest {

    /**
     * The application context provides string resources for expected messages and the
     * ConnectivityManager.
     */
    private final Context m_Context = RuntimeEnvironment.getApplication();

    @Test
    public void agreeSendsTheAgreementTheServerKeeps() throws Exception {
        Flow.fresh();
        NewsService.put(Flow.path(Define.API_POLICY_VERTION), "20250401");
        NewsService.put(Flow.path(Define.API_POLICY), "規約の本文");
        Driver d = Driver.launch(false);
        String screen = d.screen();
        assertTrue(screen, screen.contains("policy_txt: 規約の本文"));

        d.run("click agree_button");
        // The agreement is stored under the same id the app sends, so looking it up by
        // Flow.deviceId proves the app sent both the version and its id.
        assertEquals("20250401", NewsService.agreements.get(Flow.deviceId()));
        // not the serial placeholder that every device of this release reads
        assertNotEquals("s_" + Build.UNKNOWN, Flow.deviceId());
        assertEquals(UserRegisterActivity.class, d.top().getClass());
    }

    @Test
    public void disagreeShowsItsDialogAndAgreesToNothing() throws Exception {
        Driver d = Flow.launch(false);
        String screen = d.run("click not_agree_button");
        assertTrue(screen, screen.contains("message: " + m_Context.getString(R.string.policy_agree_error_message)));
        d.run("click OK");
        assertEquals(PolicyActivity.class, d.top().getClass());
        assertTrue(NewsService.agreements.isEmpty());
    }

    @Test
    public void agreeingOfflineShowsTheNetworkDialogAndCanBeTriedAgain() throws Exception {
        Driver d = Flow.launch(false);
        ConnectivityManager cm = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored for the second attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app treats itself as offline before sending anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        String screen = d.run("click agree_button");
        assertTrue(screen, screen.contains("message: " + m_Context.getString(R.string.network_error_retry_message)));
        d.run("click OK");
        shadowOf(cm).setActiveNetworkInfo(online);
        d.run("click agree_button");
        assertEquals(UserRegisterActivity.class, d.top().getClass());
    }

    @Test
    public void aPolicyThatCantBeDownloadedShowsTheNetworkDialog() throws Exception {
        Flow.fresh();
        // The cast selects the String overload of put, and the null body makes the policy download
        // fail.
        NewsService.put(Flow.path(Define.API_POLICY), (String) null);
        Driver d = Driver.launch(false);
        String screen = d.screen();
        assertTrue(screen, screen.contains("message: " + m_Context.getString(R.string.network_error_retry_message)));
        d.run("click OK");
        // After OK no activity remains, so the app closed.
        assertNull(d.top());
    }

    @Test
    public void anAgreementTheServerRefusesShowsTheNetworkDialogAndCanBeTriedAgain() throws Exception {
        Flow.fresh();
        // The agree reply carries the server error status, which the app must treat like a network
        // failure.
        NewsService.put(Flow.path(Define.API_AGREE), "{\"status\":" + Define.RESULT_SERVER_ERROR + "}");
        Driver d = Driver.launch(false);
        String screen = d.run("click agree_button");
        assertTrue(screen, screen.contains("message: " + m_Context.getString(R.string.network_error_retry_message)));
        assertEquals(PolicyActivity.class, d.top().getClass());
        // the buttons take taps again: a second try goes through
        NewsService.reset();
        d.run("click OK");
        d.run("click agree_button");
        assertEquals(UserRegisterActivity.class, d.top().getClass());
    }
}
