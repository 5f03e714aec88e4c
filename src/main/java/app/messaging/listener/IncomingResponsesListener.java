/*
 * Receives child events for the response entries that a MessagingClientImpl registers under its
 * tag, and hands matching responses to that client. Each added child is parsed, deleted from the
 * database by the client's tag and request id, and, if its id is still in the owner's pendingIds,
 * moved from there into the owner's responses map. That removal is what ends the owner's wait in
 * waitForCondition. The same pendingIds and responses objects are locked here and in the owner.
 * The other callbacks only log.
 */
package app.messaging.listener;

import app.log.Logger;
import app.log.Logs;
import app.db.firebase.FirebaseDbOperator;
import app.dispatch.ServerStateHolder;

import app.text.MessageBuilder;

import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;

public class IncomingResponsesListener implements ChildEventListener {
	
	/**
	 * Client whose tag, backend, pendingIds and responses this listener reads and changes.
	 */
	public final MessagingClientImpl owner;
	
	public IncomingResponsesListener(MessagingClientImpl owner) {
		this.owner = owner;
	}
	
	@Override
	public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
		MessagingResponse response = null;
		try {
			response = dataSnapshot.getValue(MessagingResponse.class);
			if(Logger.isDebugEnabled()) Logs.debug("client_messaging_impl__incoming_responses_listener", "added: " + response.toString());
			((FirebaseDbOperator) ((ServerStateHolder) this.owner.backend).source).deleteResponse(this.owner.tag, response.reqId);
			// The put into responses happens while the pendingIds lock is still held. The waiting
			// sendRequest checks pendingIds under that lock and then reads responses, so it cannot
			// see the id gone before the response is stored.
			synchronized(this.owner.pendingIds) {
				if(this.owner.pendingIds.contains(response.reqId)) {
					this.owner.pendingIds.remove(response.reqId);
					synchronized(this.owner.responses) {
						this.owner.responses.put(response.reqId, response);
					}
				}
				else {
					// Ids that are not pending are dropped after the database delete above. This
					// includes a request that sendRequest already gave up on after its timeout.
					if(Logger.isDebugEnabled()) Logs.debug("client_messaging_impl__incoming_responses_listener", "  response is unexpected, ignore");
				}
			}
		}
		catch(DatabaseException e) {
			if(Logger.isEnabled()) Logs.error("client_messaging_impl__incoming_responses_listener", MessageBuilder.start("Exception: ").append(e.toString()).toString());
			if(Logger.isDebugEnabled()) Logs.debug("client_messaging_impl__incoming_responses_listener", dataSnapshot.toString());
			// A child that does not parse as MessagingResponse has no readable reqId, so it is
			// deleted by its database key instead.
			String key = dataSnapshot.getKey();
			if(Logger.isDebugEnabled()) Logs.debug("client_messaging_impl__incoming_responses_listener", "deleting response with id " + key + " due to parsing error");
			((FirebaseDbOperator) ((ServerStateHolder) this.owner.backend).source).deleteResponse(this.owner.tag, key);
		}
	}

	@Override
	public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
		MessagingResponse response = dataSnapshot.getValue(MessagingResponse.class);
		if(Logger.isDebugEnabled()) Logs.debug("client_messaging_impl__incoming_responses_listener", MessageBuilder.start("changed: ").append(response.toString()).toString());
	}

	@Override
	public void onChildRemoved(DataSnapshot dataSnapshot) {
		try {
			MessagingResponse response = dataSnapshot.getValue(MessagingResponse.class);
			if(Logger.isDebugEnabled()) Logs.debug("client_messaging_impl__incoming_responses_listener", MessageBuilder.start("removed: ").append(response.toString()).toString());
		}
		catch(DatabaseException e) {
			// the response that onChildAdded deleted by its key after a parsing error
			if(Logger.isDebugEnabled()) Logs.debug("client_messaging_impl__incoming_responses_listener", "removed: " + dataSnapshot.getKey());
		}
	}

	@Override
	public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
		MessagingResponse response = dataSnapshot.getValue(MessagingResponse.class);
		if(Logger.isDebugEnabled()) Logs.debug("client_messaging_impl__incoming_responses_listener", MessageBuilder.start("moved: ").append(response.toString()).toString());
	}

	@Override
	public void onCancelled(DatabaseError databaseError) {
		// Cancellation is only logged; nothing here unregisters or restarts the listener.
		if(Logger.isEnabled()) Logs.debug("client_messaging_impl__incoming_responses_listener", MessageBuilder.start("database-error: ").append(databaseError.toString()).toString());
	}
}
