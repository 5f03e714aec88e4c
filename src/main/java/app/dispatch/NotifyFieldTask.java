package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;
import java.util.Iterator;

/**
 * Reports a result code to the optional callback, then to onDisableMappingsResult of every GatewayListener.
 */
final public class NotifyFieldTask implements Runnable {

  public final GatewayClient.DisableCallback listener;
  public final GatewayClient.ResultCode stateSupplier;
  public final Collection listeners;

  public NotifyFieldTask(GatewayClient.DisableCallback listener, GatewayClient.ResultCode stateSupplier,
                         Collection listeners) {
    this.listener = listener;
    this.stateSupplier = stateSupplier;
    this.listeners = listeners;
  }

  @Override public void run() {
    // The callback is optional and runs before, and outside, the lock on listeners.
    if (listener != null) {
      listener.onFinished(stateSupplier);
    }
    // Locks the collection itself; elements of any other type make the cast throw.
    synchronized (listeners) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((GatewayClient.GatewayListener) iterator.next()).onDisableMappingsResult(stateSupplier);
      }
    }
  }
}
