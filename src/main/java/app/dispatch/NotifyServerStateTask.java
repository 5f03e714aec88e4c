/*
 * Delivers a ServerState to every server-mode listener via onServerStateChanged, iterating the
 * shared collection under its own lock.
 */
package app.dispatch;

import app.ui.listeners.ServerModeServerListener;

import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;

import java.util.Collection;
import java.util.Iterator;

public final class NotifyServerStateTask implements Runnable {
  public final Collection listeners;
  public final ServerState state;

  public NotifyServerStateTask(Collection listeners, ServerState state) {
    this.listeners = listeners;
    // The reference is stored as given, so listeners see the object as it is when the task runs.
    this.state = state;
  }

  public final void run() {
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ((ServerModeServerListener) iterator.next()).onServerStateChanged(state);
      }
    }
  }
}
