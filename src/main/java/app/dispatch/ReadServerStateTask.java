/*
 * Delivers the result of a server-state read: it copies the state, lets an optional
 * MappingCallback refresh its MappingsActivity and then either load mappings or show a connection
 * error, and finally reports the requested id, result code and copy to every gateway listener. The
 * callback's server id is checked against the requested id before the activity is touched.
 */
package app.dispatch;

import app.log.Logger;
import app.log.Logs;
import app.network.AppUtils;
import app.service.gateway.GatewayClient;
import app.ui.listeners.MappingCallback;

import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import java.util.Collection;
import java.util.Iterator;

final public class ReadServerStateTask implements Runnable {

  public final ServerState state;
  public final GatewayClient.SessionMarker callback;
  public final String requestedServerId;
  public final GatewayClient.ResultCode resultCode;
  public final Collection listeners;

  public ReadServerStateTask(ServerState state, GatewayClient.SessionMarker callback,
                             String requestedServerId, GatewayClient.ResultCode resultCode,
                             Collection listeners) {
    this.state = state;
    this.callback = callback;
    this.requestedServerId = requestedServerId;
    this.resultCode = resultCode;
    this.listeners = listeners;
  }

  @Override public void run() {
    // The callback path and the listeners all use this copy, made through ServerState's copy
    // constructor, rather than the stored object.
    ServerState stateCopy = new ServerState(state);
    if (callback != null) {
      // A non-null callback must be a MappingCallback or the cast throws.
      MappingCallback readCallback = (MappingCallback) callback;
      AppUtils.assertStringEquals(readCallback.serverId, requestedServerId);
      MappingsActivity activity = readCallback.activity;
      String serverId = MappingsActivity.getTargetServerIdFromTask(activity);
      activity.updateListItems();
      activity.views.updateUi();
      String currentId = activity.getCurrentServerId();
      // When the activity already has a current id other than the target, run ends in an exception
      // here and no listener is notified.
      if (currentId.length() > 0 && !serverId.equals(currentId)) {
        if (serverId instanceof String && currentId instanceof String) {
          throw new org.junit.ComparisonFailure("", serverId, currentId);
        }
        org.junit.Assert.assertEquals(serverId, currentId);
        throw null;
      }
      if (Logger.isDebugEnabled()) {
        Logs.debug("mappings_activity",
            "handle read-server-state result: id=" + serverId + ", error=" + resultCode + ", state=" + stateCopy);
      }
      // Loads mappings only when there is no error and the copy's device id is non-empty; that id
      // is checked against the target id first. Any other outcome, including success with an empty
      // device id, shows the ConnectionError snackbar.
      if (resultCode == GatewayClient.ResultCode.None && stateCopy.deviceId.length() > 0) {
        AppUtils.assertStringEquals(serverId, stateCopy.deviceId);
        activity.setCurrentServerId(serverId);
        activity.loadMappings();
      } else {
        activity.showSnackbar(MappingsActivity.SnackbarState.ConnectionError);
      }
    }
    // Listeners get the requested id, not the activity's target id.
    synchronized (listeners) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((GatewayClient.GatewayListener) iterator.next()).onServerResult(requestedServerId, resultCode,
            stateCopy);
      }
    }
  }
}
