package app.service.gateway;

/**
 * HandlerMarker and CallbackMarker declare no methods and only tag implementing types; a
 * StopListener is told when a server stop is done.
 */
public interface RpfServer {
	interface HandlerMarker {}
	
	interface StopListener {
		void onDone();
	}
	
	interface CallbackMarker {}
	
	enum ToggleMode {
		Off, On
	}
}
