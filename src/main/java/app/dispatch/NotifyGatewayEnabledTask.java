package app.dispatch;

import app.remote.client.RemoteClient;
import app.service.gateway.RpfServer;
import app.ui.listeners.ServerModeServerListener;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Reports a gateway's enabled flag to the optional callback, then to every
 * ServerModeServerListener.
 */
public final class NotifyGatewayEnabledTask implements Runnable {
  public final RpfServer.CallbackMarker stateListener;
  public final boolean enabled;
  public final GatewayInfo gateway;
  public final Collection listeners;

  public NotifyGatewayEnabledTask(RpfServer.CallbackMarker stateListener,
                                  boolean enabled, GatewayInfo gateway, Collection listeners) {
    this.stateListener = stateListener;
    this.enabled = enabled;
    this.gateway = gateway;
    this.listeners = listeners;
  }

  public final void run() {
    // A non-null callback must also be a RemoteClient.EnabledCallback, or the cast throws; it runs
    // outside the lock.
    if (stateListener != null) {
      ((RemoteClient.EnabledCallback) stateListener).onGatewayEnabled(enabled, gateway);
    }
    // Locks the collection itself; elements of any other type make the cast throw.
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        Object t = iterator.next();
        ((ServerModeServerListener) t).onUpdateGatewayResult(enabled, gateway);
      }
    }
  }
}
