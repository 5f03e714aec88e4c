/*
 * Listens to gateway-client events for the server and acts on almost none of them. Gateway info
 * updates are logged at debug level and trigger server.refreshState, and info results are only
 * logged. Every other callback has an empty body, so mapping, list, refresh and server-state
 * events pass through with no effect.
 */
package app.remote.client;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;

import java.util.List;

public class LocalClientListener implements GatewayClient.GatewayListener {
  /**
   * Target of refreshState calls; onGatewayInfo dereferences it unconditionally, so it must be
   * non-null before any gateway info event arrives.
   */
  public final RpfServerImpl server;

  public LocalClientListener(RpfServerImpl server) {
    super();
    this.server = server;
  }

  @Override
  public void onGatewayInfo(String gatewayId, GatewayInfo info) {
    if (Logger.isDebugEnabled()) {
      Logs.debug("rpf_server__local_client_listener", "gateway-info update: " + info);
    }
    // Runs whether or not debug logging is on; the info object is not stored here and is only used
    // in the log message.
    server.refreshState();
  }

  /**
   * Empty body: server state changes reported by the gateway client are not acted on here.
   */
  @Override
  public void onServerStatesChanged() {
    
  }

  @Override
  public void onEnableMappingsResult(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onDeleteMappingsResult(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onAddMappingsResult(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onAction(GatewayAction action) {
    
  }

  @Override
  public void onMappingsDisabled(String serverId) {
    
  }

  @Override
  public void onState(GatewayClient.GatewayState state) {
    
  }

  /**
   * Only logs; unlike onGatewayInfo it does not refresh server state, whatever the result code.
   */
  @Override
  public void onInfo(GatewayClient.ResultCode resultCode, GatewayInfo info) {
    if (Logger.isDebugEnabled()) {
      Logs.debug("rpf_server__local_client_listener", "update-gateway info result: " + info);
    }
  }

  @Override
  public void onDisableMappingsResult(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onServerResult(String gatewayId, GatewayClient.ResultCode resultCode, ServerState serverState) {
    
  }

  @Override
  public void onRenameGroupResult(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onUpdateMappingsResult(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onServerStateRemoved(ServerState serverState) {
    
  }

  @Override
  public void onServerUpdated(ServerState serverState) {
    
  }

  @Override
  public void onRefreshResult(GatewayClient.ResultCode resultCode, String externalIp) {
    
  }

  @Override
  public void onList(List<String> serverIds) {
    
  }

  @Override
  public void onMappingsDeleted(String serverId) {
    
  }

  @Override
  public void onMappingsEnabled(String serverId) {
    
  }

  @Override
  public void onMappingsUpdated(String serverId) {
    
  }

  @Override
  public void onExternalIpUpdated(String serverId, String externalIp) {
    
  }

  @Override
  public void onMappingsAdded(String serverId) {
    
  }
}
