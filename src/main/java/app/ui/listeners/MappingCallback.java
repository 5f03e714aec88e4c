package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.service.gateway.GatewayClient;

/**
 * Holds the activity and a server id. It adds no methods of its own.
 */
public class MappingCallback implements GatewayClient.SessionMarker {
	public final MappingsActivity activity;
	public final String serverId;
	public MappingCallback(MappingsActivity activity, String serverId) {
		this.activity = activity;
		this.serverId = serverId;
	}
}
