/*
 * Receives requests through an IncomingMessagesListener that start() registers under the server's
 * tag, and writes responses back through the backend's database operator. Received requests reach
 * every registered ServerListener through notifyListenersRequest, which forwardRequest calls for a
 * given instance. Responses are written on one executor thread shared by all instances, in the
 * order sendResponse submits them. stop() removes the child listener and clears the running flag.
 */
package app.messaging.listener;

import android.content.Context;

import app.log.Logger;
import app.log.Logs;
import app.db.firebase.FirebaseDbOperator;
import app.dispatch.ServerStateHolder;
import app.portmap.messaging.MessagingServer;

import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;
import com.google.firebase.database.ChildEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MessagingServerImpl implements MessagingServer {

	public boolean running;
	public ChildEventListener childListener;
	public MessagingBackend backend;
	public String tag;
	public final List<ServerListener> listeners = new ArrayList<>();
	
	/**
	 * Static single thread, so writes from all server instances queue behind each other.
	 */
	public static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	
	public MessagingServerImpl(Context context, MessagingBackend backend, String tag) {
		this.backend = backend;
		this.tag = tag;
		this.running = false;
	}
	
	// forwards a received request to the registered listeners
	public static void forwardRequest(MessagingServerImpl parent, MessagingRequest request) {
		parent.notifyListenersRequest(request);
	}
	
	public synchronized void start() {
		if(this.running) {
			if(Logger.isWarnEnabled())Logs.warn("messaging_server", "start - already running, ignore");
		}
		else {
			if(Logger.isWarnEnabled())Logs.warn("messaging_server", "start");
			this.childListener = new IncomingMessagesListener(this);
			((FirebaseDbOperator) ((ServerStateHolder) this.backend).source).addRequestsListener(this.tag, this.childListener);
			this.running = true;	
		}
	}
	
	public void stop() {
		synchronized(this) {
			if(this.running) {
				if(Logger.isWarnEnabled())Logs.warn("messaging_server", "stop");
				((ServerStateHolder) this.backend).source.removeChildListener(this.childListener);
				this.childListener = null;
				this.running = false;
				if(Logger.isWarnEnabled())Logs.warn("messaging_server", "stop: done");
			}
			else {
				if(Logger.isWarnEnabled())Logs.warn("messaging_server", "stop: not running, ignore");
			}
		}
	}
	
	public synchronized void addListener(ServerListener listener) {
		synchronized(this.listeners) {
			// Duplicates, judged by equals, are not added, so a listener is notified once per
			// request.
			if(!listeners.contains(listener)) this.listeners.add(listener);
		}
	}
	
	public synchronized void removeListener(ServerListener listener) {
		synchronized(this.listeners) {
			if(this.listeners.contains(listener)) this.listeners.remove(listener);
		}
	}
	
	public final void notifyListenersRequest(MessagingRequest request) {
		
		synchronized(this.listeners) {
			// Listeners are called on the caller's thread while the list lock is held.
			for(ServerListener l: this.listeners) l.onRequest(request);
		}
		
	}
	
	/**
	 * Only queues the write and returns before the response is written.
	 */
	public synchronized void sendResponse(final MessagingResponse response) {
		execute(new Runnable() {
			@Override
			public void run() {
				((FirebaseDbOperator) ((ServerStateHolder) MessagingServerImpl.this.backend).source).writeResponse(response);	
			}
		});
	}
	
	public final void execute(Runnable command) {
		synchronized (executor) {
			executor.submit(command);
		}
	}
	
}
