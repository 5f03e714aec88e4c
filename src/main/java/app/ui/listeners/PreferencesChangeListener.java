/*
 * Listens for changes to shared preferences. For any key it logs the key and asks the activity's
 * preference binder to refresh on the UI thread.
 */
package app.ui.listeners;

import android.content.SharedPreferences;

import com.ixtaria.rpf_app.ui.activities.PreferencesActivity;

import app.log.Logger;
import app.log.Logs;

public class PreferencesChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	public final PreferencesActivity activity;
	public PreferencesChangeListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (Logs.isVerboseEnabled()) {
			Logger.verbose("preferences_activity", key);
		}
		// The key is not used to narrow the refresh, so every change refreshes the whole binder.
		PreferencesActivity.PreferenceBinder.refreshOnUiThread(activity.preferenceBinder);
	}
}
