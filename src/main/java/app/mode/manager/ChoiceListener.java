/*
 * Settings listener that reacts only to a change of the app-mode setting, by logging it and
 * queuing a mode re-evaluation on the manager. Every other setting callback is empty, so changes
 * to those settings never trigger an update from here.
 */
package app.mode.manager;

import app.log.Logger;
import app.log.Logs;
import app.settings.InternalSettings;

/*
 * app-mode-setting modification updates
 */
public class ChoiceListener implements InternalSettings.InternalSettingsListener {
    private static final String APP_MODE_MANAGER = "app_mode_manager";

    /**
     * The manager whose update queue this listener feeds; the manager registers this object in
     * start() and removes it in stop().
     */
    public final AppModeManager manager;

    public ChoiceListener(AppModeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAppModeChanged(String newMode) {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "app-mode choice changed: " + newMode);
        }
        manager.scheduleUpdate();
    }

    @Override
    public void onRemoteModeServerIdChanged(String remoteModeServerId) {
    }

    @Override
    public void onMockServersCountChanged(int mockServersCount) {
    }

    @Override
    public void onHighestKnownVersionChanged(int highestKnownVersion) {
    }

    @Override
    public void onDialogTicksChanged(long dialogTicks) {
    }

    @Override
    public void onRemoteClientTargetServerIdChanged(String remoteClientTargetServerId) {
    }

    @Override
    public void onAcceptedTermsVersionChanged(int acceptedTermsVersion) {
    }

    @Override
    public void onPresetDescriptionChanged(String presetDescription) {
    }

    @Override
    public void onMappingInputServerIdChanged(String mappingInputServerId) {
    }

    @Override
    public void onRemoteConfigTimestampChanged(long remoteConfigTimestamp) {
    }

    @Override
    public void onPresetMappingJsonChanged(String presetMappingJson) {
    }

    @Override
    public void onMappingInputModeChanged(int mappingInputMode) {
    }

    @Override
    public void onLocalModeServerIdChanged(String localModeServerId) {
    }

    @Override
    public void onMockIgdUpnpEnabledChanged(boolean mockIgdUpnpEnabled) {
    }

    @Override
    public void onResultMappingJsonChanged(String resultMappingJson) {
    }
}
