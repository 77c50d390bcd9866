/*
 * Robolectric tests that read the hits recorded by Tracker.getSentHits and check the age (cd7) and
 * sex (cd8) dimensions. The first test follows a new device from the splash screen through user
 * registration. It checks that hits sent before registration lack both dimensions, that the
 * registration screen lists a screenview with them, and that a later social share from an article
 * carries them. The second test writes AGE and SEX to Pref before launch and expects the very
 * first hit to carry them already.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.syvilor.jp.sankei.news_app.start.Driver;
import com.syvilor.jp.sankei.news_app.utility.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Job 15: the hits the tracker stand-in gets, with the age (cd7) and sex (cd8) dimensions once they are registered. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    @Test
    public void screenViewsEventsAndSocialHitsCarryAgeAndSex() throws Exception {
        List<Map<String, String>> hits = Tracker.getSentHits();
        // The hit list is obtained statically and may hold hits from earlier tests, so it is
        // emptied before this launch.
        hits.clear();
        Driver d = Flow.launch(false);
        Map<String, String> splash = hits.get(0);
        assertEquals("screenview スプラッシュ", splash.get("&t") + " " + splash.get("&cd"));
        // On a new device nothing is registered yet, so the splash hit must not carry either
        // dimension.
        assertFalse(splash.containsKey("&cd7") || splash.containsKey("&cd8"));

        d.run("click agree_button");
        assertEquals("利用者情報登録", hits.get(hits.size() - 1).get("&cd"));
        d.run("click sex_layout");
        d.run("click female_layout");
        d.run("click back_button");
        assertEquals("利用者情報_性別", hits.get(hits.size() - 1).get("&cd"));
        d.run("click birthday_layout");
        d.run("set date_picker 1990-01-01");
        d.run("click back_button");
        // The birthday is the first day of the year, so the current year minus 1990 equals the age
        // on any day the test runs.
        String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990);
        // the start's screen print lists the hits of the command
        String screen = d.run("click regist_button");
        assertTrue(screen, screen.contains("analytics: screenview お知らせ cd7=" + age + " cd8=female"));
        d.run("open sankei-news-app://news.example/article/2.html");
        d.run("click share_button");
        d.run("click twitter_button");

        List<String> seen = new ArrayList<>();
        for (Map<String, String> hit : hits) {
            // Only hits carrying both registered values are kept, which proves the dimensions
            // persist after registration.
            if ("female".equals(hit.get("&cd8")) && age.equals(hit.get("&cd7"))) {
                seen.add(hit.get("&t") + " " + hit.get("&cd") + " " + hit.get("&ea") + " " + hit.get("&sn"));
            }
        }
        // A social hit has no event action, so its &ea part reads "null" in the joined string.
        assertTrue(seen.toString(), seen.contains("social 記事詳細 null twitter"));
        // the registration's own event goes before the tracker learns the profile
        assertTrue(hits.toString(), hits.toString().contains("&t=event, &ec=settings, &ea=set - user info"));
    }

    @Test
    public void theFirstHitOfAStartCarriesTheStoredProfile() throws Exception {
        // a device that registered before: age 30, female
        Pref.putInt(RuntimeEnvironment.getApplication(), "AGE", 30).putInt("SEX", 2).commit();
        List<Map<String, String>> hits = Tracker.getSentHits();
        hits.clear();
        Flow.launch(false);
        assertEquals("スプラッシュ 30 female", hits.get(0).get("&cd") + " " + hits.get(0).get("&cd7") + " " + hits.get(0).get("&cd8"));
    }
}
