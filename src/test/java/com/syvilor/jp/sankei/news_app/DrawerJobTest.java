/*
 * Robolectric test that walks every drawer row from the main screen, reopening the drawer with
 * "home" before each tap. In-app rows must print a screen that starts with the expected activity
 * name and contains any further strings, and back must return to MainActivity. Rows that leave the
 * app must leave their intent's data string as the last entry of d.outside. After the evening
 * paper app is installed, its row must launch that package instead of the store. A section label
 * must start nothing, and two backs close the drawer and then the app.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvilor.jp.sankei.news_app.start.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: every row of the drawer menu, and back closing it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {

    @Test
    public void drawer() throws Exception {
        Driver d = Screens.main(false);
        // Each row holds the drawer label, the activity name the screen must start with, and
        // optionally more text the screen must contain.
        String[][] screens = {{"お知らせ", "InformationActivity"}, {"ジャンル設定", "TabSettingActivity"},
                {"記事リストのレイアウト", "NewsListLayoutActivity"}, {"アプリの使い方", "NewsDetailActivity", "web page " + Define.URL_HOW_TO_APP},
                {"ユーザー情報登録", "UserRegisterActivity"}, {"運営会社", "NewsDetailActivity", "web page " + Define.URL_SANKEI},
                {"利用規約", "PolicyActivity"}, {"プライバシーポリシー", "PolicyActivity"}, {"知的財産権について", "PolicyActivity"},
                {"アプリ情報", "AppInformationActivity", Define.APP_VERSION, "Apache HttpClient"}};
        for (String[] row : screens) {
            d.run("home");
            String s = d.run("click " + row[0]);
            for (int i = 1; i < row.length; i++) {
                // Index 1 is the activity name, so it is checked as a prefix, while later entries
                // only need to appear somewhere in the screen.
                assertTrue(s, i == 1 ? s.startsWith(row[1]) : s.contains(row[i]));
            }
            assertTrue(d.run("back").startsWith("MainActivity"));
        }
        String[][] outside = {{"新聞アプリ", "market://details?id=jp.co.sankei.sankei_shimbun"},
                {"夕刊紙アプリ", "market://details?id=" + Define.PACKAGE_NAME_EVENING_PAPER},
                {"不具合の報告", "mailto:" + Define.MAIL_ADDRESS_BUG_REPORT}, {"ご意見・ご要望", "mailto:" + Define.MAIL_ADDRESS_ADVICE}};
        for (String[] row : outside) {
            d.run("home");
            d.run("click " + row[0]);
            // With nothing installed, the app rows produce market URIs, and the mail rows produce
            // mailto URIs built from the same Define addresses.
            assertEquals(row[1], d.outside.get(d.outside.size() - 1).getDataString());
        }
        // Registering a launcher activity for the package makes getLaunchIntentForPackage return
        // an intent, so the row launches the app.
        Screens.install(Define.PACKAGE_NAME_EVENING_PAPER, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null, null);
        d.run("home");
        d.run("click 夕刊紙アプリ");
        assertEquals(Define.PACKAGE_NAME_EVENING_PAPER, d.outside.get(d.outside.size() - 1).getComponent().getPackageName());
        // the section labels do nothing
        d.run("home");
        String s = d.run("click おすすめアプリ");
        // The drawer is still shown with its list, meaning the label click did not close it.
        assertTrue(s, s.startsWith("MainActivity") && s.contains("navigation_drawer: list of 17"));
        // Four intents come from the outside loop and one from the launch after install; the label
        // click added none.
        assertEquals(5, d.outside.size());
        // back closes the open drawer; the next back leaves the app
        s = d.run("back");
        assertTrue(s, s.startsWith("MainActivity") && !s.contains("navigation_drawer"));
        assertTrue(d.run("back").startsWith("(the app has closed)"));
    }
}
