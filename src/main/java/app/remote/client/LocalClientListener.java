package app.remote.client;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;

import java.util.List;

/**
 * Gateway listener for the server that acts only on gateway-info updates; every other callback,
 * apart from the logging in onInfo, is a no-op.
 */
public class LocalClientListener implements GatewayClient.GatewayListener {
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
    // Every gateway-info update, including one whose info is null, triggers server.refreshState().
    server.refreshState();
  }

  @Override
  public void onStarted() {
    
  }

  @Override
  public void onError(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onParseFailure(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onFailure(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onAction(GatewayAction action) {
    
  }

  @Override
  public void onServer(String gatewayId) {
    
  }

  @Override
  public void onState(GatewayClient.GatewayState state) {
    
  }

  /**
   * Only logs; neither the result code nor the info changes server state here.
   */
  @Override
  public void onInfo(GatewayClient.ResultCode resultCode, GatewayInfo info) {
    if (Logger.isDebugEnabled()) {
      Logs.debug("rpf_server__local_client_listener", "update-gateway info result: " + info);
    }
  }

  @Override
  public void onTimeout(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onServerResult(String gatewayId, GatewayClient.ResultCode resultCode, ServerState serverState) {
    
  }

  @Override
  public void onPartial(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onInternalError(GatewayClient.ResultCode resultCode) {
    
  }

  @Override
  public void onServerState(ServerState serverState) {
    
  }

  @Override
  public void onServerUpdated(ServerState serverState) {
    
  }

  @Override
  public void onWarning(GatewayClient.ResultCode resultCode, String reason) {
    
  }

  /**
   * Mapping list, add and remove notifications are ignored, so mapping changes never trigger a
   * state refresh through this listener.
   */
  @Override
  public void onList(List<String> serverIds) {
    
  }

  @Override
  public void onIgnored(String gatewayId) {
    
  }

  @Override
  public void onRemoved(String serverId) {
    
  }

  @Override
  public void onAdded(String gatewayId) {
    
  }

  @Override
  public void onPair(String gatewayId, String externalIp) {
    
  }

  @Override
  public void onRemovedId(String serverId) {
    
  }
}
