/*
 * Delivers the result of a connect-to-server ping to the mappings screen and to gateway listeners.
 * When a callback is present it must be a MappingRequestCallback, and a paused activity ignores
 * the result. Otherwise the screen switches to the requested server and loads its gateway, or
 * shows a connection-error snackbar. Listeners then receive the returned id list through onList,
 * whatever happened to the callback.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;
import app.ui.listeners.MappingRequestCallback;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.log.Logger;
import app.log.Logs;

import java.util.Collection;
import java.util.List;

public final class ConnectionResultNotifier implements Runnable {

	/**
	 * May be null, which skips the screen update; any non-null value is cast to
	 * MappingRequestCallback in run, so another implementation throws ClassCastException.
	 */
	public final GatewayClient.RemoveCallback callback;
	public final List serverIds;
	public final Collection listeners;

	public ConnectionResultNotifier(
			final GatewayClient.RemoveCallback callback,
			final List serverIds,
			final Collection listeners
	) {
		this.callback = callback;
		this.serverIds = serverIds;
		this.listeners = listeners;
	}

	@Override
	public void run() {
		if (callback != null) {
			final MappingRequestCallback realCallback
					= (MappingRequestCallback) callback;
			if (realCallback.activity.paused) {
				if (Logger.isDebugEnabled()) {
					Logs.debug(
							"mappings_activity",
							"got on-ping-results callback while on pause, ignore"
					);
				}
			} else {
				// Success only if the returned ids contain the requested server id; an empty list
				// always leads to the error snackbar.
				final boolean canConnect =
						serverIds.contains(realCallback.serverId);
				if (Logger.isDebugEnabled()) {
					Logs.debug(
							"mappings_activity",
							"connect-to-server result: " + canConnect
					);
				}
				if (canConnect) {
					realCallback.activity
							.setCurrentServerId(realCallback.serverId);
					realCallback.activity.loadGateway();
				} else {
					realCallback.activity.showSnackbar(
							MappingsActivity.SnackbarState
									.ConnectionError
					);
				}
			}
		}
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onList(serverIds);
			}
		}
	}
}
