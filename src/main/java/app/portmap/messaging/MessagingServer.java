/*
 * Declares the callback through which each incoming messaging request reaches server listeners.
 */
package app.portmap.messaging;

import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;

public interface MessagingServer {
	
	public static interface ServerListener {
		void onRequest(MessagingRequest request);
	}

}
