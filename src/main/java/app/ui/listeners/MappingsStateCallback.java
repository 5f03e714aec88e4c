/*
 * Add callback that reports the finished request's result code to the mappings screen through
 * showResultSnackbar, whether the request succeeded or failed, with no further steps.
 */
package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.service.gateway.GatewayClient;

public class MappingsStateCallback implements GatewayClient.AddCallback {
	public final MappingsActivity activity;
	public MappingsStateCallback(MappingsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFinished(GatewayClient.ResultCode resultCode) {
		activity.showResultSnackbar(resultCode);
	}
}
