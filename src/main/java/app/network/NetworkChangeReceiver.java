/*
 * Receives a broadcast and, when verbose logging is on, logs the network state, type and name seen
 * through a new NetworkConnectionOperatorImpl, then has the NetworkStateWatcherImpl notify its
 * listeners.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;
import app.log.Logs;

public class NetworkChangeReceiver extends BroadcastReceiver {
	public final NetworkStateWatcherImpl monitor;

	public NetworkChangeReceiver(NetworkStateWatcherImpl monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Logger.isVerboseEnabled()) { Logs.verbose("network_state_watcher_impl__broadcast_receiver", "on received system broadcast"); }
		// Built from the monitor's context rather than the one passed in, and used only for the
		// log line below; the intent is never read, so every broadcast leads to a notification.
		NetworkConnectionOperatorImpl operator = new NetworkConnectionOperatorImpl(monitor.context);
		if (Logger.isVerboseEnabled()) { Logs.verbose("network_state_watcher_impl__broadcast_receiver", "  state="+operator.getConnectionState()+", type="+operator.getConnectionType()+", name="+operator.getNetworkName()); }
		monitor.notifyListeners();
	}
}
