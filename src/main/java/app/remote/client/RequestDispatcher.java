package app.remote.client;

import app.util.AppHelpers;
import app.dispatch.NotifyRequestResultTask;
import app.dispatch.ResponseFactory;
import app.mode.manager.UpnpMappingListType;
import app.network.AppUtils;
import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import app.text.MessageBuilder;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Runs one messaging request against the gateway. Each action maps to one gateway call whose
 * callback sends the reply; only PingServers replies at once.
 */
public class RequestDispatcher implements Runnable {
  /** Owner. */
  public final RpfServerImpl server;

  /** Origin request. */
  public final MessagingRequest request;

  /**
   * Constructor.
   *
   * @param server Owner.
   * @param request Origin request.
   */
  public RequestDispatcher(RpfServerImpl server, MessagingRequest request) {
    super();
    this.server = server;
    this.request = request;
  }

  @SuppressWarnings({"UnusedAssignment", "VariableNotUsedInsideIf"})
  @Override
  public void run() {
    if (Logger.isDebugEnabled()) {
      Logs.debug("rpf_server", MessageBuilder.create("dispatch request: ").append(request.toString()).toString());
    }
    final GatewayAction type;
    final String json;
    // An arg1 that names no GatewayAction, or none at all, gets a BadParams reply before any task
    // is scheduled.
    try {
      type = GatewayAction.valueOf(request.arg1);
    } catch (IllegalArgumentException | NullPointerException e) {
      server.messagingServer.sendResponse(ResponseFactory.createResponse(request, server.serverId, GatewayClient.ResultCode.BadParams));
      return;
    }
    // Scheduled before the switch, so it happens for every action, including one that falls to the
    // default branch.
    AppHelpers.runOnMainThread(new NotifyRequestResultTask(server.listeners, type, request.from));
    final List<String> items;
    switch (type) {
      case UpdateGateway: {
        server.gatewayClient.requestInfo(server.serverId, new GatewayInfoReplyCallback(this));
        break;
      }
      case UpdateMappings: {
        server.gatewayClient.updateMappings(server.serverId, new VoidReplyCallback(this));
        break;
      }
      case UpdateExternalIp: {
        server.gatewayClient.refresh(server.serverId, new DataReplyCallback(this));
        break;
      }
      // PingServers needs no gateway round trip: the state is refreshed, a reply with ResultCode.None
      // goes out synchronously, and run returns.
      case PingServers: {
        server.refreshState();
        // create reply and send that reply to the messaging-client
        final MessagingResponse reply = ResponseFactory.createResponse(request, server.serverId, GatewayClient.ResultCode.None);
        server.messagingServer.sendResponse(reply);
        AppHelpers.notifyRequestResponse(server.listeners, request, reply);
        return;
      }
      case RenameGroup: {
        items = AppHelpers.parseStringList(request.arg2);
        // arg2 must yield exactly two items, old group name then new; any other count fails this
        // check before renameGroup is called.
        AppUtils.assertIntEquals(2, items.size());
        final String oldName = items.get(0);
        final String newName = items.get(1);
        server.gatewayClient.renameGroup(server.serverId, oldName, newName, new ResultReplyCallback(this));
        break;
      }
      case AddOrUpdateMappings: {
        json = request.arg2;
        if (Logger.isDebugEnabled()) MessageBuilder.debug("list of upnp-mapping's: ", json, "json_parsing");
        final Type mappingListType = new UpnpMappingListType().getType();
        // arg2 is a JSON array of UpnpMapping. Gson returns null for null or empty JSON, and that
        // null is passed to addMappings unchanged.
        final List<UpnpMapping> mappings = new Gson().fromJson(json, mappingListType);
        server.gatewayClient.addMappings(server.serverId, mappings, new MappingsReplyCallback(this));
        break;
      }
      case DeleteMappings: {
        // Delete, Disable and Enable pass arg2's items on with no count check, unlike RenameGroup.
        items = AppHelpers.parseStringList(request.arg2);
        server.gatewayClient.deleteMappings(server.serverId, items, new ListReplyCallback(this));
        break;
      }
      case DisableMappings: {
        items = AppHelpers.parseStringList(request.arg2);
        server.gatewayClient.disableMappings(server.serverId, items, new CompletionReplyCallback(this));
        break;
      }
      case EnableMappings: {
        items = AppHelpers.parseStringList(request.arg2);
        server.gatewayClient.enableMappings(server.serverId, items, new SimpleReplyCallback(this));
        break;
      }
      // An action with no case here gets a BadParams reply.
      default: {
        // the message is built but not logged; the first constant counts as invalid
        final String reason = type.ordinal() == 0 ? "invalid request-type value: " : "unknown request-type value: ";
        new StringBuilder().append(reason).append(type).toString();
        server.messagingServer.sendResponse(ResponseFactory.createResponse(request, server.serverId, GatewayClient.ResultCode.BadParams));
        break;
      }
    }
  }
}
