/*
 * Reacts to child events on a Firebase Realtime Database location. Each newly added child is read
 * as a MessagingRequest, handed to the messaging server, and then passed to the database
 * operator's deleteRequest. The other callbacks only log. The listener keeps the server it was
 * built with and reaches the database operator through that server's backend.
 */
package app.messaging.listener;

import app.db.firebase.FirebaseDbOperator;
import app.dispatch.ServerStateHolder;
import app.log.Logger;
import app.log.Logs;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class IncomingMessagesListener implements ChildEventListener {

	/**
	 * Set once at construction. Its backend must be a ServerStateHolder whose source is a
	 * FirebaseDbOperator, or the casts in onChildAdded throw ClassCastException.
	 */
	public final MessagingServerImpl server;



	public IncomingMessagesListener(final MessagingServerImpl server) {
		super();
		this.server = server;
	}


	@Override
	public void onCancelled(final DatabaseError error) {
		if (Logger.isEnabled()) {
			Logs.debug(
					"server_messaging__incoming_messages_listener",
					new StringBuilder("cancelled: ")
						.append(error.toString())
						.toString());
		}
	}


	@Override
	public void onChildAdded(final DataSnapshot snapshot, final String previousChildName) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"server_messaging__incoming_messages_listener",
					new StringBuilder("child added:   ")
					.append(snapshot.toString())
					.toString());
		}

		MessagingRequest value = snapshot.getValue(MessagingRequest.class);

		// Forwarding comes before deleteRequest. If forwardRequest throws, the exception leaves
		// this method and deleteRequest is not reached for that request.
		MessagingServerImpl.forwardRequest(this.server, value);

		ServerStateHolder holder = (ServerStateHolder) this.server.backend;
		FirebaseDbOperator operator = (FirebaseDbOperator) holder.source;
		operator.deleteRequest(value);
	}


	@Override
	public void onChildChanged(final DataSnapshot snapshot, final String previousChildName) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"server_messaging__incoming_messages_listener",
					new StringBuilder("child changed: ")
					.append(snapshot.toString())
					.toString());
		}
	}


	@Override
	public void onChildMoved(final DataSnapshot snapshot, final String previousChildName) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"server_messaging__incoming_messages_listener",
					new StringBuilder("child moved: ")
					.append(snapshot.toString())
					.toString());
		}
	}


	@Override
	public void onChildRemoved(final DataSnapshot snapshot) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"server_messaging__incoming_messages_listener",
					new StringBuilder("child removed: ")
					.append(snapshot.toString())
					.toString());
		}
	}


}
