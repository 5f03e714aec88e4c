/*
 * Broadcasts an external IP string, captured at construction, to server-mode listeners with no
 * callback step.
 */
package app.dispatch;

import app.ui.listeners.ServerModeServerListener;

import java.util.Collection;
import java.util.Iterator;

/**
 * Passes one string to onExternalIpUpdate of every ServerModeServerListener in the collection.
 */
public final class NotifyStringTask implements Runnable {
  public final Collection listeners;
  public final String externalIp;

  public NotifyStringTask(Collection listeners, String externalIp) {
    this.listeners = listeners;
    this.externalIp = externalIp;
  }

  public final void run() {
    // Listeners are called under the collection's monitor, in its iteration order; one that throws
    // stops the rest.
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ((ServerModeServerListener) iterator.next()).onExternalIpUpdate(externalIp);
      }
    }
  }
}
