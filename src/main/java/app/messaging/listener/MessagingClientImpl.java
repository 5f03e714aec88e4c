/*
 * Sends requests through the backend's database operator and, for each request, waits for the
 * matching response to arrive through an IncomingResponsesListener. start() registers that
 * listener under the client's tag and stop() removes it; sendRequest only sends while running.
 * Each request runs as a pool task: its id goes into pendingIds, the request is written, and
 * waitForCondition polls until the listener removes the id. The response is then taken out of
 * responses. The passed listener and every registered callback are told of the request, then of
 * the response or a timeout.
 */
package app.messaging.listener;

import android.content.Context;
import android.os.SystemClock;

import app.log.Logger;
import app.log.Logs;
import app.util.Condition;
import app.db.firebase.FirebaseDbOperator;
import app.remote.client.RemoteClient;
import app.dispatch.ServerStateHolder;
import app.portmap.messaging.MessagingClient;

import app.text.MessageBuilder;

import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;
import com.google.firebase.database.ChildEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MessagingClientImpl implements MessagingClient {

	public String tag;
	public ChildEventListener childListener;
	public MessagingBackend backend;
	/**
	 * Ids of sent requests still awaiting a response, guarded by its own lock. sendRequest adds
	 * them; the listener removes them on arrival, or sendRequest removes them on timeout.
	 */
	public final Set<String> pendingIds;
	/**
	 * Responses keyed by request id, guarded by its own lock; the listener fills it and
	 * sendRequest empties it.
	 */
	public final Map<String, MessagingResponse> responses;
	public long timeoutMillis;
	public boolean running;
	/**
	 * Up to eight sendRequest tasks can wait for responses at the same time; further tasks queue.
	 */
	public ScheduledExecutorService executor = Executors.newScheduledThreadPool(8);
	
	public final List<ClientListener> callbacks = new ArrayList<>();
	
	public MessagingClientImpl(Context context, MessagingBackend backend, String tag, long timeoutSeconds) {
		this.backend = backend;
		this.tag = tag;
		this.pendingIds = new HashSet<>();
		this.responses = new HashMap<>();
		this.running = false;
		// For example, 30 seconds becomes 30000 ms.
		this.timeoutMillis = timeoutSeconds * 1000;
	}
	
	public void stop() {
		
		synchronized(this) {
			if(!this.running) {
				if(Logger.isWarnEnabled())Logs.warn("messaging_client", "stop - not running, ignore");
			}
			else {
				if(Logger.isWarnEnabled())Logs.warn("messaging_client", "stop");
				((ServerStateHolder) this.backend).source.removeChildListener(this.childListener);
				this.childListener = null;
				this.running = false;
			}
		}
	}
	
	public synchronized void start() {
		if(this.running) {
			if(Logger.isWarnEnabled())Logs.warn("messaging_client", "start - already running, ignore");
		}
		else {
			if(Logger.isWarnEnabled())Logs.warn("messaging_client", "start");
			this.childListener = new IncomingResponsesListener(this);
			((FirebaseDbOperator) ((ServerStateHolder) this.backend).source).addResponsesListener(this.tag, this.childListener);
			this.running = true;
		}
	}
	
	// returns true, when condition was met. returns false, if condition was not met during timeout
	public final boolean waitForCondition(final String id, long timeout) {
		
		// Met once the listener has removed the id from pendingIds.
		Condition condition = new Condition() {
			@Override
			public boolean check() {
				synchronized (pendingIds) {
					return !pendingIds.contains(id);	
				}
			}
		};
		
		long time_start = System.currentTimeMillis();
		long time_stop = time_start + timeout;

		boolean timeoutOccured = false;
		
		// The condition is tested before each 250 ms sleep and the deadline after it. A 1000 ms
		// timeout gives about four sleeps before giving up, and a timeout of 0 still sleeps once.
		while(!condition.check()) {
			
			// SystemClock.sleep does not throw on interrupt, so the interrupted flag is tested
			// here and ends the wait as a failure.
			if (Thread.currentThread().isInterrupted()) {
				if (Logger.isDebugEnabled())
					Logs.debug("wait_for_condition", "thread has been interrupted");
				return false;
			}
			
			SystemClock.sleep(250);
			
			if(System.currentTimeMillis() >= time_stop) {
				timeoutOccured = true;
				break;
			}
		}

		if(timeoutOccured) {
			if (Logger.isDebugEnabled())
				Logs.debug("wait_for_condition", "timeout");
			return false;
		}
		else {
			if (Logger.isDebugEnabled())
				Logs.debug("wait_for_condition", "condition has been met");
			return true;
		}
	}
	
	public final void notifyListenersRequest(ClientListener listener, MessagingRequest request) {

		// The listener passed with the request is told first, then every registered callback. Each
		// must be a RemoteClient.MessageHandler, or the cast throws.
		if (listener != null)
			((RemoteClient.MessageHandler) listener).onRequest(request);

		synchronized (callbacks) {
			for (ClientListener l : callbacks)
				((RemoteClient.MessageHandler) l).onRequest(request);
		}

	}

	public final void notifyListenersResponse(ClientListener listener, MessagingResponse response) {

		if (listener != null)
			((RemoteClient.MessageHandler) listener).onResponse(response);

		synchronized (callbacks) {
			for (ClientListener l : callbacks)
				((RemoteClient.MessageHandler) l).onResponse(response);
		}

	}

	// send request only when, client-message has been started
	// register request-id in pending response ids
	// wait for response
	public void sendRequest(final MessagingRequest request, final ClientListener listener) {
		this.execute(new Runnable() {
			@Override
			public void run() {
				if(Logger.isDebugEnabled()) Logs.debug("messaging_client", MessageBuilder.start("send request: ").append(request.toString()).toString());
				// running is read once, here, so a stop() after this point does not cancel a
				// request already being sent.
				if(!MessagingClientImpl.this.running) {
					if(Logger.isWarnEnabled())Logs.warn("messaging_client", "  this client-message is not running, not sending request!");
					return;
				}
				// The id is registered before the request is written, so a response arriving
				// quickly is not discarded by the listener as unexpected.
				synchronized(pendingIds) {MessagingClientImpl.this.pendingIds.add(request.id);}
				((FirebaseDbOperator) ((ServerStateHolder) MessagingClientImpl.this.backend).source).writeRequest(request);
				notifyListenersRequest(listener, request);
				boolean responseReceived = MessagingClientImpl.this.waitForCondition(request.id, MessagingClientImpl.this.timeoutMillis);
				if(responseReceived) {
					MessagingResponse response = null;
					// The entry is removed as it is read, so each response is handed out once.
					synchronized(responses) {
						response = responses.get(request.id);
						responses.remove(request.id);
					}
					if(Logger.isDebugEnabled())Logs.debug("messaging_client", MessageBuilder.start("got response: ").append(response.toString()).toString());
					notifyListenersResponse(listener, response);
				}
				else {
					if(Logger.isDebugEnabled())Logs.debug("messaging_client", "timeout!");
					((FirebaseDbOperator) ((ServerStateHolder) MessagingClientImpl.this.backend).source).deleteRequest(request);
					// Once the id leaves pendingIds, a response arriving later is deleted and
					// ignored by the listener.
					synchronized(pendingIds) {
						MessagingClientImpl.this.pendingIds.remove(request.id);
					}
					notifyListenersTimeout(listener, request);
				}
			}
		});
	}
	
	public final void notifyListenersTimeout(final ClientListener listener, final MessagingRequest request) {
		
		// Timeout callbacks run on a new thread, so the pool task ends without waiting for them.
		Thread broadcasterThread = new Thread("BROADCAST_TIMEOUT") {
			@Override
			public void run() {
				
				if (listener != null)
					((RemoteClient.MessageHandler) listener).onTimeout(request);

				synchronized (callbacks) {
					for (ClientListener l : callbacks)
						((RemoteClient.MessageHandler) l).onTimeout(request);
				}
				
			}
		};
		broadcasterThread.start();

	}

	public final void execute(Runnable command) {
		// Submissions are made under the executor's lock.
		synchronized (this.executor) {
			this.executor.submit(command);
		}
	}
	
}
