/*
 * Watches the server's own state record in the database and mirrors it into server.serverState.
 * When the record disappears, the stored copy is cleared and refreshState is called to write it
 * again. Otherwise the new snapshot replaces the stored one and listeners are notified on the main
 * thread through NotifyServerStateTask.
 */
package app.remote.client;

import app.util.AppHelpers;
import app.dispatch.NotifyServerStateTask;
import app.log.Logger;
import app.log.Logs;
import app.text.MessageBuilder;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class ServerStateListener implements ValueEventListener {
  public final RpfServerImpl server;

  public ServerStateListener(RpfServerImpl server) {
    super();
    this.server = server;
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    final ServerState serverState = dataSnapshot.getValue(ServerState.class);
    if (serverState == null) {
      if (Logger.isDebugEnabled()) Logs.warn("rpf_server__self_server_state_db_listener", "on data changed: server-state has been removed! -> re-create");
      // Clearing first means the next snapshot is handled as a first state: isServerStateAvailable
      // is false and the notify condition holds.
      server.serverState = null;
      server.refreshState(); // re-create server-state
    } else {
      if (Logger.isDebugEnabled()) Logs.warn("rpf_server__self_server_state_db_listener", MessageBuilder.create("on data changed: ").append(serverState.toString()).toString());
      final boolean isServerStateAvailable = server.serverState != null;
      final boolean isPayloadEqual         = isServerStateAvailable && serverState.equalsExceptTimestamp(server.serverState);
      // Timestamp gap between the new and stored state; with no stored state the raw new timestamp
      // is used. Example: stored 10000 and new 12000 give 2000, which is under 3000, so isTooClose
      // is true.
      final long    timePassed             = (isServerStateAvailable ? (serverState.timestamp - server.serverState.timestamp) : serverState.timestamp);
      final boolean isTooClose             = timePassed < 3000L;
      // The comparison values above must be computed before this overwrite, since they read the
      // old state.
      server.serverState = serverState;
      AppHelpers.runOnMainThread(new NotifyServerStateTask(server.listeners, server.serverState));
      if (!isServerStateAvailable || (isPayloadEqual && !isTooClose)) {
        AppHelpers.runOnMainThread(new NotifyServerStateTask(server.listeners, server.serverState));
      } else {
        if (Logger.isDebugEnabled()) Logs.warn("rpf_server__self_server_state_db_listener", "on data changed: skip notifying listeners");
      }
    }
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {
    if (Logger.isDebugEnabled()) {
      final StringBuilder mb = MessageBuilder.create("update db server-state: failed to read db value with error: ");
      mb.append(databaseError.toString());
      Logs.debug("rpf_server__self_server_state_db_listener", mb.toString());
    }
  }
}
