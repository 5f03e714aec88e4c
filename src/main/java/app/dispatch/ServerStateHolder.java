/*
 * Implements MessagingBackend and only stores the DbOperator passed to its constructor.
 */
package app.dispatch;

import app.db.api.DbOperator;
import app.messaging.listener.MessagingBackend;

public final class ServerStateHolder implements MessagingBackend {
  public final DbOperator source;

  public ServerStateHolder(DbOperator source) {
    this.source = source;
  }
}
