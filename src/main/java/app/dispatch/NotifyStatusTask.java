package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;
import java.util.Iterator;

/**
 * Reports a result code to the optional callback, then to onEnableMappingsResult of every GatewayListener.
 */
public final class NotifyStatusTask implements Runnable {

  public final GatewayClient.EnableCallback listener;
  public final GatewayClient.ResultCode stateSupplier;
  public final Collection listeners;

  public NotifyStatusTask(GatewayClient.EnableCallback listener,
                          GatewayClient.ResultCode stateSupplier, Collection listeners) {
    this.listener = listener;
    this.stateSupplier = stateSupplier;
    this.listeners = listeners;
  }

  @Override public void run() {
    // The callback is optional and runs before, and outside, the lock on listeners.
    if (this.listener != null) {
      this.listener.onFinished(stateSupplier);
    }
    // Locks the collection itself; elements of any other type make the cast throw.
    synchronized (listeners) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((GatewayClient.GatewayListener) iterator.next()).onEnableMappingsResult(stateSupplier);
      }
    }
  }
}
