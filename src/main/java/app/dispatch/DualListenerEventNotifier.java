/*
 * Fans one add-mapping result out to a callback and to gateway listeners, in the order described
 * on the class.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;

/**
 * The optional callback gets onFinished first, then every listener gets onRenameGroupResult with the same
 * result code.
 */
public final class DualListenerEventNotifier implements Runnable {

	/**
	 * Null is allowed and skips straight to the listeners.
	 */
	public final GatewayClient.AddMappingCallback callback;
	public final GatewayClient.ResultCode resultCode;
	public final Collection listeners;

	public DualListenerEventNotifier(
			final GatewayClient.AddMappingCallback callback,
			final GatewayClient.ResultCode resultCode,
			final Collection listeners
	) {
		this.callback = callback;
		this.resultCode = resultCode;
		this.listeners = listeners;
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.onFinished(resultCode);
		}
		// The listener loop holds the collection's monitor, so code changing the collection under
		// the same lock waits until every listener has returned.
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onRenameGroupResult(resultCode);
			}
		}
	}
}
