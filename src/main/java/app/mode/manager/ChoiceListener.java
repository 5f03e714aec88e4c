package app.mode.manager;

import app.log.Logger;
import app.log.Logs;
import app.settings.InternalSettings;

/*
 * app-mode-setting modification updates
 */
public class ChoiceListener implements InternalSettings.InternalSettingsListener {
    private static final String APP_MODE_MANAGER = "app_mode_manager";

    public final AppModeManager manager;

    public ChoiceListener(AppModeManager manager) {
        this.manager = manager;
    }

    /**
     * Only a change of the app-mode choice triggers an update.
     */
    @Override
    public void onAppModeChanged(String newMode) {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "app-mode choice changed: " + newMode);
        }
        manager.scheduleUpdate();
    }

    /**
     * The remaining settings play no part in mode resolution, so these callbacks do nothing.
     */
    @Override
    public void onRemoteModeServerIdChanged(String s) {
    }

    @Override
    public void onMockServersCountChanged(int i) {
    }

    @Override
    public void onHighestKnownVersionChanged(int i) {
    }

    @Override
    public void onDialogTicksChanged(long l) {
    }

    @Override
    public void onRemoteClientTargetServerIdChanged(String s) {
    }

    @Override
    public void onAcceptedTermsVersionChanged(int i) {
    }

    @Override
    public void onPresetDescriptionChanged(String s) {
    }

    @Override
    public void onMappingInputServerIdChanged(String s) {
    }

    @Override
    public void onRemoteConfigTimestampChanged(long l) {
    }

    @Override
    public void onPresetMappingJsonChanged(String s) {
    }

    @Override
    public void onMappingInputModeChanged(int i) {
    }

    @Override
    public void onLocalModeServerIdChanged(String s) {
    }

    @Override
    public void onMockIgdUpnpEnabledChanged(boolean b) {
    }

    @Override
    public void onResultMappingJsonChanged(String s) {
    }
}
