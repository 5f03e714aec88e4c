/*
 * Runnable that copies seven confirmation and warning flags from the app's UserSettings onto the
 * matching checkbox preferences of the binder, so the screen shows the stored values.
 */
package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.PreferencesActivity;

import app.settings.UserSettings;
import app.log.Logger;
import app.log.Logs;

public class PreferencesRefreshTask implements Runnable {
	public final PreferencesActivity.PreferenceBinder owner;
	public PreferencesRefreshTask(PreferencesActivity.PreferenceBinder owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		if (Logs.isVerboseEnabled()) {
			Logger.verbose("preferences_activity", "update display");
		}
		// Settings are fetched on each run, so the refresh reflects the values saved at that
		// moment.
		UserSettings settings = owner.activity.app.userSettings();
		// Each flag goes through setCheckedSafely on the binder rather than being set on the
		// preference directly.
		owner.setCheckedSafely(owner.askDeleteMappingsPref, settings.isDeleteMappingsConfirmationEnabled());
		owner.setCheckedSafely(owner.askSignOutPref, settings.isSignOutConfirmationEnabled());
		owner.setCheckedSafely(owner.warnMobileDataPref, settings.isMobileDataRemoteModeWarningEnabled());
		owner.setCheckedSafely(owner.warnSoftwareMappingsPref, settings.isSoftwareMappingsWarningEnabled());
		owner.setCheckedSafely(owner.warnIpAddressPref, settings.isIpAddressWarningEnabled());
		owner.setCheckedSafely(owner.warnUpdatePref, settings.isUpdateAvailableWarningEnabled());
		owner.setCheckedSafely(owner.warnPlugDevicePref, settings.isPlugDeviceWarningEnabled());
	}
}
