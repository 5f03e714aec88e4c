/*
 * Handles clicks on two preferences of the bound settings screen, matched against the binder's
 * fields. One starts a loader for all user data. The other asks for confirmation before clearing
 * data and signing out. Any other preference returns false, leaving the click to default handling.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.preference.Preference;

import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.PreferencesActivity;

import app.mapping.action.ClearDataHandler;
import app.mapping.action.RunActionClickListener;
import app.mapping.action.UserDataDump;
import app.mapping.action.UserDataLoader;
import app.log.Logger;
import app.log.Logs;

public class PreferenceClickListener implements Preference.OnPreferenceClickListener {
	public final PreferencesActivity.PreferenceBinder owner;
	public PreferenceClickListener(PreferencesActivity.PreferenceBinder owner) {
		this.owner = owner;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (Logs.isVerboseEnabled()) {
			Logger.verbose("preferences_activity", "clicked preference: " + preference.getKey());
		}

		// The comparison is by reference, so only the exact Preference objects held by the binder
		// match.
		if (preference == owner.showMyDataPref) {
			UserDataDump userDataDump = new UserDataDump(owner.activity.app, owner.activity.activity);
			new UserDataLoader(userDataDump, "LOAD_ALL_USER_DATA").start();
			return true;
		}
		else if (preference == owner.deleteAllDataPref) {
			// The handler gets an anonymous ClearDataCallback that overrides nothing.
			ClearDataHandler handler = new ClearDataHandler(owner.activity.app, owner.activity.activity, new ClearDataHandler.ClearDataCallback() {});
			AlertDialog.Builder builder = new AlertDialog.Builder(handler.activity);
			builder.setTitle(handler.context.getString(R.string.dialogs__clear_data_and_log_out_1__title));
			// Only the positive button runs the handler, through RunActionClickListener. Cancel
			// has a null listener, and the dialog can be dismissed.
			builder.setMessage(handler.context.getString(R.string.dialogs__clear_data_and_log_out_1__message)).setCancelable(true)
					.setPositiveButton(handler.context.getString(R.string.dialogs__clear_data_and_log_out_1__positive_button),
					new RunActionClickListener(handler)).setNegativeButton(handler.context.getString(R.string.dialog_generic__cancel), null)
					.show();
			return true;
		}
		return false;
	}
}
