/*
 * Runs the news screen on a tablet, where each list row holds two items, and checks the pair
 * texts, the large image variants, the download kept by an article with no photo, clicks on the
 * right half, row reuse in the features tab and the ranking tab's thumbnails. Items are read back
 * through Screens.shown as ContentsTabletData, FeatureTabletData or RankingTabletData, each with a
 * left and a right half.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.syvilor.jp.sankei.news_app.adapter.FeatureTabletAdapter;
import com.syvilor.jp.sankei.news_app.adapter.RankingTabletAdapter;
import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.ContentsTabletData;
import com.syvilor.jp.sankei.news_app.data.FeatureData;
import com.syvilor.jp.sankei.news_app.data.FeatureTabletData;
import com.syvilor.jp.sankei.news_app.data.RankingData;
import com.syvilor.jp.sankei.news_app.data.RankingTabletData;
import com.syvilor.jp.sankei.news_app.start.Driver;

import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** Job 16: the news screen on a tablet: two articles a row, the "l" special rows, the PC pages. */
@RunWith(RobolectricTestRunner.class)
public class TabletJobTest {

    @Test
    public void tablet() throws Exception {
        // Driver.launch(true) sets 800 by 1280 dp qualifiers and no phone, which the app counts as
        // a tablet.
        Driver d = Screens.main(true);
        String s = d.screen();
        assertTrue(s, s.contains("text_left: 首相が臨時記者会見、追加経済対策を表明 | date_left: 3/5(Tue) 14:07 | text_right: 東京株"));
        // The request log holds a banner ending in _l.png and no file ending in _s.png, so only
        // large images are asked for.
        assertTrue(NewsService.requests.stream().anyMatch(r -> r.endsWith("/sp_election_banner_l.png")));
        assertFalse(NewsService.requests.stream().anyMatch(r -> r.endsWith("_s.png")));
        // an article whose photo was missing keeps its download, so a redraw starts no second one
        for (Object item : Screens.shown(Screens.list(d))) {
            for (ContentsData half : new ContentsData[] {((ContentsTabletData) item).m_LeftData, ((ContentsTabletData) item).m_RightData}) {
                // A half may be absent at the end of an odd list; otherwise it has no thumbnail
                // URL or keeps its download task.
                assertTrue(half == null || half.m_strThumbnailSmall == null && half.m_strThumbnailLarge == null || half.m_Task != null);
            }
        }
        // 号外 is found by its text, and the click climbs to whatever takes it.
        assertTrue(d.run("click 号外").contains("web page http://www.news-company.example/special/typhoon/"));
        d.run("back");
        // "1:text_right" looks in row 1 only; the text view takes no clicks itself, so the click
        // becomes an item click on that row for the right article.
        assertTrue(d.run("click 1:text_right").contains("web page http://www.news-company.example/article/flash0002/"));
        d.run("back");
        assertTrue(d.run("click 特集").contains("title_right: 春闘2024"));
        // a row reused for two features with no articles shows none of the old ones
        ListView features = Screens.list(d);
        // The list's adapter wraps the feature adapter under its header, so it is unwrapped first.
        FeatureTabletAdapter featureAdapter = (FeatureTabletAdapter) ((WrapperListAdapter) features.getAdapter()).getWrappedAdapter();
        FeatureTabletData empty = new FeatureTabletData();
        empty.m_LeftData = new FeatureData();
        empty.m_LeftData.m_List = new ArrayList<>();
        empty.m_RightData = new FeatureData();
        empty.m_RightData.m_List = new ArrayList<>();
        featureAdapter.add(empty);
        // The first row after the headers, which shows features with articles, is passed back as
        // the view to reuse for the empty item.
        View row = featureAdapter.getView(featureAdapter.getCount() - 1, features.getChildAt(features.getHeaderViewsCount()), features);
        assertEquals(View.GONE, row.findViewById(R.id.detail_layout1_left).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.detail_layout1_right).getVisibility());
        s = d.run("click ランキング");
        // A ranking row pairs rank 1 on the left with rank 2 on the right.
        assertTrue(s, s.contains("1 | title_left: 衝撃事件") && s.contains("rank_txt_right: 2 | text_right: オープン戦で初本塁打"));
        // the thumbnails go to the ranking tab's own folder, which a new download clears
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "img/ranking").list().length > 0);
        // each row's thumbnail is drawn once its download ends
        ListView ranking = Screens.list(d, RankingTabletAdapter.class);
        int drawn = 0;
        for (int i = 0; i < ranking.getChildCount(); i++) {
            ImageView thumbnail = ranking.getChildAt(i).findViewById(R.id.thumbnail_left);
            if (thumbnail != null && thumbnail.getVisibility() != View.GONE) {
                // Every thumbnail not set to GONE has to be visible and hold a drawable.
                assertTrue("row " + i, thumbnail.getVisibility() == View.VISIBLE && thumbnail.getDrawable() != null);
                drawn++;
            }
        }
        assertTrue(drawn > 0);
        for (Object item : Screens.shown(ranking)) {
            for (RankingData half : new RankingData[] {((RankingTabletData) item).m_LeftData, ((RankingTabletData) item).m_RightData}) {
                // Every ranking half that has a thumbnail URL keeps its download task.
                assertTrue(half == null || half.m_strThumbnail == null || half.m_Task != null);
            }
        }
        // a row holds two entries: a tap on the row itself opens neither
        ranking.performItemClick(ranking.getChildAt(1), 1, 0);
        assertEquals(MainActivity.class, d.top().getClass());
        assertTrue(d.run("click 1:text_right").contains("NewsDetailListActivity"));
    }
}
