/*
 * Gives RequestDispatcher the owner's current gateway state, read straight from owner.state on
 * every get call, with no caching.
 */
package app.remote.client;

import app.service.gateway.GatewayClient;
import app.dispatch.RequestDispatcher;

public class GatewayStateProvider implements RequestDispatcher.StateSupplier {
	public final LocalUpnpClient owner;
	
	public GatewayStateProvider(LocalUpnpClient owner) {
		this.owner = owner;
	}
	
	@Override
	public GatewayClient.GatewayState get() {
		return owner.state;
	}
}
