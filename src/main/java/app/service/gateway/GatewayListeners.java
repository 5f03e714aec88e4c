package app.service.gateway;

/**
 * HandlerMarker and CallbackMarker declare no methods and only tag implementing types; a
 * ListenerMarker is told when a server stop is done.
 */
public interface GatewayListeners {
	interface HandlerMarker {}
	
	interface ListenerMarker {
		void onDone();
	}
	
	interface CallbackMarker {}
	
	enum ToggleMode {
		Off, On
	}
}
