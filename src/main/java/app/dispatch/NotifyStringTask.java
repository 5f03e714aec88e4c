package app.dispatch;

import app.ui.listeners.ServerModeServerListener;

import java.util.Collection;
import java.util.Iterator;

/**
 * Passes one string to onExternalIpUpdate of every ServerModeServerListener in the collection.
 */
public final class NotifyStringTask implements Runnable {
  public final Collection listeners;
  public final String value;

  public NotifyStringTask(Collection listeners, String value) {
    this.listeners = listeners;
    this.value = value;
  }

  public final void run() {
    // Locks the collection itself; elements of any other type make the cast throw.
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        Object t = iterator.next();
        ((ServerModeServerListener) t).onExternalIpUpdate(value);
      }
    }
  }
}
