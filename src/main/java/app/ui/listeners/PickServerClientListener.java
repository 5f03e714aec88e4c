/*
 * Keeps the server picker's device list in step with the gateway client's server states. On each
 * change it reads the current device ids. An empty set closes the picker with result 401.
 * Otherwise the stored list is updated, a selection that is no longer present is reset to an empty
 * id, and the server list and then the UI are refreshed.
 */
package app.ui.listeners;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.ui.activities.PickServerActivity;

import java.util.Collection;
import java.util.List;

import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import app.log.Logger;
import app.log.Logs;
import app.util.AppHelpers;

/**
 * Gateway listener for the server picker. Only onServerStatesChanged does any work; every other callback is
 * empty.
 */
public class PickServerClientListener implements GatewayClient.GatewayListener {
	public final PickServerActivity activity;
	public PickServerClientListener(PickServerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onServerStatesChanged() {
		if (Logs.isDebugEnabled()) {
			Logger.debug("pick_server_activity__client_listener", "server-states update");
		}
		// Only the keys of the server-state map are used; the ServerState values are not read
		// here.
		Collection<String> deviceIds = activity.remoteClient.getServerStates().keySet();
		if (Logs.isDebugEnabled()) {
			Logger.debug("pick_server_activity__client_listener", "server index changed: " + deviceIds.toString());
		}
		// With no device ids left, the method returns without touching the stored list or the
		// selection.
		if (deviceIds.isEmpty()) {
			activity.setResult(401);
			activity.finish();
		}
		else {
			// The stored ids are replaced only when AppHelpers.sameElements returns false. Using clear then
			// addAll keeps the same list object.
			if (!AppHelpers.sameElements(deviceIds, activity.deviceIds)) {
				activity.deviceIds.clear();
				activity.deviceIds.addAll(deviceIds);
			}
			// This check runs after the possible replacement. If "b" is selected and the ids
			// become [a, c], the selection is reset to "".
			if (!activity.deviceIds.contains(activity.selectedDeviceId)) {
				PickServerActivity.setSelectedDeviceId(activity, "");
			}
			// refreshServers runs before updateUi, and both run even when the ids were unchanged
			// and nothing was replaced.
			PickServerActivity.refreshServers(activity);
			activity.updateUi();
		}
	}
	/**
	 * Mapping, result and per-server events all reach empty bodies. A removed server therefore
	 * changes the list only when onServerStatesChanged fires and its id is missing from the keys.
	 */
	@Override
	public void onList(List<String> deviceIds) { }
	@Override
	public void onMappingsDisabled(String deviceId) { }
	@Override
	public void onGatewayInfo(String deviceId, GatewayInfo gatewayInfo) { }
	@Override
	public void onState(GatewayClient.GatewayState gatewayState) { }
	@Override
	public void onServerStateRemoved(ServerState serverState) { }
	@Override
	public void onMappingsUpdated(String deviceId) { }
	@Override
	public void onMappingsEnabled(String deviceId) { }
	@Override
	public void onMappingsDeleted(String deviceId) { }
	@Override
	public void onExternalIpUpdated(String deviceId, String externalIp) { }
	@Override
	public void onAddMappingsResult(GatewayClient.ResultCode resultCode) { }
	@Override
	public void onRefreshResult(GatewayClient.ResultCode resultCode, String externalIp) { }
	@Override
	public void onEnableMappingsResult(GatewayClient.ResultCode resultCode) { }
	@Override
	public void onDisableMappingsResult(GatewayClient.ResultCode resultCode) { }
	@Override
	public void onUpdateMappingsResult(GatewayClient.ResultCode resultCode) { }
	@Override
	public void onRenameGroupResult(GatewayClient.ResultCode resultCode) { }
	@Override
	public void onInfo(GatewayClient.ResultCode resultCode, GatewayInfo info) {
	}
	@Override
	public void onAction(GatewayAction action) {
	}
	@Override
	public void onServerResult(String deviceId, GatewayClient.ResultCode resultCode, ServerState serverState) {
	}
	@Override
	public void onDeleteMappingsResult(GatewayClient.ResultCode resultCode) {
	}
	@Override
	public void onServerUpdated(ServerState serverState) {
	}
	@Override
	public void onMappingsAdded(String deviceId) {
	}
}
