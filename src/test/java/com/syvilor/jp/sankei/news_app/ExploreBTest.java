package com.syvilor.jp.sankei.news_app;

import com.syvilor.jp.sankei.news_app.start.Driver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreBTest {
    @Test
    public void explore() throws Exception {
        Driver d = Flow.toMain(Boolean.getBoolean("tablet"));
        for (String c : System.getProperty("cmds", "").split(";")) d.run(c);
        System.out.println("ERRORS " + d.errors);
    }
}
