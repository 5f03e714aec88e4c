/*
 * Declares the empty ClientListener type that client callbacks are registered as.
 */
package app.portmap.messaging;

public interface MessagingClient {
	
	public static interface ClientListener {
		
	}

}
