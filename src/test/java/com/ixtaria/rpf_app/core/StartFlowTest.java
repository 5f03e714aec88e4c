/*
 * Tests what the app does from its launcher up to the home screen. remoteVersions writes a version
 * table to a temp file and points the app's remote config at it through a system property, which
 * the After method clears. Installed version 7 is listed as deprecated to force the update dialog,
 * or beside a newer production 8 to get the optional prompt, which the prompt tests await on a
 * second start through restart.
 */
package com.ixtaria.rpf_app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixtaria.apptoolslib.ui.activities.TermsActivity;
import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.ixtaria.rpf_app.ui.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import app.remoteconfig.impl.RemoteConfigRepository;

/** The launcher's start flow: splash and remote config, terms, forced update and the update-available prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    final RpfApplication app = (RpfApplication) Phone.app();
    final Phone phone = new Phone();

    /** The remote config "server" publishes these app versions (version 7 is installed). */
    static void remoteVersions(String deprecated, String production) throws Exception {
        // deleteOnExit removes the file only when the JVM ends, so it outlives the test that made
        // it; clearing the property is what stops later tests from reading it.
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        // The table is serialised and then quoted as a string value, so app_versions__json holds
        // JSON text rather than a nested object. For example, ("[7]", "[8]") gives deprecated [7]
        // and production [8], with both versions mapped to 1 in app_to_db_version.
        String versions = "{\"app_to_db_version\": {\"7\": 1, \"8\": 1}, \"deprecated\": " + deprecated
                + ", \"deprecated_soon\": [], \"production\": " + production + ", \"production_soon\": 0}";
        Files.write(file.toPath(), ("{\"app_versions__json\": " + org.json.JSONObject.quote(versions) + "}").getBytes("UTF-8"));
        System.setProperty("rpf.remoteconfig.file", file.getPath());
    }

    @After
    public void noRemoteConfig() {
        System.clearProperty("rpf.remoteconfig.file");
    }

    /** Launches the app and answers its terms screen (the page loads, then the button is clicked). */
    static HomeActivity launchAndAnswerTerms(Phone phone, int button) {
        phone.launch(HomeActivity.class);
        TermsActivity terms = phone.await(TermsActivity.class, 15000);
        // Robolectric's web view loads nothing by itself, so the page-load callbacks are fired by
        // hand before the answer button is pressed.
        shadowOf((WebView) terms.findViewById(R.id.activity_terms__webview)).performSuccessfulPageLoadClientCallbacks();
        terms.findViewById(button).performClick();
        return phone.await(HomeActivity.class, 5000);
    }

    static AlertDialog awaitDialog(Phone phone) {
        // If no dialog appears within 5 s, the wait gives up and null is returned.
        phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void splashFetchesTheRemoteConfigClosesOnItsTimerAndReArmsTheUpdateWarning() throws Exception {
        remoteVersions("[]", "[7, 8]");
        // The warning is switched off first, so its enabled state at the end can only come from
        // the start flow re-arming it.
        app.userSettings().setUpdateAvailableWarning(false);
        phone.launch(HomeActivity.class);
        assertNotNull(phone.await(SplashActivity.class, 2000));
        assertNotNull(phone.await(TermsActivity.class, 8000));
        // Production [7, 8] gives a highest production code of 8, and the app also records it as
        // the highest known version.
        assertEquals(8, ((RemoteConfigRepository) app.remoteConfig()).loadRemoteConfig().appVersions.getHighestProductionVersionCode());
        assertEquals(8, app.internalSettings().getHighestKnownVersion());
        assertTrue(app.userSettings().isUpdateAvailableWarningEnabled());
    }

    @Test
    public void offlineTheSplashClosesAfterItsMinimumDuration() {
        Phone.offline(app);
        phone.launch(HomeActivity.class);
        assertNotNull(phone.await(SplashActivity.class, 2000));
        // Offline, the splash is expected to close on its minimum duration, so this wait is
        // shorter than the 8 s allowed when the config is fetched.
        assertNotNull(phone.await(TermsActivity.class, 6000));
    }

    @Test
    public void acceptingTheTermsStoresTheVersionAndOffersSignIn() {
        HomeActivity home = launchAndAnswerTerms(phone, R.id.activity_terms__accept);
        phone.settle(300);
        // The stored accepted terms version is 7, the installed version code.
        assertEquals(7, app.internalSettings().getAcceptedTermsVersion());
        assertTrue(home.findViewById(R.id.activity_home__sign_in_with_google_button).isShown());
        assertTrue(home.findViewById(R.id.activity_home__sign_in_with_google_button).isEnabled());
    }

    @Test
    public void decliningTheTermsClosesTheApp() {
        launchAndAnswerTerms(phone, R.id.activity_terms__decline);
        assertTrue(phone.runUntil(() -> phone.top() == null, 2000));
        assertEquals(-1, app.internalSettings().getAcceptedTermsVersion());
    }

    @Test
    public void aDeprecatedVersionMustUpdate() throws Exception {
        // Listing 7 as deprecated marks the installed version as one that must update, so a dialog
        // follows right after the terms are accepted.
        remoteVersions("[7]", "[8]");
        HomeActivity home = launchAndAnswerTerms(phone, R.id.activity_terms__accept);
        AlertDialog dialog = awaitDialog(phone);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started intent and the
        // finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.ixtaria.rpf_app.prod", store.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aDeprecatedVersionOtherwiseExits() throws Exception {
        remoteVersions("[7]", "[8]");
        HomeActivity home = launchAndAnswerTerms(phone, R.id.activity_terms__accept);
        AlertDialog dialog = awaitDialog(phone);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The terms were accepted on an earlier start; the app is started again. */
    HomeActivity restart() {
        // The first launch accepts the terms and is finished. Waiting until no activity is left
        // makes the second launch a fresh start with the terms already accepted.
        launchAndAnswerTerms(phone, R.id.activity_terms__accept).finish();
        phone.runUntil(() -> phone.top() == null, 2000);
        return phone.launch(HomeActivity.class);
    }

    @Test
    public void theUpdatePromptOpensTheStore() throws Exception {
        remoteVersions("[]", "[7, 8]");
        HomeActivity home = restart();
        AlertDialog dialog = awaitDialog(phone);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.ixtaria.rpf_app.prod", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theUpdatePromptCanWaitAndBeSilencedForThisUpdate() throws Exception {
        remoteVersions("[]", "[7, 8]");
        HomeActivity home = restart();
        AlertDialog dialog = awaitDialog(phone);
        // Ticking the box before choosing to wait turns the warning off for this update. The home
        // screen stays open and its sign-in stays usable.
        dialog.findViewById(R.id.dialog_generic_checkbox_prompt__checkbox_view__checkbox).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        phone.settle(300);
        assertFalse(app.userSettings().isUpdateAvailableWarningEnabled());
        assertFalse(home.isFinishing());
        assertTrue(home.findViewById(R.id.activity_home__sign_in_with_google_button).isEnabled());
    }
}
