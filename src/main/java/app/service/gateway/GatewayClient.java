package app.service.gateway;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Request methods return nothing and report through the callback they are given; state changes and
 * results also reach every registered GatewayListener.
 */
public interface GatewayClient {
	GatewayAction getLastAction();
	ServerState getServerState(String serverId);
	void addListener(GatewayListener listener);
	void pingIndexServers(PingIndexServersCallback callback);
	void readServerState(String serverId, ReadServerStateCallback callback);
	void updateExternalIp(String gatewayId, RefreshCallback callback);
	void updateGateway(String gatewayId, InfoCallback callback);
	void updateMappings(String gatewayId, UpdateMappingsCallback callback);
	void renameGroup(String gatewayId, String oldName, String newName,
	                 RenameGroupCallback callback);
	void addOrUpdateMappings(String gatewayId, Collection<UpnpMapping> mappings,
	                         AddMappingsCallback callback);
	void deleteMappings(String gatewayId, Collection<String> ids,
	                    DeleteCallback callback);
	void enableMappings(String gatewayId, Collection<String> ids,
	                    EnableCallback callback);
	void disableMappings(String gatewayId, Collection<String> ids,
	                     DisableCallback callback);
	void pingServers(Collection<String> serverIds, PingServersCallback callback);
	GatewayState getState();
	void removeListener(GatewayListener listener);
	void removeServer(String serverId);
	String getServerName(String serverId);
	List<String> getServerIds();
	List<UpnpMapping> getMappings(String gatewayId);
	Map<String, ServerState> getServerStates();
	GatewayInfo getGatewayInfo(String gatewayId);
	void start();

	interface RenameGroupCallback {
		void onResult(ResultCode rc);
	}
	interface RefreshCallback {
		/**
		 * externalIp is meaningful only with None; on Failure it may be null or empty, and after
		 * an exception it is empty.
		 */
		void onResult(ResultCode rc, String externalIp);
	}
	interface DeleteCallback {
		void onResult(ResultCode rc);
	}
	interface EnableCallback {
		void onResult(ResultCode rc);
	}
	interface DisableCallback {
		void onResult(ResultCode rc);
	}
	interface AddMappingsCallback {
		void onResult(ResultCode rc);
	}
	interface UpdateMappingsCallback {
		void onResult(ResultCode rc);
	}
	interface InfoCallback {
		void onResult(ResultCode rc, GatewayInfo gatewayInfo);
	}
	interface ReadServerStateCallback {}
	interface PingServersCallback {}
	interface PingIndexServersCallback {}

	/** receives state changes and request results of the gateway client */
	interface GatewayListener {
		void onStarted();
		void onEnableMappingsResult(ResultCode rc);
		void onUpdateGatewayResult(ResultCode rc, GatewayInfo gatewayInfo);
		void onUpdateExternalIpResult(ResultCode rc, String externalIp);
		void onStateChanged(GatewayState state);
		void onActionChanged(GatewayAction action);
		void onServerState(ServerState state);
		void onServerAdded(String serverId);
		void onServerResult(String serverId, ResultCode rc, ServerState state);
		void onGatewayInfo(String gatewayId, GatewayInfo gatewayInfo);
		void onExternalIpChanged(String gatewayId, String externalIp);
		void onList(List<String> serverIds);
		void onAddOrUpdateMappingsResult(ResultCode rc);
		void onServerUpdated(ServerState state);
		void onServerRemoved(String serverId);
		void onDisableMappingsResult(ResultCode rc);
		void onServerChanged(String serverId);
		void onDeleteMappingsResult(ResultCode rc);
		void onMappingsChanged(String gatewayId);
		void onUpdateMappingsResult(ResultCode rc);
		void onGatewayChanged(String gatewayId);
		void onRenameGroupResult(ResultCode rc);
	}

	/**
	 * None is what the tasks report when every step worked; every other value names why a request
	 * failed.
	 */
	enum ResultCode {
		None,
		BadParams,
		UnknownGatewayId,
		UnknownServerId,
		NoUpnpIgdParams,
		UpnpDisabled,
		Timeout,
		ParsingFailure,
		Failure,
		PartialSuccess,
		InternalError,
	}
	/**
	 * Supplied to the request dispatcher through GatewayStateProvider.
	 */
	enum GatewayState {
		Off,
		Ready,
	}
}
