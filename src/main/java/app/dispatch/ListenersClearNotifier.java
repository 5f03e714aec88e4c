package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;

/**
 * Calls onServerStatesChanged on every listener while holding the collection's lock; no data is passed.
 */
public final class ListenersClearNotifier implements Runnable {

	public final Collection listeners;

	public ListenersClearNotifier(final Collection listeners) {
		this.listeners = listeners;
	}

	@Override
	public void run() {
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onServerStatesChanged();
			}
		}
	}
}
