/*
 * Robolectric test that takes a new device past the policy, registration and information screens.
 * It turns off the toggle in row 1 on FirstSettingActivity's first page and checks that going to
 * the second page and back keeps the toggle off. Finishing must reach MainActivity, where the
 * hidden genre has no tab and ranking does.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvilor.jp.sankei.news_app.start.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: FirstSettingActivity's two pages, then the news screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstSettingJobTest {

    @Test
    public void twoPagesThenTheNewsScreenFollowsThem() throws Exception {
        Driver d = Flow.launch(false);
        d.run("click agree_button");
        d.run("click not_regist_button");
        d.run("click close_button");
        // The "1:" prefix targets the toggle button in list row 1.
        String screen = d.run("click 1:toggle_button");
        assertTrue(screen, screen.contains("1: title: 経済 | toggle_button: 非表示 [off]"));

        screen = d.run("click next_button");
        // The second page lists each genre with its layout setting, with row 0 showing small
        // photos.
        assertTrue(screen, screen.contains("0: genre_txt: 主要-速報 | setting_txt: 写真小"));
        screen = d.run("click prev_button");
        assertTrue(screen, screen.contains("1: title: 経済 | toggle_button: 非表示 [off]"));
        d.run("click next_button");

        screen = d.run("click finish_button");
        assertEquals(MainActivity.class, d.top().getClass());
        // Tabs print with a "-:" prefix, so the hidden 経済 genre must have none while ランキング keeps
        // one.
        assertTrue(screen, screen.contains("-: ランキング"));
        assertFalse(screen, screen.contains("-: 経済"));
    }
}
