/*
 * Runnable that hands one GatewayState to each listener's onState, iterating while holding the
 * collection's monitor; every element must be a GatewayListener or the cast throws.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;

public final class ServerInfoNotifier implements Runnable {

	public final Collection listeners;
	public final GatewayClient.GatewayState state;

	public ServerInfoNotifier(
			final Collection listeners,
			final GatewayClient.GatewayState state
	) {
		this.listeners = listeners;
		this.state = state;
	}

	@Override
	public void run() {
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onState(state);
			}
		}
	}
}
