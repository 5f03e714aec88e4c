/*
 * Checks that deleting all user data wipes the signed-in user's backend node, signs out and
 * returns to the home screen. The test first seeds one router mapping. It starts in local mode and
 * waits until the app has written its mappings and account under the user's node. It then walks
 * the two confirmation dialogs on the preferences screen. The private read helper polls a single
 * backend read through the Phone loop, so assertions see the backend as it stands after each step.
 */
package com.ixtaria.rpf_app.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.ixtaria.rpf_app.ui.activities.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;


@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {
    @Test
    public void deleteAllMyDataAfterBothConfirmationsEmptiesTheBackendAndSignsOut() {
        // The one router mapping gives the user node a mappings entry to write and then to delete.
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        Phone phone = new Phone();
        Activity mappings = phone.startIn("local", 60000);
        RpfApplication app = (RpfApplication) mappings.getApplication();
        // The uid is captured before deletion because sign-out clears the account the path is
        // built from.
        String user = "users/" + app.accountStore().userAccountInfo.uid;
        // Waiting for both nodes ensures the deletion below removes written data, not data that
        // was never there.
        assertTrue(phone.runUntil(() -> read(phone, user + "/db_1/mappings").exists() && read(phone, user + "/db_1/account").exists(), 30000));

        PreferencesActivity prefs = PreferencesTest.open(phone, mappings);
        PreferencesTest.tap(prefs, R.string.pref_key__user__delete_all_user_data);
        PreferencesTest.dialog(phone, "Delete all data");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second dialog's title is checked before clicking, so a click cannot land on the
        // first dialog.
        PreferencesTest.dialog(phone, "Are you sure?");
        // On this dialog the button the test expects to go ahead with deletion is the negative
        // one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // All four conditions are polled together, because sign-out, mode reset and the home
        // screen's redraw finish at different times.
        assertTrue(phone.runUntil(() -> phone.top() instanceof HomeActivity && FirebaseAuth.getInstance().getCurrentUser() == null
                && app.getAppMode().equals("none") && Phone.texts(phone.top()).contains("Sign in with Google"), 30000));
        assertFalse(app.isSignedIn());
        // Whole-user node gone, not just db_1.
        assertFalse(read(phone, user).exists());
    }

    /** Reads a node of the backend as it stands. */
    private static DataSnapshot read(Phone phone, String path) {
        // The listener runs on the Phone loop, so the result is handed back through this
        // reference.
        AtomicReference<DataSnapshot> read = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // On cancel nothing is set, so after five seconds of polling the method returns null.
        phone.runUntil(() -> read.get() != null, 5000);
        return read.get();
    }
}
