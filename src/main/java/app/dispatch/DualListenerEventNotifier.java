package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;

/**
 * The optional callback gets onFinished first, then every listener gets onRenameGroupResult with the same
 * event.
 */
public final class DualListenerEventNotifier implements Runnable {

	public final GatewayClient.RenameGroupCallback listener;
	public final GatewayClient.ResultCode event;
	public final Collection listeners;

	public DualListenerEventNotifier(
			final GatewayClient.RenameGroupCallback listener,
			final GatewayClient.ResultCode event,
			final Collection listeners
	) {
		this.listener = listener;
		this.event = event;
		this.listeners = listeners;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onFinished(event);
		}
		// A null callback is skipped, but the listeners are always notified, under the
		// collection's lock.
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onRenameGroupResult(event);
			}
		}
	}
}
