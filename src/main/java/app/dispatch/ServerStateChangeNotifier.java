/*
 * Runnable that reports one server state as removed to every registered gateway listener when run.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;

import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;

import java.util.Collection;

/**
 * Forwards one ServerState to every listener's onServerStateRemoved, iterating under the collection's
 * lock.
 */
public final class ServerStateChangeNotifier implements Runnable {

	public final Collection listeners;
	public final ServerState state;

	public ServerStateChangeNotifier(
			final Collection listeners,
			final ServerState state
	) {
		this.listeners = listeners;
		this.state = state;
	}

	@Override
	public void run() {
		synchronized (listeners) {
			// Each element is cast to GatewayListener, so any other type in the collection throws
			// ClassCastException.
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onServerStateRemoved(state);
			}
		}
	}
}
