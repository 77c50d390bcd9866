package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.syvilor.jp.sankei.news_app.adapter.RankingTabletAdapter;
import com.syvilor.jp.sankei.news_app.start.Driver;

import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 16: the news screen on a tablet: two articles a row, the "l" special rows, the PC pages. */
@RunWith(RobolectricTestRunner.class)
public class TabletJobTest {

    @Test
    public void tablet() throws Exception {
        Driver d = Screens.main(true);
        String s = d.screen();
        assertTrue(s, s.contains("text_left: 首相が臨時記者会見、追加経済対策を表明 | date_left: 3/5(Tue) 14:07 | text_right: 東京株"));
        assertTrue(NewsService.requests.stream().anyMatch(r -> r.endsWith("/sp_election_banner_l.png")));
        assertFalse(NewsService.requests.stream().anyMatch(r -> r.endsWith("_s.png")));
        assertTrue(d.run("click 号外").contains("web page http://www.news-company.example/special/typhoon/"));
        d.run("back");
        assertTrue(d.run("click 1:text_right").contains("web page http://www.news-company.example/article/flash0002/"));
        d.run("back");
        assertTrue(d.run("click 特集").contains("title_right: 春闘2024"));
        s = d.run("click ランキング");
        assertTrue(s, s.contains("1 | title_left: 衝撃事件") && s.contains("rank_txt_right: 2 | text_right: オープン戦で初本塁打"));
        // the thumbnails go to the ranking tab's own folder, which a new download clears
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "img/ranking").list().length > 0);
        // each row's thumbnail is drawn once its download ends
        // the ranking list's adapter is wrapped for its header
        ListView ranking = Screens.find(d.top().getWindow().getDecorView(), ListView.class, list -> list.getAdapter() instanceof WrapperListAdapter
                && ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter() instanceof RankingTabletAdapter);
        int drawn = 0;
        for (int i = 0; i < ranking.getChildCount(); i++) {
            ImageView thumbnail = ranking.getChildAt(i).findViewById(R.id.thumbnail_left);
            if (thumbnail != null && thumbnail.getVisibility() != View.GONE) {
                assertTrue("row " + i, thumbnail.getVisibility() == View.VISIBLE && thumbnail.getDrawable() != null);
                drawn++;
            }
        }
        assertTrue(drawn > 0);
        assertTrue(d.run("click 1:text_right").contains("NewsDetailListActivity"));
    }
}
