package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;
import java.util.Iterator;

/**
 * Passes one string to onMappingsUpdated of every GatewayListener in the collection.
 */
final public class NotifyValueTask implements Runnable {

  public final Collection listeners;
  public final String gatewayId;

  public NotifyValueTask(Collection listeners, String gatewayId) {
    this.listeners = listeners;
    this.gatewayId = gatewayId;
  }

  @Override public void run() {
    // Locks the collection itself; elements of any other type make the cast throw.
    synchronized (listeners) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((GatewayClient.GatewayListener) iterator.next()).onMappingsUpdated(gatewayId);
      }
    }
  }
}
