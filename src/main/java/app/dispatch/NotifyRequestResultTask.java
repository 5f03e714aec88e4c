package app.dispatch;

import app.service.gateway.GatewayAction;
import app.ui.listeners.ServerModeServerListener;

import java.util.Collection;
import java.util.Iterator;

/**
 * Passes a client request's type and the client that sent it to every ServerModeServerListener in
 * the collection.
 */
public final class NotifyRequestResultTask implements Runnable {
  public final Collection listeners;
  public final GatewayAction type;
  public final String client;

  public NotifyRequestResultTask(Collection listeners, GatewayAction type, String client) {
    this.listeners = listeners;
    this.type = type;
    this.client = client;
  }

  public final void run() {
    // Locks the collection itself; elements of any other type make the cast throw.
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ((ServerModeServerListener) iterator.next()).onClientRequest(type, client);
      }
    }
  }
}
