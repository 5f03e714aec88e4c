/*
 * Implements DbOperator on the Firebase Realtime Database and adds request, response, account and
 * whole-user delete operations, building each node path through AppHelpers from the current user
 * id. Writes and deletes first check the shared muted flag and, when it is set, only log and run
 * any given callback; reads and listener registrations ignore it. Child listeners are attached
 * through addChildListener, which records each listener's path so removeChildListener can later
 * detach it from the same reference. When productionMode is set, requests and responses are also
 * copied under a message-log path.
 */
package app.db.firebase;

import app.util.AppHelpers;

import app.db.api.DbOperator;
import app.log.Logger;
import app.log.Logs;
import app.mode.manager.ModeTraits;
import app.network.AppUtils;

import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDbOperator implements DbOperator {
    private static final String TAG = "firebase_db_operator_impl";

    public static boolean productionMode = false;

    public FirebaseDatabase database;

    /**
     * Maps each value listener added by addServerStateListener to the path it was attached at.
     */
    public Map<ValueEventListener, String> valueListeners = new HashMap<ValueEventListener, String>();
    /**
     * Maps each child listener to the path it was attached at; removeChildListener needs this path
     * because a listener is removed from the reference it was added to.
     */
    public Map<ChildEventListener, String> childListeners = new HashMap<ChildEventListener, String>();

    /**
     * When true, every write and delete method logs and returns without touching the database,
     * running any given callback at once; reads and listener registrations still go through.
     */
    public boolean muted = false;

    public String cachedUserId;

    public FirebaseDbOperator(final ModeTraits modeTraits, boolean productionMode) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "constructor (production)");
        // productionMode is static, so this assignment sets it for every instance; the last
        // constructed instance decides whether writeRequest and writeResponse write message-log
        // copies.
        this.productionMode = productionMode;

        // All references below are taken from the root of this default database instance.
        database = FirebaseDatabase.getInstance();
    }

    /**
     * True while a user is signed in; getUserId returns an empty string otherwise.
     */
    public boolean isAuthenticated() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * Returns an empty string when getCurrentUser() is null, so paths built from it lack a user part. When
     * cachedUserId is set, it takes precedence over getCurrentUser().getUid().
     */
    public final String getUserId() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            return cachedUserId != null
                       ? cachedUserId : FirebaseAuth.getInstance().getCurrentUser().getUid();
        } else {
            return "";
        }
    }

    /**
     * The listener runs on completion whether the remove succeeded or failed, and at once while
     * muted. It must not be null.
     */
    public void removeAll(final Callback listener) {
        if (Logger.isWarnEnabled()) Logs.warn(TAG, "remove all async");

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
            listener.onDone();
            return;
        }

        // Removes the user's node and everything stored under it in one call.
        database.getReference()
          .child(AppHelpers.userPath(getUserId()))
          .removeValue()
          .addOnCompleteListener(new OnCompleteListener<Void>() {
              @Override
              public void onComplete(Task<Void> task) {
                  listener.onDone();
              }
          });
    }

    public synchronized void deleteServerState(String deviceId) {
        // Passes no callback, so the caller is not told when the delete is issued.
        deleteServerStateWithCallback(deviceId, null);
    }

    public void deleteServerStateWithCallback(String deviceId, Callback listener) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "delete server state: device-id=" + deviceId + ", listener=" + listener);

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");

            if (listener != null) {
                listener.onDone();
            }
        } else {
            database.getReference()
              .child(AppHelpers.serverPath(getUserId(), deviceId))
              .removeValue();

            // The listener runs right after the remove is issued, before the database reports
            // completion, so it does not mean the delete took effect.
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    public synchronized void writeServerState(ServerState serverState, final Callback callback) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "write server state: " + serverState.toString());

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");

            if (callback != null) {
                callback.onDone();
            }
        } else {
            // The node is keyed by serverState.deviceId, the same key readServerStateOnce and
            // deleteServerState take as deviceId.
            database.getReference()
              .child(AppHelpers.serverPath(getUserId(), serverState.deviceId))
              .setValue(serverState, new DatabaseReference.CompletionListener() {
                  @Override
                  public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                      if (databaseError == null) {
                          if (Logger.isDebugEnabled()) Logs.debug(TAG, "write server state: done");
                      } else {
                          if (Logger.isEnabled()) Logs.error(TAG, "write server state: database error: " + databaseError.toString());
                      }

                      // The callback runs after completion on both success and error, so a caller
                      // cannot tell the outcome from it.
                      if (callback != null) {
                          callback.onDone();
                      }
                  }
              });
        }
    }

    public void readUserData(ValueEventListener listener) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "read server state");

        // One-shot read: the listener fires once with the node's current value and is not recorded
        // in valueListeners.
        database.getReference()
          .child(AppHelpers.userPath(getUserId()))
          .getRef()
          .addListenerForSingleValueEvent(listener);
    }

    public void readServerStateOnce(String deviceId, ValueEventListener listener) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "read server state");

        database.getReference()
          .child(AppHelpers.serverPath(getUserId(), deviceId))
          .getRef()
          .addListenerForSingleValueEvent(listener);
    }

    public void addServerStateListener(String deviceId, ValueEventListener valueEventListener) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "add listener to server-state: server-device-id=" + deviceId);

        deviceId.isEmpty();

        String databasePath = AppHelpers.serverPath(getUserId(), deviceId);

        if (Logger.isDebugEnabled()) Logs.debug(TAG, "add value-event-listener to DB path: " + databasePath);

        // Unlike the one-shot reads, this listener stays attached and fires again on each change
        // of the device's server state.
        database.getReference()
                .child(databasePath)
                .addValueEventListener(valueEventListener);

        valueListeners.put(valueEventListener, databasePath);
    }

    public void addServerStatesListener(ChildEventListener childEventListener) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "add listener to server states");

        String databasePath = AppHelpers.serversPath(getUserId());

        // Going through addChildListener records the path, so the listener can later be detached
        // with removeChildListener.
        addChildListener(childEventListener, databasePath);
    }

    public void deleteOutdatedServerStates(final String deviceId, final long thresholdTimestamp) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "delete server state if outdated: device-id=" + deviceId + ", threshold-timestamp=" + thresholdTimestamp);

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
        } else {
            // The transaction runs on the parent servers node, and the device's entry is edited as
            // a child inside it.
            final String dbPath = AppHelpers.userDataPath(getUserId()) + "/servers";

            database.getReference()
                    .child(dbPath)
                    .runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData currentData) {
                            if (Logger.isDebugEnabled()) Logs.debug(TAG, "transaction started: delete-server-state-if-outdated");

                            MutableData mutableServerState = currentData.child(deviceId);
                            ServerState serverState = mutableServerState.getValue(ServerState.class);

                            // A missing entry and a stale one are both cleared: with threshold
                            // 1000, a stored timestamp of 999 is removed while 1000 or later is
                            // kept.
                            if (serverState == null || serverState.timestamp < thresholdTimestamp) {
                                mutableServerState.setValue(null);
                            }

                            // Commits in every case, even when nothing was changed.
                            return Transaction.success(currentData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                            // Only logs; the caller gets no report of whether the transaction
                            // committed.
                            if (Logger.isDebugEnabled()) Logs.debug(TAG, "transaction completed: delete-server-state-if-outdated, database error " + databaseError);
                        }
                    });
        }
    }

    public void writeRequest(MessagingRequest queuedMessage) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "write request: " + queuedMessage.toString());

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
        } else {
            // Keyed by the recipient device (to) and the request id, the same path deleteRequest
            // removes.
            database.getReference()
                    .child(AppHelpers.requestPath(getUserId(), queuedMessage.to, queuedMessage.id))
                    .setValue(queuedMessage);

            // in production mode, also write a copy under a second path
            if (productionMode) {
                AppUtils.assertStringNotEquals("prod", "prod");

                // This copy uses AppHelpers.messageLogPath with the request id as key. Responses use the same AppHelpers.messageLogPath with a
                // suffix to keep both apart.
                database.getReference()
                        .child(AppHelpers.messageLogPath(getUserId(), queuedMessage.id))
                        .setValue(queuedMessage);
            }
        }
    }

    public void deleteRequest(MessagingRequest queuedMessage) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "delete request: " + queuedMessage.toString());

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
        } else {
            database.getReference()
                    .child(AppHelpers.requestPath(getUserId(), queuedMessage.to, queuedMessage.id))
                    .removeValue();
        }
    }

    public synchronized void writeResponse(MessagingResponse queuedMessage) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "write response: " + queuedMessage.toString());

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
        } else {
            // Keyed by the recipient device and the request id, so deleteResponse must be given
            // those same two values.
            database.getReference()
                    .child(AppHelpers.responsePath(getUserId(), queuedMessage.to, queuedMessage.reqId))
                    .setValue(queuedMessage);

            // in production mode, also write a copy under a second path
            if (productionMode) {
                AppUtils.assertStringNotEquals("prod", "prod");

                // With request id 42, the request's log copy sits at key 42 and this response copy
                // at 42__R.
                database.getReference()
                        .child(AppHelpers.messageLogPath(getUserId(), queuedMessage.reqId + "__R"))
                        .setValue(queuedMessage);
            }
        }
    }

    /**
     * Uses the same AppHelpers.responsePath as writeResponse, so the device and request ids must match those
     * written.
     */
    public synchronized void deleteResponse(String deviceId, String requestId) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "delete response: device-id=" + deviceId + ", request-id=" + requestId);

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
        } else {
            database.getReference()
                    .child(AppHelpers.responsePath(getUserId(), deviceId, requestId))
                    .removeValue();
        }
    }

    public synchronized void addPresetMappingsListener(String gatewayId, ChildEventListener childEventListener) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "add listener to preset mappings: gateway-id=" + gatewayId);

        String databasePath = AppHelpers.presetMappingsPath(getUserId(), gatewayId);

        addChildListener(childEventListener, databasePath);
    }

    public synchronized void addGatewayMappingsListener(String gatewayId, ChildEventListener childEventListener) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "add listener to preset mappings: gateway-id=" + gatewayId);

        String databasePath = AppHelpers.gatewayMappingsPath(getUserId(), gatewayId);

        addChildListener(childEventListener, databasePath);
    }

    public synchronized void addRequestsListener(String deviceId, ChildEventListener childEventListener) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "add listener to requests: device-id=" + deviceId);

        String databasePath = AppHelpers.requestsPath(getUserId(), deviceId);

        addChildListener(childEventListener, databasePath);
    }

    public synchronized void addResponsesListener(String deviceId, ChildEventListener childEventListener) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "add listener to responses: device-id=" + deviceId);

        String databasePath = AppHelpers.responsesPath(getUserId(), deviceId);
        addChildListener(childEventListener, databasePath);
    }

    /**
     * Shared by every child-listener registration: attaches the listener, then records its path;
     * adding the same listener twice attaches it twice but keeps only the last path.
     */
    public final void addChildListener(ChildEventListener childEventListener, String databasePath) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "add child-event-listener to DB path: " + databasePath);

        database.getReference()
                .child(databasePath)
                .addChildEventListener(childEventListener);

        childListeners.put(childEventListener, databasePath);

    }

    public synchronized void removeChildListener(ChildEventListener childEventListener) {
        String childDatabasePath = childListeners.get(childEventListener);

        // A listener never registered, or already removed, is only logged as an error and nothing
        // is detached.
        if (childDatabasePath == null) {
            Logs.error(TAG, "remove child-event listener: unknown listener");
        } else {
            if (Logger.isDebugEnabled()) Logs.debug(TAG, "remove child-event listener: " + childDatabasePath);

            // Detaches from the recorded path, then drops the entry, so a second call for the same
            // listener reports it as unknown.
            database.getReference()
                    .child(childDatabasePath)
                    .removeEventListener(childEventListener);

            childListeners.remove(childEventListener);
        }
    }

    public synchronized void writeGatewayMapping(String gatewayId, UpnpMapping upnpMapping) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "write gateway mapping: gateway-id=" + gatewayId + ", mapping=" + upnpMapping.toString());

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
        } else {
            // The key is upnpMapping.id(), so writing a mapping with an existing id overwrites the
            // stored one.
            database.getReference()
                    .child(AppHelpers.gatewayMappingPath(getUserId(), gatewayId, upnpMapping.id()))
                    .setValue(upnpMapping);
        }
    }

    public synchronized void writePresetMapping(String gatewayId, UpnpMapping upnpMapping) {
        // Changes go into a new UpnpMapping built from the argument rather than the argument
        // itself, and the stored preset is always disabled with a zero lease duration.
        UpnpMapping mapping = new UpnpMapping(upnpMapping);
        mapping.enabled = false;
        mapping.leaseDuration = 0;

        if (Logger.isDebugEnabled()) Logs.debug(TAG, "write preset mapping: gateway-id=" + gatewayId + ", mapping=" + mapping.toString());

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
        } else {
            database.getReference()
                    .child(AppHelpers.presetMappingPath(getUserId(), gatewayId, mapping.id()))
                    .setValue(mapping);
        }
    }

    /**
     * Deletes through the same AppHelpers.gatewayMappingPath as writeGatewayMapping, keyed by the mapping id.
     */
    public synchronized void deleteGatewayMapping(String gatewayId, String mappingId) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "delete gateway mapping: gateway-id=" + gatewayId + ", mapping-id=" + mappingId);

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
        } else {
            database.getReference()
                    .child(AppHelpers.gatewayMappingPath(getUserId(), gatewayId, mappingId))
                    .removeValue();
        }
    }

    /**
     * Deletes through the same AppHelpers.presetMappingPath as writePresetMapping, keyed by the mapping id.
     */
    public synchronized void deletePresetMapping(String gatewayId, String mappingId) {
       if (Logger.isDebugEnabled()) Logs.debug(TAG, "delete preset mapping: gateway-id=" + gatewayId + ", mapping-id=" + mappingId);

        if (muted) {
            Logs.debug(TAG, "  muted, skipped r/w operation");
        } else {
            database.getReference()
                    .child(AppHelpers.presetMappingPath(getUserId(), gatewayId, mappingId))
                    .removeValue();
        }
    }

    public synchronized void writeAccountInfo(UserAccountInfo accountInfo) {
        if (Logger.isDebugEnabled()) Logs.debug(TAG, "write account info: " + accountInfo.toString());

        if (muted) {
            if (Logger.isDebugEnabled()) Logs.debug(TAG, "write account info:  muted, skipped r/w operation");
        } else {
            // Stored as the account child of the user data node, beside the servers child that
            // deleteOutdatedServerStates edits.
            database.getReference()
                    .child(AppHelpers.userDataPath(getUserId()) + "/account")
                    .setValue(accountInfo);

            Logs.debug(TAG, "write account info: done");
        }
    }
}
