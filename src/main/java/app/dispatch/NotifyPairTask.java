/*
 * Broadcasts a server id together with an external IP to gateway listeners; both strings are
 * captured at construction and passed in that order.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;

import java.util.Collection;
import java.util.Iterator;

/**
 * Passes two strings to onExternalIpUpdated of every GatewayListener in the collection.
 */
final public class NotifyPairTask implements Runnable {

  public final Collection listeners;
  public final String serverId;
  public final String externalIp;

  public NotifyPairTask(Collection listeners, String serverId, String externalIp) {
    this.listeners = listeners;
    this.serverId = serverId;
    this.externalIp = externalIp;
  }

  @Override public void run() {
    // Held for the whole loop, so a slow listener delays every later one.
    synchronized (listeners) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((GatewayClient.GatewayListener) iterator.next()).onExternalIpUpdated(serverId, externalIp);
      }
    }
  }
}
