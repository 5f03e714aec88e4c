/*
 * Keeps the client's server-state store in step with a Firebase child list of server states and
 * tells the client's listeners about changes. Added and changed children both pass through
 * handleState, which applies the stale-record policy first. It then saves and notifies only when a
 * state is new, differs from the stored one or is far enough apart in time. Removed children are
 * dropped from the store unconditionally; moves and cancellations are only logged. Each store
 * change is followed by handleDbListeners, then the state notifier and then the clear notifier.
 */
package app.remote.client;

import app.log.Logger;
import app.log.Logs;
import app.dispatch.ListenersClearNotifier;
import app.dispatch.ServerStateChangeNotifier;
import app.dispatch.ServerStateNotifier;
import app.resources.CollectionUtil;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.Arrays;

public class ServerStatesListener implements ChildEventListener {

    public final RemoteClientImpl client;

    public ServerStatesListener(final RemoteClientImpl client) {
        this.client = client;
    }

    public final void handleState(String key, ServerState serverState) {
        // stale records are ignored or deleted, depending on the configured policy
        boolean stale = RemoteClientImpl.checkStale(client, serverState);

        // Stale records stop here only under Ignore or Delete; under any other mode a stale record
        // falls through and is handled like a fresh one.
        if (stale && client.outdatedMode == OutdatedMode.Ignore) {
            if (Logger.isDebugEnabled()) {
                Logs.warn("remote_client_impl__db__server_states_listener", "   -> record is too old, ignore");
            }
            return;
        } else if (stale && client.outdatedMode == OutdatedMode.Delete) {

            if (Logger.isDebugEnabled()) {
                Logs.warn("remote_client_impl__db__server_states_listener", "   -> record is too old, delete");
            }

            // remove the corresponding server from the database
            client.expireServers(Arrays.asList(new String[] {serverState.deviceId}));
            return;
        }

        // sameDevice is true only when a stored state exists with a non-empty deviceId; otherwise
        // the record counts as new and is saved whatever the other two checks say.
        ServerState currentState = client.serverStore.getServerState(key);
        // For example, with a stored timestamp of 10000 and equal content arriving at 12000, the
        // gap of 2000 is below 3000 and the update is skipped, while an arrival at 13500 gives a
        // gap of 3500 and is saved. Without a stored state the raw timestamp is compared, which
        // changes nothing because !sameDevice already forces a save.
        boolean sameDevice = currentState != null && currentState.deviceId.length() > 0;
        // check if content of both device-states for the same server is equal, exclude timestamp
        boolean equalContent = sameDevice? serverState.equalsExceptTimestamp(currentState): false;
        // less than 3 seconds after the stored state
        boolean lastNotificationIsSoonEnough
            = (sameDevice? (serverState.timestamp - currentState.timestamp): serverState.timestamp) < 3000L;

        // update in store only if the entry doesn't exist yet, differs from the stored one or is not recent
        if (
            !sameDevice
            || !equalContent
            || !lastNotificationIsSoonEnough
        ) {
            if (Logger.isDebugEnabled()) {
                Logs.warn("remote_client_impl__db__server_states_listener", "   -> save server-state");
            }
            // The store is written first, then handleDbListeners runs, then the state notifier is
            // dispatched before the clear notifier; removal keeps the same order.
            client.serverStore.putServerState(serverState);
            client.handleDbListeners();

            CollectionUtil.dispatch(new ServerStateNotifier(client.listeners, serverState));

            CollectionUtil.dispatch(new ListenersClearNotifier(client.listeners));
        } else if (Logger.isDebugEnabled()) {
            Logs.warn("remote_client_impl__db__server_states_listener", "   -> skip notifying listeners");
        }
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        String key = snapshot.getKey();
        ServerState serverState = snapshot.getValue(ServerState.class);

        if (Logger.isDebugEnabled()) {
            Logs.debug("remote_client_impl__db__server_states_listener", "added: key=" + key + ", value=" + (serverState == null? "null": serverState.toString()));
        }

        handleState(key, serverState);
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        String key = snapshot.getKey();
        ServerState serverState = snapshot.getValue(ServerState.class);

        if (Logger.isDebugEnabled()) {
            Logs.debug("remote_client_impl__db__server_states_listener", "changed: key=" + key + ", value=" + (serverState == null? "null": serverState.toString()));
        }

        handleState(key, serverState);
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
        String key = snapshot.getKey();
        ServerState serverState = snapshot.getValue(ServerState.class);

        if (Logger.isDebugEnabled()) {
            Logs.debug("remote_client_impl__db__server_states_listener", "removed: key=" + key + ", value=" + (serverState == null? "null": serverState.toString()));
        }

        // Removal has no stale check or content comparison, and the removed value goes to the
        // change notifier.
        client.serverStore.removeServerState(key);
        client.handleDbListeners();

        CollectionUtil.dispatch(new ServerStateChangeNotifier(client.listeners, serverState));

        CollectionUtil.dispatch(new ListenersClearNotifier(client.listeners));
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
        // Only logs; a move leaves the store and the listeners untouched.
        String key = snapshot.getKey();
        ServerState serverState = snapshot.getValue(ServerState.class);

        if (Logger.isDebugEnabled()) {
            Logs.debug("remote_client_impl__db__server_states_listener", "moved: " + key);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // This log is gated by Logger.isEnabled rather than isDebugEnabled, and no store or
        // listener change follows a cancellation.
        if (Logger.isEnabled()) {
            Logs.debug("remote_client_impl__db__server_states_listener", "database-error: " + databaseError.toString());
        }
    }

}//end: ServerStatesListener
