package com.ixtaria.rpf_app;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import igd.RouterStandIn;

import static org.robolectric.Shadows.shadowOf;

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
        RouterStandIn.Mapping nas = new RouterStandIn.Mapping();
        nas.externalPort = 8080;
        nas.protocol = "TCP";
        nas.internalPort = 80;
        nas.internalClient = "192.168.1.20";
        nas.enabled = true;
        nas.description = "NAS";
        Phone.router.mappings.add(nas);
        Phone phone = new Phone();
        phone.launch(HomeActivity.class);
        Activity last = null;
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !(last instanceof MappingsActivity && Phone.texts(last).contains("NAS"))) {
            phone.settle(500);
            Activity top = phone.top();
            if (top != last) {
                last = top;
                System.out.println("== " + top.getClass().getSimpleName() + ": " + Phone.texts(top));
            }
            act(top);
        }
        System.out.println("== " + last.getClass().getSimpleName() + ": " + Phone.texts(last));
        Phone.screenshot(last, new File("target/start-screen.png"));
        System.out.println("screenshot: target/start-screen.png");
    }

    /** The user's part: accept the terms, sign in with Google, pick local mode. */
    private static void act(Activity top) {
        String screen = top.getClass().getSimpleName();
        if (screen.equals("TermsActivity")) {
            shadowOf((WebView) top.findViewById(R.id.activity_terms__webview)).performSuccessfulPageLoadClientCallbacks();
            top.findViewById(R.id.activity_terms__accept).performClick();
        } else if (screen.equals("HomeActivity") && top.findViewById(R.id.activity_home__sign_in_with_google_button).isShown()) {
            top.findViewById(R.id.activity_home__sign_in_with_google_button).performClick();
        } else if (screen.equals("PickModeActivity") && !((RadioButton) top.findViewById(R.id.activity_pick_mode__local_radiobutton)).isChecked()) {
            top.findViewById(R.id.activity_pick_mode__local_radiobutton).performClick();
            top.findViewById(R.id.activity_pick_mode__apply).performClick();
        }
    }
}
