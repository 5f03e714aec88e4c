package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;

/**
 * Forwards a GatewayState to each listener's onState under the collection's lock; elements must be
 * GatewayListeners.
 */
public final class ServerInfoNotifier implements Runnable {

	public final Collection listeners;
	public final GatewayClient.GatewayState value;

	public ServerInfoNotifier(
			final Collection listeners,
			final GatewayClient.GatewayState value
	) {
		this.listeners = listeners;
		this.value = value;
	}

	@Override
	public void run() {
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onState(value);
			}
		}
	}
}
