/*
 * Logs at debug level when the network watcher reports a change; the constructor ignores its
 * application argument and no state is kept.
 */
package app.rpf.listeners;

import app.log.Logger;
import app.log.Logs;
import app.network.NetworkStateWatcher;

import com.ixtaria.rpf_app.core.RpfApplication;

public class NetworkStateListener implements NetworkStateWatcher.Callback {

    public NetworkStateListener(RpfApplication application) {}

    @Override
    public void onStateChanged() {

        if (Logger.isDebugEnabled()) {Logs.debug("rpf_application__network_state_watcher_listener", "network connection state changed");}
    }
}
