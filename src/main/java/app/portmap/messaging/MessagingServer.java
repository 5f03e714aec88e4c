package app.portmap.messaging;

public interface MessagingServer {
	
	/**
	 * ServerListener declares no methods. MessagingServerImpl casts each listener to
	 * RequestHandler before calling handle.
	 */
	public static interface ServerListener {
		
	}

}
