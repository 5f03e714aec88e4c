/*
 * Fans one refresh outcome, a result code with the external ip, out to a refresh callback and to
 * gateway listeners.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;

/**
 * Runs the optional callback first, then reports the same result code and external ip to every
 * listener through onRefreshResult.
 */
public final class DualListenerNotifier implements Runnable {

	public final GatewayClient.RefreshCallback callback;
	public final GatewayClient.ResultCode resultCode;
	/**
	 * Passed unchanged to both the callback and each listener; nothing here checks it for null.
	 */
	public final String externalIp;
	public final Collection listeners;

	public DualListenerNotifier(
			final GatewayClient.RefreshCallback callback,
			final GatewayClient.ResultCode resultCode,
			final String externalIp,
			final Collection listeners
	) {
		this.callback = callback;
		this.resultCode = resultCode;
		this.externalIp = externalIp;
		this.listeners = listeners;
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.onFinished(resultCode, externalIp);
		}
		// Iterates under the collection's own lock; each element must be a GatewayListener or the
		// cast throws.
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onRefreshResult(resultCode, externalIp);
			}
		}
	}
}
