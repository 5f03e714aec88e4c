/*
 * Pairs a request type with its action; the dispatcher checks the type against gateway state and
 * the deduplicated set before running the action.
 */
package app.dispatch;

public class QueuedRequest {
  public RequestType type;
  public Runnable action;

  public QueuedRequest(RequestType type, Runnable action) {
    this.type = type;
    this.action = action;
  }

  public enum RequestType {
    Start,
    Ping,
    PingActiveServers,
    UpdateGateways,
    UpdateMappings,
    AddMappings,
    EnableMappings,
    DisableMappings,
    DeleteMappings,
    RenameGroup,
    UpdateExternalIp,
  }
}
