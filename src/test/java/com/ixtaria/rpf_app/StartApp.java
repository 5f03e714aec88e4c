/*
 * A demo with no assertions. An entry whose text NAS is what the later wait looks for is
 * registered before the Phone is made, then the start flow is run with "local". Once that text
 * shows on the top screen, the screen's texts are printed and a screenshot is written.
 */
package com.ixtaria.rpf_app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;


/**
 * Starts the app from its launcher, lets its own start flow run and prints what each screen shows; the
 * user's part (accepting the terms, signing in, picking local mode) is played where the app waits for it.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        Phone phone = new Phone();
        phone.print = true;
        phone.startIn("local", 60000);
        // The wait's result is not checked, so on a 30 s timeout whatever screen is on top is
        // still printed and captured.
        phone.runUntil(() -> Phone.texts(phone.top()).contains("NAS"), 30000);
        Activity last = phone.top();
        System.out.println("== " + last.getClass().getSimpleName() + ": " + Phone.texts(last));
        Phone.screenshot(last, new File("target/start-screen.png"));
        System.out.println("screenshot: target/start-screen.png");
    }
}
