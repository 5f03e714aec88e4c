/*
 * Delivers one boolean to each server-mode listener; the flag is a captured primitive, so later
 * changes by the creator do not reach a task already built.
 */
package app.dispatch;

import app.ui.listeners.ServerModeServerListener;

import java.util.Collection;
import java.util.Iterator;

/**
 * Passes the gateway-checking flag to every ServerModeServerListener in the collection.
 */
public final class NotifyEnabledTask implements Runnable {
  public final Collection listeners;
  public final boolean checking;

  public NotifyEnabledTask(Collection listeners, boolean checking) {
    this.listeners = listeners;
    this.checking = checking;
  }

  public final void run() {
    // Each listener is called while the collection's monitor is held.
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ((ServerModeServerListener) iterator.next()).onUpdateGatewayStateChanged(checking);
      }
    }
  }
}
