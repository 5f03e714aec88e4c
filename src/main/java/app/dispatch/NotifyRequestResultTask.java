package app.dispatch;

import app.service.gateway.GatewayAction;
import app.ui.listeners.ServerModeServerListener;

import java.util.Collection;
import java.util.Iterator;

/**
 * Passes a request result and its message to every ServerModeServerListener in the collection.
 */
public final class NotifyRequestResultTask implements Runnable {
  public final Collection listeners;
  public final GatewayAction result;
  public final String message;

  public NotifyRequestResultTask(Collection listeners, GatewayAction result, String message) {
    this.listeners = listeners;
    this.result = result;
    this.message = message;
  }

  public final void run() {
    // Locks the collection itself; elements of any other type make the cast throw.
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        Object t = iterator.next();
        ((ServerModeServerListener) t).onClientRequest(result, message);
      }
    }
  }
}
