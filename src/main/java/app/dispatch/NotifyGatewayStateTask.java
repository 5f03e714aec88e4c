/*
 * Carries an update-mappings result code, taking a RequestDeleteCallback as its direct recipient;
 * the code is set once at construction.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;
import java.util.Iterator;

/**
 * Reports a result code to the optional callback, then to onUpdateMappingsResult of every
 * GatewayListener.
 */
final public class NotifyGatewayStateTask implements Runnable {

  public final GatewayClient.RequestDeleteCallback callback;
  public final GatewayClient.ResultCode resultCode;
  public final Collection listeners;

  public NotifyGatewayStateTask(GatewayClient.RequestDeleteCallback callback,
                                GatewayClient.ResultCode resultCode, Collection listeners) {
    this.callback = callback;
    this.resultCode = resultCode;
    this.listeners = listeners;
  }

  @Override public void run() {
    // Null means no direct recipient; the listener loop still runs.
    if (callback != null) {
      callback.onFinished(resultCode);
    }
    // Listeners are called under the collection's monitor, after the callback, in iteration order.
    synchronized (listeners) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((GatewayClient.GatewayListener) iterator.next()).onUpdateMappingsResult(resultCode);
      }
    }
  }
}
