/*
 * Refreshes the test setup screen when one of four internal settings changes: app mode, mock IGD
 * UPnP enabled, mock servers count and remote client target server id. Each of those logs its new
 * value first; every other setting callback is empty.
 */
package app.ui.listeners;

import app.log.Logs;
import app.settings.InternalSettings;

import com.ixtaria.rpf_app.ui.activities.TestSetupActivity;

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
	public void onAcceptedTermsVersionChanged(int acceptedTermsVersion) {
		// ignore
	}

	@Override
	public void onHighestKnownVersionChanged(int latestKnownVersion) {
		// ignore
	}

	@Override
	public void onAppModeChanged(String appMode) {
		// Logged without an isDebugEnabled check, unlike the other listeners, so the message
		// string is built on every call.
		Logs.debug(
				"test_setup_activity__internal_preferencs_listener",
				"new app-mode-choice value: " + appMode
		);
		activity.views.refreshViews();
	}

	/**
	 * Mapping JSON and description changes trigger nothing here, so editing them leaves the screen
	 * as drawn.
	 */
	@Override
	public void onPresetMappingJsonChanged(String presetMappingJson) {
		// ignore
	}

	@Override
	public void onResultMappingJsonChanged(String resultMappingJson) {
		// ignore
	}

	@Override
	public void onPresetDescriptionChanged(String presetDescription) {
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

	/**
	 * Timestamp, server id, dialog tick and mapping input changes are likewise ignored; among the
	 * server ids, only the remote client target refreshes.
	 */
	@Override
	public void onRemoteConfigTimestampChanged(long remoteConfigTimeStamp) {
		// ignore
	}

	@Override
	public void onRemoteModeServerIdChanged(String remoteModeServerId) {
		// ignore
	}

	@Override
	public void onLocalModeServerIdChanged(String localModeServerId) {
		// ignore
	}

	@Override
	public void onDialogTicksChanged(long value) {
		// nothing
	}

	@Override
	public void onMappingInputModeChanged(int mappingInputMode) {
		// nothing
	}

	@Override
	public void onMappingInputServerIdChanged(String mappingInputServerId) {
		// nothing
	}

	@Override
	public void onRemoteClientTargetServerIdChanged(String serverId) {
		Logs.debug(
				"test_setup_activity__internal_preferencs_listener",
				"new remote-client-target-server-id value: " + serverId
		);
		// Same pattern as the other handled settings: log, then refresh.
		activity.views.refreshViews();
	}
}
