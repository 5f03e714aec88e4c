/*
 * Holds ServerStates in a list looked up by deviceId through a linear scan in indexOfServer. A put
 * replaces any state with the same deviceId. Every method but indexOfServer is synchronized on the
 * instance.
 */
package app.mode.manager;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerStateStore {
	
	public List<ServerState> serverStates = new ArrayList<>();
	
	public synchronized void clear() {
		this.serverStates.clear();
	}
	
	public synchronized void putServerState(ServerState state) {
		if(Logger.isDebugEnabled()) Logs.debug("port_mappings_impl", "adding or updating server-state: " + state.toString());
		// The old state is removed and the new one appended, so a replaced server moves to the end
		// of the list.
		if(containsServer(state.deviceId)) { // replace this server-state with new one
			this.serverStates.remove(indexOfServer(state.deviceId));
		}
		this.serverStates.add(state);
	}
	
	public synchronized void removeServerState(String deviceId) {
		if(containsServer(deviceId))
			this.serverStates.remove(indexOfServer(deviceId));
	}
	
	public synchronized ServerState getServerState(String deviceId) {
		if(containsServer(deviceId))
			return this.serverStates.get(indexOfServer(deviceId));
		// An unknown id gives a new empty ServerState, not null.
		return new ServerState();
	}
	
	public synchronized Map<String, ServerState> getAllServerStates() {
		Map<String, ServerState> result = new HashMap<String, ServerState>();
		// Each value is built with new ServerState(state) rather than being the stored instance.
		for(ServerState state: this.serverStates) result.put(state.deviceId, new ServerState(state));
		return result;
	}
	
	/**
	 * Not synchronized itself; its callers here hold the instance lock. Each stored state needs a
	 * non-null deviceId for the equals call.
	 */
	public final int indexOfServer(String deviceId) {
		for(int i=0; i<serverStates.size(); i++) {
			if(serverStates.get(i).deviceId.equals(deviceId)) return i;
		}
		return -1;
	}

	public synchronized boolean containsServer(String deviceId) {
		return indexOfServer(deviceId)!=-1;
	}
	
}
