package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;

/**
 * Runs the optional callback first, then reports the same event and name to every listener through
 * onRefreshResult.
 */
public final class DualListenerNotifier implements Runnable {

	public final GatewayClient.RefreshCallback listener;
	public final GatewayClient.ResultCode event;
	public final String name;
	public final Collection listeners;

	public DualListenerNotifier(
			final GatewayClient.RefreshCallback listener,
			final GatewayClient.ResultCode event,
			final String name,
			final Collection listeners
	) {
		this.listener = listener;
		this.event = event;
		this.name = name;
		this.listeners = listeners;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onFinished(event, name);
		}
		// Iterates while holding the collection's lock; each element must be a GatewayListener or
		// the cast throws.
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onRefreshResult(event, name);
			}
		}
	}
}
