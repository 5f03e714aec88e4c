/*
 * Stops a running server and reports completion through the given marker on the main thread. When
 * the mode is already Off it only reports completion. Otherwise it detaches the battery, gateway,
 * messaging and database state listeners and stops the messaging server. Then, depending on the
 * stop policy, it either deletes the state record first or finishes at once.
 */
package app.remote.client;

import app.db.api.DbOperator;
import app.db.firebase.FirebaseDbOperator;
import app.log.Logger;
import app.log.Logs;
import app.network.AppUtils;
import app.service.gateway.GatewayListeners;
import app.text.MessageBuilder;
import com.google.firebase.database.ValueEventListener;

public class ServerStopTask implements Runnable {
  public final RpfServerImpl server;
  public final GatewayListeners.ListenerMarker listener;

  public ServerStopTask(RpfServerImpl server, GatewayListeners.ListenerMarker listener) {
    super();
    this.server = server;
    this.listener = listener;
  }

  @Override
  public void run() {
    if (server.mode == GatewayListeners.ToggleMode.Off) {
      if (Logger.isDebugEnabled()) Logs.debug("rpf_server", "stop: not running, ignore");
      AppUtils.runOnMainThread(new StopCompletionRunner(this));
    } else {
      if (Logger.isDebugEnabled()) Logs.debug("rpf_server", "stop");
      server.batteryWatcher.removeListener(server.batteryListener);
      server.gatewayClient.removeListener(server.gatewayListener);
      server.messagingServer.removeListener(server.messagingListener);
      // unregister the server-state listener from the database
      final FirebaseDbOperator firebaseDbOperator = (FirebaseDbOperator) server.dbOperator;
      final ValueEventListener stateListener = server.serverStateListener;
      final String path = firebaseDbOperator.valueListeners.get(stateListener);
      if (path == null) {
        Logs.error("firebase_db_operator_impl", "remove value-event listener: unknown listener");
      } else {
        if (Logger.isDebugEnabled()) MessageBuilder.debug("remove value-event listener: ", path, "firebase_db_operator_impl");
        firebaseDbOperator.database.getReference().child(path).removeEventListener(stateListener);
        // Dropped from the map only after it is detached from the reference, so the map keeps
        // listing listeners that are still attached.
        firebaseDbOperator.valueListeners.remove(stateListener);
      }
      server.messagingServer.stop();
      if (server.stopPolicy.shouldRemoveOnStop()) {
        final DbOperator.Callback callback = new DbOperator.Callback() {
          @Override public void onDone() {
            // With removal, finishStop waits for the delete callback, so the mode stays non-Off
            // until onDone runs.
            finishStop();
          }
        };
        ((FirebaseDbOperator) server.dbOperator).deleteServerStateWithCallback(server.serverId, callback);
      } else {
        finishStop();
      }
    }
    if (Logger.isDebugEnabled()) Logs.debug("rpf_server", "stop completed");
  }

  private void finishStop() {
    // Precondition: the caller took stopLock before this task ran; with assertions enabled, a
    // missing lock fails here.
    assert server.stopLock.isHeld();
    server.stopLock.release();
    server.setMode(GatewayListeners.ToggleMode.Off);
    AppUtils.runOnMainThread(new StopCompletionRunner(this));
  }
}
