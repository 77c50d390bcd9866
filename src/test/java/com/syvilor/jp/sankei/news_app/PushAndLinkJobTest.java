/*
 * Checks that a push message becomes a notification whose tap opens its article, also when tapped
 * before the first start is done, and that links from outside open an article or the news screen.
 * Each test plays Driver commands, sometimes through the Flow helpers, and then asserts on the
 * returned screen text, the top activity's class and the last URIs given to AppIndex.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.appindexing.AppIndex;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvilor.jp.sankei.news_app.activity.NewsDetailActivity;
import com.syvilor.jp.sankei.news_app.activity.NewsDetailListActivity;
import com.syvilor.jp.sankei.news_app.start.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13 and 14: a push message's notification and links from outside, on a device past the first start. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinkJobTest {

    @Test
    public void aTappedPushNotificationOpensItsArticle() throws Exception {
        // The FirebaseMessaging instance keeps its topic list across runs, so it is emptied first
        // and the check below sees only what this start subscribed to.
        FirebaseMessaging.getInstance().getTopics().clear();
        Driver d = Flow.toMain(false);
        assertEquals("[/topics/user_all, /topics/user_android]", FirebaseMessaging.getInstance().getTopics().toString());
        // Driver.push splits its argument in three, so the message may hold spaces; the
        // notification prints as its title, a bar, then the message.
        String screen = d.run("push 4711 https://news.example/article/9.html?p=2 号外です");
        assertTrue(screen, screen.contains("notification: ニュース | 号外です"));

        d.run("notification");
        // the start goes on through the notice, as the launcher's does
        screen = d.run("click close_button");
        assertEquals(NewsDetailListActivity.class, d.top().getClass());
        assertTrue(screen, screen.contains("webview: web page https://news.example/article/9.html?p=2"));
        // The app URI is the package followed by the app's own scheme and the web URL's host, path
        // and query; the https scheme is dropped.
        assertEquals("android-app://com.syvilor.jp.sankei.news_app/sankei-news-app/news.example/article/9.html?p=2",
                AppIndex.AppIndexApi.getLastAppUri().toString());

        // the tap used up the one-shot intent: the next message's notification opens its own article
        d.run("back");
        // and of two messages not yet tapped, the newer one's
        d.run("push 4714 https://news.example/article/11.html 続報です");
        // Driver taps the last entry of the active notifications, so the expected page is that of
        // 4713, pushed second, even though its id is the lower one.
        d.run("push 4713 https://www.news-company.example/world/5.html 海外ニュース");
        d.run("notification");
        screen = d.run("back");
        assertTrue(screen, screen.contains("webview: web page https://www.news-company.example/world/5.html"));
    }

    @Test
    public void aPushTappedBeforeTheFirstStartReachesItsArticleAfterIt() throws Exception {
        Driver d = Flow.launch(false);
        d.run("push 4712 https://news.example/article/10.html 速報です");
        d.run("notification");
        // Flow.toMain(d) finishes the first start on the same driver, and the article of the
        // earlier tap comes up after it.
        String screen = Flow.toMain(d);
        assertEquals(NewsDetailListActivity.class, d.top().getClass());
        assertTrue(screen, screen.contains("webview: web page https://news.example/article/10.html"));
    }

    @Test
    public void linksOpenTheirArticleAndABareHostTheNewsScreen() throws Exception {
        Driver d = Flow.toMain(false);
        // The link goes through Driver.start, which resolves it with the package manager; a link
        // no activity of the app takes would only be recorded in d.outside.
        String screen = d.run("open sankei-news-app://news.example/article/2.html?p=1");
        assertEquals(NewsDetailActivity.class, d.top().getClass());
        // A link in the app's own scheme is loaded as an http page.
        assertTrue(screen, screen.contains("webview: web page http://news.example/article/2.html?p=1"));

        screen = d.run("open https://www.news-company.example/politics/3.html");
        assertTrue(screen, screen.contains("webview: web page https://www.news-company.example/politics/3.html"));

        // A link with the host alone and no article path lands on the news screen.
        d.run("open sankei-news-app://news.example/");
        assertEquals(MainActivity.class, d.top().getClass());
    }
}
