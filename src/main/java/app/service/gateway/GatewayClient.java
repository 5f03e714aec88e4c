/*
 * Declares the client API that reads server state and manages port mappings per server id. Results
 * come back through the nested callback types and are also broadcast to GatewayListener instances.
 * Most onFinished callbacks carry only a ResultCode; RefreshCallback and InfoCallback also carry a
 * value. GatewayState has just Off and Ready.
 */
package app.service.gateway;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface GatewayClient {
	GatewayAction getLastAction();
	ServerState getServerState(String serverId);
	void addListener(GatewayListener listener);
	void stop(AttachmentMarker callback);
	void readServerState(String serverId, SessionMarker callback);
	void refresh(String serverId, RefreshCallback callback);
	void requestInfo(String serverId, InfoCallback callback);
	void updateMappings(String serverId, RequestDeleteCallback callback);
	void renameGroup(String serverId, String oldName, String newName,
	                AddMappingCallback callback);
	void addMappings(String serverId, Collection<UpnpMapping> mappings,
	                 AddCallback callback);
	void deleteMappings(String serverId, Collection<String> ids,
	                    DeleteCallback callback);
	void enableMappings(String serverId, Collection<String> ids,
	                    EnableCallback callback);
	void disableMappings(String serverId, Collection<String> ids,
	                     DisableCallback callback);
	void pingServers(Collection<String> serverIds, RemoveCallback callback);
	GatewayState getState();
	void removeListener(GatewayListener listener);
	void loadExternalIpAddress(String serverId);
	String getExternalIpAddress(String serverId);
	List<String> getServerIds();
	List<UpnpMapping> getMappings(String serverId);
	Map<String, ServerState> getServerStates();
	GatewayInfo getGatewayInfo(String serverId);
	void start();

	/**
	 * renameGroup takes this type, and RenameGroupTask reports None, Failure or a code from
	 * resultCodeOf through it.
	 */
	interface AddMappingCallback {
		void onFinished(ResultCode rc);
	}
	/**
	 * UpdateExternalIpTask passes the router's answer, which can be null or empty with Failure,
	 * and an empty string after an exception.
	 */
	interface RefreshCallback {
		void onFinished(ResultCode rc, String externalIp);
	}
	/**
	 * DeleteMappingsTask reports None when the router deleted everything and Failure when it did
	 * not.
	 */
	interface DeleteCallback {
		void onFinished(ResultCode rc);
	}
	interface EnableCallback {
		void onFinished(ResultCode rc);
	}
	interface DisableCallback {
		void onFinished(ResultCode rc);
	}
	interface AddCallback {
		void onFinished(ResultCode rc);
	}
	interface RequestDeleteCallback {
		void onFinished(ResultCode rc);
	}
	interface InfoCallback {
		void onFinished(ResultCode rc, GatewayInfo gatewayInfo);
	}
	/**
	 * SessionMarker and RemoveCallback declare no methods, so readServerState and pingServers get
	 * no completion call through them.
	 */
	interface SessionMarker {}
	interface RemoveCallback {}
	interface AttachmentMarker {
		void onStopped();
	}

	/** receives state changes and request results of the gateway client */
	interface GatewayListener {
		void onServerStatesChanged();
		void onEnableMappingsResult(ResultCode rc);
		void onInfo(ResultCode rc, GatewayInfo gatewayInfo);
		void onRefreshResult(ResultCode rc, String externalIp);
		void onState(GatewayState state);
		void onAction(GatewayAction action);
		void onServerStateRemoved(ServerState state);
		void onMappingsDisabled(String serverId);
		void onServerResult(String serverId, ResultCode rc, ServerState state);
		void onGatewayInfo(String serverId, GatewayInfo gatewayInfo);
		void onExternalIpUpdated(String serverId, String externalIp);
		void onList(List<String> serverIds);
		void onAddMappingsResult(ResultCode rc);
		void onServerUpdated(ServerState state);
		void onMappingsEnabled(String serverId);
		void onDisableMappingsResult(ResultCode rc);
		void onMappingsAdded(String serverId);
		void onDeleteMappingsResult(ResultCode rc);
		void onMappingsUpdated(String serverId);
		void onUpdateMappingsResult(ResultCode rc);
		void onMappingsDeleted(String serverId);
		void onRenameGroupResult(ResultCode rc);
	}

	/**
	 * The tasks here send None on success, Failure when the router reports a failed batch, and
	 * otherwise whatever AppHelpers.resultCodeOf maps an exception to.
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
	 * GatewayStateProvider hands the owner's value of this type to RequestDispatcher.
	 */
	enum GatewayState {
		Off,
		Ready,
	}
}
