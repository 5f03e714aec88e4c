/*
 * Replaces oldMapping with newMapping on the gateway as a chain of callbacks. This object is
 * passed as a delete callback, and its result decides whether newMapping is added next. A disabled
 * oldMapping then adds a third request, which disables the new entry so the enabled state carries
 * over.
 */
package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.Collections;

import app.service.gateway.GatewayClient;

public class MappingEnableCallback implements GatewayClient.DeleteCallback {
	public final MappingsActivity activity;
	public final UpnpMapping newMapping, oldMapping;
	public MappingEnableCallback(MappingsActivity activity, UpnpMapping newMapping, UpnpMapping oldMapping) {
		this.activity = activity;
		this.newMapping = newMapping;
		this.oldMapping = oldMapping;
	}
	@Override
	public void onFinished(GatewayClient.ResultCode resultCode) {
		// ResultCode.None means success at each step: delete the old mapping, then add the new one.
		// The first non-None result ends the chain and is shown in the snackbar.
		if (resultCode == GatewayClient.ResultCode.None) {
			GatewayClient.AddCallback addCallback = new GatewayClient.AddCallback() {
				@Override
				public void onFinished(GatewayClient.ResultCode resultCode) {
					if (resultCode == GatewayClient.ResultCode.None) {
						// An enabled oldMapping needs no further step, so success is shown
						// straight away. A disabled one sends a disable request for the single id
						// of newMapping.
						if (oldMapping.enabled) {
							activity.showSnackbar(MappingsActivity.SnackbarState.Success_Done);
						}
						else {
							activity.client.disableMappings(activity.getCurrentServerId(), Collections.singleton(newMapping.id()), new GatewayClient.DisableCallback() {
								@Override
								public void onFinished(GatewayClient.ResultCode resultCode) {
									// Whether the disable succeeds or fails, its code goes to
									// showResultSnackbar, which ends the chain.
									activity.showResultSnackbar(resultCode);
								}
							});
						}
					}
					else {
						activity.showResultSnackbar(resultCode);
					}
				}
			};
			activity.app.clientForMode().addMappings(activity.getCurrentServerId(), Collections.singleton(newMapping), addCallback);
		}
		else {
			activity.showResultSnackbar(resultCode);
		}
	}

}
