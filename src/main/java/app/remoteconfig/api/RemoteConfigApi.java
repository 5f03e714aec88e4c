/*
 * Declares the fetch-result callback and an empty dispatcher type.
 */
package app.remoteconfig.api;

public interface RemoteConfigApi {

	public interface RemoteConfigListener {
		void onRemoteConfigFetched(boolean fetched);
	}

	public interface RemoteConfigDispatcher {
	}
}
