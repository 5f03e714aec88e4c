/*
 * Logs each preference change, asks the binder to schedule a refresh with a delay of 100, and
 * returns true so the preference accepts newValue.
 */
package app.ui.listeners;

import android.preference.Preference;

import com.ixtaria.rpf_app.ui.activities.PreferencesActivity;

import app.log.Logger;
import app.log.Logs;

public class PreferenceValueChangeListener implements Preference.OnPreferenceChangeListener {
	public final PreferencesActivity.PreferenceBinder owner;
	public PreferenceValueChangeListener(PreferencesActivity.PreferenceBinder owner) {
		this.owner = owner;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (Logs.isVerboseEnabled()) {
			Logger.verbose("preferences_activity", "changed preference: preference='" + preference.getKey() + "', new-value='" + newValue + "'");
		}
		// The refresh is only scheduled here; the preference stores newValue after this method
		// returns true.
		owner.scheduleRefresh(100L);
		return true;
	}
}
