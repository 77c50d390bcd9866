/*
 * Plays the share dialog of an article through each of its buttons. With Robolectric checking
 * activities, every app button first finds no app and shows a message; once Screens.install adds a
 * matching app, each button's intent lands in d.outside, and the copy button puts the URL on the
 * clipboard. The indexes into d.outside follow the order of the clicks.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.syvilor.jp.sankei.news_app.start.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: sharing an article. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    static final String URL = "http://www.news-company.example/article/flash0001/";
    /**
     * For each app: the prefix of its button id, the package its intent names, and the name its
     * not-installed message uses.
     */
    static final String[][] APPS = {{"twitter", "com.twitter.android", "Twitter"}, {"facebook", "com.facebook.katana", "Facebook"},
            {"line", "jp.naver.line.android", "LINE"}};

    @Test
    public void share() throws Exception {
        Driver d = Screens.main(false);
        d.run("click 1:");
        // Starting an activity no app resolves now throws, which makes the app take its
        // not-installed path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String[] app : APPS) {
            d.run("click share_button");
            String s = d.run("click " + app[0] + "_button");
            assertTrue(s, s.contains(app[2] + "アプリがインストールされていません"));
            d.run("click OK");
        }
        d.run("click share_button");
        // With no mail app the app shows a toast rather than a dialog.
        assertTrue(d.run("click mail_button").contains("toast: メールアプリを起動できませんでした"));
        for (String[] app : APPS) {
            // An app that takes text/plain sends; afterwards the share intent goes to it and
            // carries the article URL at the end of its text.
            Screens.install(app[1], Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT, null, "text/plain");
            d.run("click share_button");
            d.run("click " + app[0] + "_button");
            Intent sent = d.outside.get(d.outside.size() - 1);
            assertEquals(app[1], sent.getPackage());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(URL));
        }
        Screens.install("mail.app", Intent.ACTION_SENDTO, Intent.CATEGORY_DEFAULT, "mailto", null);
        Screens.install("browser.app", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http", null);
        for (String button : new String[] {"mail", "browser"}) {
            d.run("click share_button");
            d.run("click " + button + "_button");
        }
        // Entries 0 to 2 of outside are the three app shares, 3 the mail intent and 4 the browser
        // intent.
        assertEquals("mailto:", d.outside.get(3).getDataString());
        assertEquals(URL, d.outside.get(3).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(URL, d.outside.get(4).getDataString());
        d.run("click share_button");
        String s = d.run("click url_copy_button");
        // Copying the URL leaves the article screen with no dialog over it.
        assertTrue(s, s.startsWith("NewsDetailListActivity") && !s.contains("dialog"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
