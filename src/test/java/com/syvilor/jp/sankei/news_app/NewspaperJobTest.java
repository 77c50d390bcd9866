/*
 * Robolectric test of the 紙面 tab. It checks the page image request and that the image view has a
 * drawable, then tells a never-attached fragment that its download finished. It taps
 * newspaper_layout before and after the newspaper app is installed, expecting first the store page
 * and then a launch of the package. Last, the viewer guide row opens NewsDetailListActivity on its
 * page.
 */
package com.syvilor.jp.sankei.news_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.syvilor.jp.sankei.news_app.enums.ResultType;
import com.syvilor.jp.sankei.news_app.fragment.NewspaperFragment;
import com.syvilor.jp.sankei.news_app.start.Driver;

import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the newspaper page. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperJobTest {

    @Test
    public void newspaper() throws Exception {
        Driver d = Screens.main(false);
        String s = d.run("click 紙面");
        assertTrue(s, s.contains("紙面ビューアーの使い方"));
        // The page image URL is checked exactly against the recorded requests.
        assertTrue(NewsService.requests.contains("GET http://api.epaper-service.example/news/img/20240305_1men.jpg"));
        assertNotNull(((ImageView) d.top().findViewById(R.id.newspaper_img)).getDrawable());
        // a page left before its download ended takes the end quietly
        NewspaperFragment.newInstance(new Bundle()).finishImageDownload(ResultType.SUCCESS);
        // not installed: its store page
        d.run("click newspaper_layout");
        // Index 0 is the first intent that left the app in this run.
        assertEquals("market://details?id=jp.co.sankei.sankei_shimbun", d.outside.get(0).getDataString());
        Screens.install("jp.co.sankei.sankei_shimbun", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null, null);
        d.run("click newspaper_layout");
        // Index 1 is the second intent, which after installation launches the package instead of
        // opening the store.
        assertEquals("jp.co.sankei.sankei_shimbun", d.outside.get(1).getComponent().getPackageName());
        s = d.run("click 紙面ビューアーの使い方");
        assertTrue(s, s.startsWith("NewsDetailListActivity") && s.contains("web page http://www.news-company.example/smp/paper/howto/"));
    }
}
