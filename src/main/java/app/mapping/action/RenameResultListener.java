/*
 * Receives the rename's result code from the gateway client and shows it as a snackbar, through
 * owner.callback cast to MappingsRenameListener.
 */
package app.mapping.action;

import app.service.gateway.GatewayClient;
import app.ui.listeners.MappingsRenameListener;

public class RenameResultListener implements GatewayClient.AddMappingCallback {
	public final RenameGroupAction owner;

    public RenameResultListener(RenameGroupAction owner) {
		this.owner = owner;
    }

	@Override
	public void onFinished(GatewayClient.ResultCode resultCode) {
        MappingsRenameListener listener = (MappingsRenameListener)owner.callback;
        listener.activity.showResultSnackbar(resultCode);
	}
}
