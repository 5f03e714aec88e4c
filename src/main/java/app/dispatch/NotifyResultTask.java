/*
 * Broadcasts a toggle mode value to server-mode listeners; the mode reference is captured when the
 * task is built.
 */
package app.dispatch;

import app.service.gateway.GatewayListeners;
import app.ui.listeners.ServerModeServerListener;

import java.util.Collection;
import java.util.Iterator;

/**
 * Passes the server toggle mode to every ServerModeServerListener in the collection.
 */
public final class NotifyResultTask implements Runnable {
  public final Collection listeners;
  public final GatewayListeners.ToggleMode mode;

  public NotifyResultTask(Collection listeners, GatewayListeners.ToggleMode mode) {
    this.listeners = listeners;
    this.mode = mode;
  }

  public final void run() {
    // Listeners are called one by one under the collection's monitor; an exception from one skips
    // the rest.
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ((ServerModeServerListener) iterator.next()).onStateChanged(mode);
      }
    }
  }
}
