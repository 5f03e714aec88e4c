package app.service.gateway;

/**
 * These markers declare no methods and only tag implementing types.
 */
public interface GatewayListeners {
	interface HandlerMarker {}
	
	interface ListenerMarker {}
	
	interface CallbackMarker {}
	
	enum ToggleMode {
		Off, On
	}
}
