/*
 * Broadcast-only task: there is no callback and no result code, just the id captured at
 * construction.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;
import java.util.Iterator;

/**
 * Passes one string to onMappingsDeleted of every GatewayListener in the collection.
 */
final public class NotifyIdTask implements Runnable {

  public final Collection listeners;
  public final String serverId;

  public NotifyIdTask(Collection listeners, String serverId) {
    this.listeners = listeners;
    this.serverId = serverId;
  }

  @Override public void run() {
    // Held for the whole loop; a listener that throws stops the remaining ones from being called.
    synchronized (listeners) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((GatewayClient.GatewayListener) iterator.next()).onMappingsDeleted(serverId);
      }
    }
  }
}
