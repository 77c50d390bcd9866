/*
 * Changes tab settings and list layouts from the drawer, then checks that the stored tab order and
 * the news screen follow. Tab names are read back through Screens.tabs, and the layout check looks
 * for the photo frame in a list row before and after the change.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.start.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs 10 and 11: tab settings and list layouts, from the drawer; the news screen follows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void tabSettings() throws Exception {
        Driver d = Screens.main(false);
        d.run("home");
        // "home" clicks the android.R.id.home menu item, which opens the drawer here.
        assertTrue(d.run("click ジャンル設定").startsWith("TabSettingActivity"));
        // Switches off the tab in row 1, then moves row 2 onto row 4 by its drag handle.
        d.run("click 1:toggle_button");
        d.run("drag 2 4");
        String s = d.run("back");
        // The stored shown tabs, in order, after the toggle and the move.
        assertEquals(List.of("主要", "WEST", "紙面", "ランキング", "特集", "ライフ"), Screens.tabs(ShowType.SHOW));
        assertTrue(s, s.startsWith("MainActivity") && s.contains("-: 主要\n  -: WEST\n  -: 紙面\n  -: ランキング\n  -: 特集\n  -: ライフ\n"));
        // A swipe left pages the news screen on to the next tab, whose list holds this text.
        assertTrue(d.run("swipe left").contains("万博会場"));
    }

    @Test
    public void listLayouts() throws Exception {
        Driver d = Screens.main(false);
        d.run("click 政治");
        // In the default layout row 1 of the politics list has no photo frame; after picking
        // small_layout it has one.
        assertNull(Screens.list(d).getChildAt(1).findViewById(R.id.img_frame));
        d.run("home");
        d.run("click 記事リストのレイアウト");
        String s = d.run("click 1:");
        assertTrue(s, s.startsWith("NewsListLayoutSelectActivity") && s.contains("title: 主要-政治"));
        d.run("click small_layout");
        s = d.run("back");
        assertTrue(s, s.contains("主要-政治 | setting_txt: 写真小"));
        d.run("back");
        assertNotNull(Screens.list(d).getChildAt(1).findViewById(R.id.img_frame));
    }
}
