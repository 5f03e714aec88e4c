/*
 * Tests the "show my data" preference, which loads the user's backend data and shows it as a text
 * dialog. The first test fills the backend first. Local mode mirrors one router mapping, then a
 * switch to server mode through the mode picker registers this phone as a server. The test then
 * checks that the dialog lists the account, the server and the mappings. The second test sets the
 * backend to refuse reads under the users path and expects a fixed error message instead. Both
 * tests check that the loading progress dialog was dismissed.
 */
package com.ixtaria.rpf_app.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.firebase.database.FirebaseDatabase;
import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.PickModeActivity;
import com.ixtaria.rpf_app.ui.activities.PreferencesActivity;
import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
    @Test
    public void showMyDataListsTheAccountServersAndMappingsInTheBackend() {
        // One mapping, so the dialog should report exactly one gateway mapping and one preset
        // mapping.
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        Phone phone = new Phone();
        // local mode mirrors the router's mappings to the backend, then server mode adds this phone as a server
        Activity mappings = phone.startIn("local", 60000);
        // Waiting for the mapping on screen means local mode has seen it before the mode changes.
        assertTrue(phone.runUntil(() -> Phone.texts(phone.top()).contains("NAS"), 30000));
        shadowOf(mappings).clickMenuItem(R.id.menu_action__set_app_mode);
        Activity pick = phone.await(PickModeActivity.class, 10000);
        pick.findViewById(R.id.activity_pick_mode__server_radiobutton).performClick();
        pick.findViewById(R.id.activity_pick_mode__apply).performClick();
        Activity server = phone.await(ServerModeActivity.class, 30000);
        // The router name appearing on the server screen shows that this phone has published its
        // server state.
        assertTrue(phone.runUntil(() -> Phone.texts(server).contains("Stand-in Router"), 20000));

        PreferencesActivity prefs = PreferencesTest.open(phone, server);
        PreferencesTest.tap(prefs, R.string.pref_key__user__show_my_data);
        String shown = PreferencesTest.dialog(phone, "My data");
        // Each part is asserted with its own text as the message, so a failure names the part that
        // was missing.
        for (String part : new String[] {"USER ACCOUNT", "test.user@example.com", "1 PROXY SERVER(S)", "\"deviceName\": \"robolectric\"",
                "Stand-in Router", "1 MAPPING(S) IN GATEWAY", "1 PRESET MAPPING(S)", "\"description\": \"NAS\""}) {
            assertTrue(part, shown.contains(part));
        }
        // The progress dialog must be gone once the result is shown.
        assertFalse(progressShown());
    }

    @Test
    public void showMyDataWhenTheBackendRefusesTheRead() {
        Phone phone = new Phone();
        Activity mappings = phone.startIn("local", 60000);
        PreferencesActivity prefs = PreferencesTest.open(phone, mappings);
        // Set after the screen opens, so only the data read triggered by the tap is refused.
        FirebaseDatabase.getInstance().refusedPath = "users";
        PreferencesTest.tap(prefs, R.string.pref_key__user__show_my_data);
        assertTrue(PreferencesTest.dialog(phone, "My data").equals("Your data could not be loaded."));
        assertFalse(progressShown());
    }

    /**
     * Scans every dialog shown in this test for a ProgressDialog that is still up.
     */
    private static boolean progressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
