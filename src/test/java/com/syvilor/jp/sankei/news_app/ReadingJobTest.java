/*
 * Checks reading an article picked from the news list: the detail list screen, the web and app
 * URIs given to AppIndex, the tutorial overlay, moving to the next and previous article, and how
 * the page's WebViewClient treats tapped links, redirects and store links. The client is taken
 * from the Robolectric shadow and called directly, and "wait 0" is then used so the driver settles
 * and prints what the app started.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.appindexing.AppIndex;
import com.syvilor.jp.sankei.news_app.start.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job 8: reading an article from a list, and the links it opens. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobTest {
    /**
     * The URL of the article in row 1 of the first tab's list.
     */
    static final String ARTICLE = "http://www.news-company.example/smp/article/flash0001/";

    @Test
    public void reading() throws Exception {
        Driver d = Screens.main(false);
        // "1:" selects row 1 of the topmost list, and the click becomes an item click on that row.
        String s = d.run("click 1:");
        assertTrue(s, s.startsWith("NewsDetailListActivity") && s.contains("web page " + ARTICLE));
        assertEquals(ARTICLE, AppIndex.AppIndexApi.getLastWebUri().toString());
        // The http scheme is dropped and the host and path follow the package and the app's
        // scheme.
        assertEquals("android-app://com.syvilor.jp.sankei.news_app/sankei-news-app/www.news-company.example/smp/article/flash0001/",
                AppIndex.AppIndexApi.getLastAppUri().toString());
        // the tutorial overlay: two taps, then never again
        View tutorial = d.top().findViewById(R.id.tutorial_layout);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        d.run("click tutorial_layout");
        d.run("click tutorial_layout");
        assertEquals(View.INVISIBLE, tutorial.getVisibility());
        // The first article of the list has no previous one, so its button is disabled.
        assertFalse(d.top().findViewById(R.id.prev_news_button).isEnabled());
        assertTrue(d.run("click next_news_button").contains("web page http://www.news-company.example/article/flash0002/"));
        assertTrue(d.run("click prev_news_button").contains("web page " + ARTICLE));
        // a link tapped in the article opens in NewsDetailActivity
        WebView web = d.top().findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String link = "http://www.news-company.example/smp/article/flash0002/";
        // With an anchor hit test result the load counts as a link the reader tapped, not a
        // redirect.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        // Zero seconds of clock advance; the command only lets the driver settle, start the
        // activity the app asked for and print it.
        s = d.run("wait 0");
        assertTrue(s, s.startsWith("NewsDetailActivity") && s.contains("web page " + link));
        d.run("back");
        s = d.run("click back_button");
        assertTrue(s, s.startsWith("MainActivity"));
        // Leaving the article ends the same app URI that was started.
        assertEquals(AppIndex.AppIndexApi.getLastAppUri(), AppIndex.AppIndexApi.getLastEndedAppUri());
        s = d.run("click 2:");
        // The second article opened keeps the tutorial hidden.
        assertNotEquals(View.VISIBLE, d.top().findViewById(R.id.tutorial_layout).getVisibility());
    }

    @Test
    public void redirectsAndStoreLinksStay() throws Exception {
        Driver d = Screens.main(false);
        d.run("click 1:");
        WebView web = d.top().findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning false leaves the load to the WebView, so a redirect stays in this page.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.news-company.example/smp/redirected/"));
        // The store link is handled by the app, which sends it outside; Driver records such
        // intents in outside.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=some.app"));
        String s = d.run("wait 0");
        assertTrue(s, s.startsWith("NewsDetailListActivity"));
        assertEquals("market://details?id=some.app", d.outside.get(0).getDataString());
    }
}
