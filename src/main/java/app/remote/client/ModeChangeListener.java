/*
 * Passes every action reported by RequestDispatcher to LocalUpnpClient.applyRequestType, so the
 * owner's recorded action tracks dispatcher results.
 */
package app.remote.client;

import app.service.gateway.GatewayAction;
import app.dispatch.RequestDispatcher;

public class ModeChangeListener implements RequestDispatcher.ResultListener {
	public final LocalUpnpClient owner;
	
	public ModeChangeListener(LocalUpnpClient owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(GatewayAction action) {
		LocalUpnpClient.applyRequestType(owner, action);
	}
}
