package app.ui.listeners;

import app.log.Logs;
import app.settings.InternalSettings;

import com.ixtaria.rpf_app.ui.activities.TestSetupActivity;

/**
 * Only app mode, mock UPnP toggle, mock server count and remote-client target server id trigger a
 * redraw; every other change is ignored.
 */
public class TestSetupPreferenceListener
		implements InternalSettings.InternalSettingsListener {

	public final TestSetupActivity activity;

	public TestSetupPreferenceListener(
			final TestSetupActivity activity
	) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAcceptedTermsVersionChanged(int i) {
		// ignore
	}

	@Override
	public void onHighestKnownVersionChanged(int i) {
		// ignore
	}

	@Override
	public void onAppModeChanged(String s) {
		// These debug logs are not guarded by Logger.isDebugEnabled, so the message string is
		// built on every change.
		Logs.debug(
				"test_setup_activity__internal_preferencs_listener",
				"new app-mode-choice value: " + s
		);
		activity.views.refreshViews();
	}

	@Override
	public void onPresetMappingJsonChanged(String s) {
		// ignore
	}

	@Override
	public void onResultMappingJsonChanged(String s) {
		// ignore
	}

	@Override
	public void onPresetDescriptionChanged(String s) {
		// ignore
	}

	@Override
	public void onMockIgdUpnpEnabledChanged(boolean value) {
		Logs.debug(
				"test_setup_activity__internal_preferencs_listener",
				"new mock-igd-upnp-enabled value: " + value
		);
		activity.views.refreshViews();
	}

	@Override
	public void onMockServersCountChanged(int value) {
		Logs.debug(
				"test_setup_activity__internal_preferencs_listener",
				"new mock-servers-count value: " + value
		);
		activity.views.refreshViews();
	}

	@Override
	public void onRemoteConfigTimestampChanged(long l) {
		// ignore
	}

	@Override
	public void onRemoteModeServerIdChanged(String s) {
		// ignore
	}

	@Override
	public void onLocalModeServerIdChanged(String s) {
		// ignore
	}

	@Override
	public void onDialogTicksChanged(long value) {
		// nothing
	}

	@Override
	public void onMappingInputModeChanged(int i) {
		// nothing
	}

	@Override
	public void onMappingInputServerIdChanged(String s) {
		// nothing
	}

	@Override
	public void onRemoteClientTargetServerIdChanged(String serverId) {
		Logs.debug(
				"test_setup_activity__internal_preferencs_listener",
				"new remote-client-target-server-id value: " + serverId
		);
		activity.views.refreshViews();
	}
}
