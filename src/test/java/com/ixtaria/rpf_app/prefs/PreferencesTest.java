/*
 * Drives the preferences screen the way a user does and checks that each switch row mirrors and
 * changes the UserSettings value that the app's behaviour reads. The test taps each of the seven
 * rows in order and asserts that the stored value and the drawn checkbox both flip. It then leaves
 * through the action bar's up arrow and shows that the sign-out confirmation just switched off now
 * takes effect. The static open, tap and dialog helpers are shared with the other preference
 * tests. They step the Phone loop and wait, so callers get a screen or dialog that is already
 * shown.
 */
package com.ixtaria.rpf_app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.preference.Preference;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;
import com.ixtaria.rpf_app.ui.activities.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.settings.UserSettings;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    @Test
    public void eachPreferenceShowsItsStoredValueAndATapReachesTheSettingItsBehaviourReads() {
        Phone phone = new Phone();
        Activity mappings = phone.startIn("local", 60000);
        RpfApplication app = (RpfApplication) mappings.getApplication();
        UserSettings settings = app.userSettings();
        // These three start off, so their taps check the off-to-on direction, while the others
        // flip from their stored values.
        settings.setMobileDataRemoteModeWarning(false);
        settings.setIpAddressWarning(false);
        settings.setUpdateAvailableWarning(false);

        PreferencesActivity prefs = open(phone, mappings);
        // in the screen's order: what the delete, sign-out, mobile-data, software-mappings, stored-IP,
        // update and plug-device behaviours read
        List<BooleanSupplier> read = Arrays.asList(settings::isDeleteMappingsConfirmationEnabled,
                settings::isSignOutConfirmationEnabled, settings::isMobileDataRemoteModeWarningEnabled,
                settings::isSoftwareMappingsWarningEnabled, settings::isIpAddressWarningEnabled,
                settings::isUpdateAvailableWarningEnabled, settings::isPlugDeviceWarningEnabled);
        ListView list = prefs.getListView();
        for (int i = 0; i < read.size(); i++) {
            boolean stored = read.get(i).getAsBoolean();
            assertEquals(stored, shown(list, i));
            // A fresh row view is built from the adapter and clicked, just as the ListView would
            // dispatch a real tap.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            // The lambda below needs an effectively final copy of the loop index.
            int row = i;
            // Both must differ from the value read before the tap: the setting itself and the
            // checkbox drawn for it.
            assertTrue(phone.runUntil(() -> read.get(row).getAsBoolean() != stored && shown(list, row) != stored, 5000));
        }

        // The up arrow must be enabled before pressing home can mean anything.
        assertNotEquals(0, prefs.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(prefs).clickMenuItem(android.R.id.home);
        Activity back = phone.await(MappingsActivity.class, 30000);
        // Two screens means the up press returned to the existing mappings screen and did not
        // stack a new one.
        assertEquals(2, phone.screens.size());

        // sign-out confirmation is now off: the menu's sign-out goes without asking
        shadowOf(back).clickMenuItem(R.id.menu_action__sign_out);
        // One step lets the menu action run, so any confirmation dialog would already exist here.
        phone.step();
        // No dialog has been shown in this test, so null means sign-out never asked.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(phone.runUntil(() -> phone.top() instanceof HomeActivity && !app.isSignedIn(), 30000));
    }

    /** Opens the preferences from a screen's menu. */
    static PreferencesActivity open(Phone phone, Activity from) {
        shadowOf(from).clickMenuItem(R.id.menu_action__show_preferences);
        PreferencesActivity prefs = phone.await(PreferencesActivity.class, 10000);
        // A step lets the preference list bind its rows before callers read them.
        phone.step();
        return prefs;
    }

    /** Taps the preference with the given key, as a finger on its row does. */
    static void tap(PreferencesActivity prefs, int key) {
        ListView list = prefs.getListView();
        // Every row whose key matches is clicked; if no key matches, nothing happens and no error
        // is raised.
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            if (prefs.getString(key).equals(((Preference) list.getAdapter().getItem(row)).getKey())) {
                list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
            }
        }
    }

    /** Runs until a dialog with the given title shows; returns its message. */
    static String dialog(Phone phone, String title) {
        // The latest dialog is re-read on each poll, so an older dialog still showing cannot
        // satisfy a newer title.
        assertTrue(phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
        // String.valueOf turns a missing message into the text "null" rather than throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Reads the checkbox of a freshly built row view, which assumes every row has an
     * android.R.id.checkbox.
     */
    private static boolean shown(ListView list, int row) {
        ListAdapter adapter = list.getAdapter();
        return ((Checkable) adapter.getView(row, null, list).findViewById(android.R.id.checkbox)).isChecked();
    }
}
