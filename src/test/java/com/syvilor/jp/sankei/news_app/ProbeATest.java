package com.syvilor.jp.sankei.news_app;

import com.syvilor.jp.sankei.news_app.start.Driver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeATest {
    static void dump(Driver d, String at) throws Exception {
        java.lang.reflect.Field f = Driver.class.getDeclaredField("m_Stack"); f.setAccessible(true);
        StringBuilder sb = new StringBuilder("STACK " + at + ":");
        for (Object e : (java.util.List<?>) f.get(d)) {
            java.lang.reflect.Field cf = e.getClass().getDeclaredField("c"); cf.setAccessible(true);
            android.app.Activity a = ((org.robolectric.android.controller.ActivityController<?>) cf.get(e)).get();
            sb.append(" ").append(a.getClass().getSimpleName()).append("@").append(Integer.toHexString(System.identityHashCode(a))).append(a.isFinishing() ? "(fin)" : "").append(a.getIntent().getExtras());
        }
        System.out.println(sb);
    }
    @Test
    public void probe() throws Exception {
        Driver d = Flow.toMain(false);
        dump(d, "main");
        d.run("push 4711 https://news.example/article/9.html 号外です");
        d.run("notification");
        dump(d, "notif");
        d.run("click close_button");
        dump(d, "close");
    }
}
