/*
 * Runnable that passes one GatewayAction to each listener's onAction while holding the
 * collection's lock, so changes to the collection under that lock wait for the whole loop.
 */
package app.dispatch;

import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;

import java.util.Collection;

public final class ServerStatusNotifier implements Runnable {

	public final Collection listeners;
	public final GatewayAction action;

	public ServerStatusNotifier(
			final Collection listeners,
			final GatewayAction action
	) {
		this.listeners = listeners;
		this.action = action;
	}

	@Override
	public void run() {
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onAction(action);
			}
		}
	}
}
