/*
 * Robolectric tests of the news screen, reached through Flow.toMain or Screens.main.
 * NewsService.requests records each request as a method and URL string, and tests clear it just
 * before the step whose requests they check. The news test checks that every expected file was
 * requested and accepts the new-genre prompt. It then visits tabs and checks that each row with a
 * thumbnail URL holds its download task, and ends by feeding FeatureAdapter a feature with no
 * articles through a reused row. The remaining tests cover refusing new tabs, the thirty-minute
 * reload, the stop button, and failed or offline downloads.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.syvilor.jp.sankei.news_app.adapter.FeatureAdapter;
import com.syvilor.jp.sankei.news_app.adapter.RankingAdapter;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.FeatureData;
import com.syvilor.jp.sankei.news_app.data.RankingData;
import com.syvilor.jp.sankei.news_app.enums.ShowType;
import com.syvilor.jp.sankei.news_app.fragment.NewsFragment;
import com.syvilor.jp.sankei.news_app.start.Driver;
import com.syvilor.jp.sankei.news_app.utility.Pref;

import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 6: the news screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {
    /**
     * The full request string for the genre list, used for exact matches with contains on the
     * request list.
     */
    static final String GENRES = "GET https://data.news-app.example/json/genre.json";

    @Test
    public void news() throws Exception {
        Driver d = Flow.toMain(false);
        for (String file : new String[] {GENRES, "article_flash.json", "article_politics.json", "feature.json", "special_points.json",
                "genre=flash", "genre=west", "chartbeat/mobile_all.json", "social/mobile_all.xml", "SdBaitai.json"}) {
            // Matching is by substring, so a file name or a query fragment is enough to identify a
            // request.
            assertTrue(file, NewsService.requests.stream().anyMatch(r -> r.contains(file)));
        }
        assertTrue(d.screen().contains("「ライフ」が追加されました"));
        String s = d.run("click 追加する");
        // Accepting the prompt adds ライフ as the last shown tab.
        assertEquals(List.of("主要", "経済", "ランキング", "WEST", "紙面", "特集", "ライフ"), Screens.tabs(ShowType.SHOW));
        // 主要: special rows over the flash list (small photos)
        assertTrue(s, s.contains("五輪特集") && s.contains("号外") && s.contains("首相が臨時記者会見"));
        // On 主要 the rows use the small-photo layout, which has img_frame.
        assertNotNull(Screens.list(d).getChildAt(1).findViewById(R.id.img_frame));
        // a row whose photo was missing keeps its download, so a redraw starts no second one
        for (Object item : Screens.shown(Screens.list(d))) {
            // Either the row has no small thumbnail URL or its task is kept, so a redraw can reuse
            // the running download.
            assertTrue(((ContentsData) item).m_strThumbnailSmall == null || ((ContentsData) item).m_Task != null);
        }
        s = d.run("click 政治");
        assertTrue(s, s.contains("国会"));
        // On 政治 the rows use the large-photo layout, which lacks img_frame, so the check switches
        // to m_strThumbnailLarge.
        assertNull(Screens.list(d).getChildAt(1).findViewById(R.id.img_frame));
        for (Object item : Screens.shown(Screens.list(d))) {
            assertTrue(((ContentsData) item).m_strThumbnailLarge == null || ((ContentsData) item).m_Task != null);
        }
        // A left swipe moves to the next tab, 経済.
        assertTrue(d.run("swipe left").contains("春闘、大手"));
        s = d.run("click ランキング");
        assertTrue(s, s.contains("1 | title: 衝撃事件"));
        for (Object item : Screens.shown(Screens.list(d, RankingAdapter.class))) {
            assertTrue(((RankingData) item).m_strThumbnail == null || ((RankingData) item).m_Task != null);
        }
        // Ranking sub-tabs are chosen by their labels and print numbered rows.
        assertTrue(d.run("click 瞬間風速").contains("2 | text: 関東で春一番"));
        assertTrue(d.run("click 話題").contains("twitter_num: 12020"));
        d.run("click WEST");
        assertTrue(d.run("click WESTランキング").contains("2 | text: 開幕ローテが固まる"));
        assertTrue(d.run("click 特集").contains("能登半島地震"));
        // a row of three articles, reused for a feature with none, shows none of them
        ListView features = Screens.list(d);
        // The list adapter wraps FeatureAdapter to carry header views, so the wrapped adapter is
        // taken out before adding an item.
        FeatureAdapter adapter = (FeatureAdapter) ((WrapperListAdapter) features.getAdapter()).getWrappedAdapter();
        FeatureData empty = new FeatureData();
        empty.m_strTitle = "記事のない特集";
        empty.m_List = new ArrayList<>();
        adapter.add(empty);
        // The first child after the headers is passed as convertView, so the row built for a
        // feature with articles is reused for the empty one.
        View row = adapter.getView(adapter.getCount() - 1, features.getChildAt(features.getHeaderViewsCount()), features);
        assertEquals(View.GONE, row.findViewById(R.id.detail_layout1).getVisibility());
        // Any error recorded by the driver during the whole walk fails the test.
        assertTrue(d.errors.isEmpty());
    }

    @Test
    public void notAddingNewTabsHidesThem() throws Exception {
        Driver d = Flow.toMain(false);
        assertTrue(d.run("click 追加しない").contains("首相が臨時記者会見"));
        // Refused genres are moved to HIDE rather than left in NON, so a later pull does not ask
        // about them again.
        assertEquals(List.of("スポーツ", "ライフ"), Screens.tabs(ShowType.HIDE));
        assertTrue(Screens.tabs(ShowType.NON).isEmpty());
        NewsService.requests.clear();
        assertFalse(d.run("pull").contains("新しいジャンル"));
        // The pull still requests the genre list; only the prompt is gone.
        assertTrue(NewsService.requests.contains(GENRES));
    }

    @Test
    public void reloadsAfterThirtyMinutes() throws Exception {
        Driver d = Screens.main(false);
        NewsService.requests.clear();
        // 1700 seconds is under thirty minutes (1800), so a tab change must not reload.
        d.run("wait 1700");
        d.run("swipe left");
        assertFalse(NewsService.requests.contains(GENRES));
        // After 200 more seconds the total of 1900 passes 1800, so the next tab change reloads.
        d.run("wait 200");
        d.run("swipe right");
        assertTrue(NewsService.requests.contains(GENRES));
        NewsService.requests.clear();
        // 1860 seconds again passes the limit, and returning from genre settings also reloads.
        d.run("wait 1860");
        d.run("home");
        d.run("click ジャンル設定");
        d.run("back");
        assertTrue(NewsService.requests.contains(GENRES));
    }

    @Test
    public void stopButtonCancelsTheDownload() throws Exception {
        Driver d = Screens.main(false);
        // reload starts the downloads directly, so the screen is caught in its loading state.
        NewsFragment.reload();
        View progress = d.top().findViewById(R.id.progress_layout);
        MenuItem stop = shadowOf(d.top()).getOptionsMenu().findItem(R.id.stop);
        assertEquals("最新ニュースを取得中…", d.top().getActionBar().getTitle());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(stop.isVisible());
        // tapped before the download can report back
        d.top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, stop);
        assertEquals("ニュース", d.top().getActionBar().getTitle());
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(stop.isVisible());
        // Running the pending work must show no toast, so the cancelled downloads report nothing.
        assertFalse(d.run("wait 0").contains("toast"));
    }

    @Test
    public void failedDownloadsAndOffline() throws Exception {
        Driver d = Screens.main(false);
        long updated = Pref.getLong(d.top(), "UPDATE_TIME", 0);
        // A null body makes the flash list download fail.
        NewsService.put("/json/news/article_flash.json", (String) null);
        assertTrue(d.run("pull").contains("toast: 通信できませんでした"));
        assertEquals("ニュース", d.top().getActionBar().getTitle());
        // The failed pull must leave the stored update time unchanged.
        assertEquals(updated, Pref.getLong(d.top(), "UPDATE_TIME", 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        d.run("home");
        d.run("click ジャンル設定");
        String s = d.run("back");
        assertTrue(s, s.contains("通信エラー"));
    }
}
