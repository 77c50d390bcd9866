package com.syvilor.jp.sankei.news_app;

import com.syvilor.jp.sankei.news_app.start.Driver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeATest {
    @Test
    public void probe() throws Exception {
        Driver d = Flow.launch(false);
        for (String c : new String[] {"click not_agree_button", "click OK", "click agree_button", "click sex_layout", "click female_layout", "click back_button",
                "click birthday_layout", "set date_picker 1990-05-20", "click back_button", "click job_layout", "click 3:", "click back_button",
                "click prefecture_layout", "click 13:", "click back_button", "click regist_button", "click close_button",
                "push 12345 https://news.example/article/1.html 速報テキスト", "notification", "click close_button", "back",
                "open sankei-news-app://news.example/article/2.html", "click share_button", "click twitter_button", "back", "back", "open https://news.example/"}) {
            d.run(c);
        }
        System.out.println("HITS " + com.google.android.gms.analytics.Tracker.getSentHits());
        System.out.println("REQ " + newsservice.NewsService.requests);
        System.out.println("ATTR " + newsservice.NewsService.attributes + " " + newsservice.NewsService.agreements);
        System.out.println("ERR " + d.errors);
    }
}
