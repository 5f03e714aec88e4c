package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.service.gateway.GatewayClient;

/**
 * Holds only the activity and a server id. No callback methods are overridden.
 */
public class MappingRequestCallback implements GatewayClient.RemoveCallback {
	public final MappingsActivity activity;
	public final String serverId;
	public MappingRequestCallback(MappingsActivity activity, String serverId) {
		this.activity = activity;
		this.serverId = serverId;
	}
}
