package app.remote.client;

import app.service.gateway.GatewayClient;
import app.dispatch.RequestCallbacks;

public class QueueStateSupplier implements RequestCallbacks.StateSupplier {
	public final RemoteClientImpl owner;
	
	public QueueStateSupplier(RemoteClientImpl owner) {
		this.owner = owner;
	}
	
	@Override
	public GatewayClient.GatewayState get() {
		return owner.state;
	}
}
