/*
 * Network watcher callback that logs the connected flag and queues a mode re-evaluation on each
 * connectivity change, because network type and availability feed resolveMode.
 */
package app.mode.manager;

import app.log.Logger;
import app.log.Logs;
import app.network.NetworkStateWatcher;

/*
 * network connectivity-state updates
 */
public class NetworkStateListener implements NetworkStateWatcher.Callback {
    public final AppModeManager manager;

    public NetworkStateListener(AppModeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChanged() {
        if (Logger.isDebugEnabled()) {
            Logs.debug("app_mode_manager__network_state_watcher_listener", "network connection state changed: connected=" + manager.app.getNetworkConnectionOperator().isConnected());
        }
        manager.scheduleUpdate();
    }
}
