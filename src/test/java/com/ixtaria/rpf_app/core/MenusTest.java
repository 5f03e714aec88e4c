/*
 * Drives the options menus of the app's screens. The about test opens the about screen from the
 * mappings screen's menu, visits its two web pages through page, and catches the feedback intent
 * instead of starting a mail app. The network test signs in to reach the mode picker, picks the
 * debug mock-network items through option, and checks what the network operator, the picker and
 * the home screen then show.
 */
package com.ixtaria.rpf_app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.ixtaria.apptoolslib.ui.activities.WebviewActivity;
import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.AboutActivity;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.ixtaria.rpf_app.ui.activities.PickModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import app.network.NetworkConnectionOperator;

/** The screens' menus: the about screen, and the debug items that mock the network state. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    final RpfApplication app = (RpfApplication) Phone.app();
    final Phone phone = new Phone();

    /**
     * Opens one page and comes back. The page is finished and the about screen awaited before
     * returning, so the next button is clicked on a live about screen, while the finished page's
     * intent and web view can still be read.
     */
    WebviewActivity page(AboutActivity about, int button) {
        about.findViewById(button).performClick();
        WebviewActivity page = phone.await(WebviewActivity.class, 2000);
        page.finish();
        phone.await(AboutActivity.class, 2000);
        return page;
    }

    @Test
    public void aboutShowsTheVersionThePagesAndStartsAFeedbackMail() {
        Activity mappings = phone.startIn("local", 30000);
        shadowOf(mappings).clickMenuItem(R.id.menu_action__about);
        AboutActivity about = phone.await(AboutActivity.class, 2000);
        assertTrue(Phone.texts(about).contains("Version 0.7"));
        WebviewActivity terms = page(about, R.id.activity_about__terms_and_conditions);
        assertEquals("Terms and conditions", terms.getIntent().getStringExtra("title"));
        assertEquals("file:///android_asset/rpf_terms_and_conditions.html", shadowOf(terms.<android.webkit.WebView>findViewById(R.id.activity_webview__webview)).getLastLoadedUrl());
        WebviewActivity privacy = page(about, R.id.activity_about__privacy_policy);
        assertEquals("file:///android_asset/rpf_privacy_policy.html", shadowOf(privacy.<android.webkit.WebView>findViewById(R.id.activity_webview__webview)).getLastLoadedUrl());
        about.findViewById(R.id.activity_about__feedback).performClick();
        // Robolectric records the started intent instead of resolving it, so the send action and
        // subject are read straight from it.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Picks an item of the options menu that the screen makes, as the user does. */
    static void option(Activity screen, int id) {
        // The screen fills a fresh menu through its own onCreateOptionsMenu, so findItem yields
        // the item the screen really made, or null if it adds no item with that id.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(id));
    }

    @Test
    public void theMockNetworkItemsSetTheStateTheAppSees() {
        PickModeActivity pick = SignInTest.signIn(phone, R.id.activity_home__sign_in_with_google_button);
        option(pick, R.id.menu_action__mock_network_state__mobile);
        // Gives the mock state time to reach the operator and the picker's text before they are
        // read.
        phone.settle(300);
        assertEquals(NetworkConnectionOperator.ConnectionType.Mobile, app.networkConnectionOperator().getConnectionType());
        assertTrue(Phone.texts(pick).contains("mock network: Connected, Mobile"));
        assertFalse(pick.findViewById(R.id.activity_pick_mode__local_radiobutton).isEnabled());
        assertTrue(pick.findViewById(R.id.activity_pick_mode__remote_radiobutton).isEnabled());
        option(pick, R.id.menu_action__mock_network_state__offline);
        // Going offline from the picker sends the app back to the home screen, where the
        // no-network layout is shown.
        HomeActivity home = phone.await(HomeActivity.class, 2000);
        assertNotNull(home);
        phone.settle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_main__no_network_connection_layout).getVisibility());
        assertFalse(app.networkConnectionOperator().isConnected());
    }
}
