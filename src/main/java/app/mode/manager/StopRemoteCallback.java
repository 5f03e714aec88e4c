/*
 * Completion handler passed to the remote client's stop(); once the client reports it has stopped,
 * it logs and clears the application's remote-client reference.
 */
package app.mode.manager;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayClient;

public class StopRemoteCallback implements GatewayClient.AttachmentMarker {
    private static final String APP_MODE_OPERATOR = "app_mode_operator";

    public final ModeOperator operator;

    public StopRemoteCallback(ModeOperator operator) {
        this.operator = operator;
    }

    @Override
    public void onStopped() {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_OPERATOR, "stop remote client - done");
        }
        operator.app.setRemoteClient(null);
    }

}
