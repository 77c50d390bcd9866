package com.syvilor.jp.sankei.news_app.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The start (./start [--tablet]): launches the app and plays the commands read from standard input, one a line, until quit. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Tablet only when the start.tablet property is "true" in any case.
        Driver driver = Driver.launch(Boolean.getBoolean("start.tablet"));
        System.out.println(Driver.HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Ends at end of input or a trimmed "quit", which is never run.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            driver.run(line);
        }
    }
}
