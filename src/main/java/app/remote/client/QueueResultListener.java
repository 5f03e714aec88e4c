package app.remote.client;

import app.service.gateway.GatewayAction;
import app.dispatch.RequestCallbacks;

public class QueueResultListener implements RequestCallbacks.ResultListener {
	public final RemoteClientImpl owner;
	
	public QueueResultListener(RemoteClientImpl owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(GatewayAction action) {
		RemoteClientImpl.updateRequest(owner, action);
	}
}
