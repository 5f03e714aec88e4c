/*
 * Asks the router for the gateway's external IP and publishes it to listeners and the refresh
 * callback. A non-null, non-empty answer counts as success and is saved in owner.externalIp under
 * externalIpLock. Any other answer is still passed on, with Failure. An exception yields an empty
 * IP, a code from resultCodeOf, and a call to owner.onRouterError.
 */
package app.remote.client;

import static app.log.Logger.debug;
import static app.log.Logs.isDebugEnabled;

import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import app.util.AppHelpers;
import upnp.gateway.Device;

public class UpdateExternalIpTask implements Runnable {
	private static final String TAG = "local_client";
	
	public final LocalUpnpClient owner;
	public final GatewayClient.RefreshCallback listener;
	
	@Override
	public void run() {
		if(isDebugEnabled())
			debug(TAG, "update external ip");
		LocalUpnpClient.applyRequestType(owner, GatewayAction.UpdateExternalIp);
		try {
			final Device gatewayParams = owner.findGatewayParams();
			final String ip = owner.router.getExternalIp(gatewayParams);
			// Null and empty answers both fail; the length check runs only when ip is non-null.
			final boolean success = ip != null && ip.length() > 0;
			if(isDebugEnabled())
				debug(TAG, success ?
						          "done" : "failed to obtain external IP"
				);
			if(success) {
				synchronized(owner.externalIpLock) {
					owner.externalIp = ip;
				}
				AppHelpers.notifyExternalIp(owner.listeners, "", ip);
				AppHelpers.notifyExternalIpResult(listener, owner.listeners, GatewayClient.ResultCode.None, ip);
			} else {
				// The stored externalIp keeps its previous value here, while listeners still get
				// the raw answer, which may be null.
				AppHelpers.notifyExternalIp(owner.listeners, "", ip);
				AppHelpers.notifyExternalIpResult(listener, owner.listeners, GatewayClient.ResultCode.Failure, ip);
			}
		} catch(final Exception e) {
			if(isDebugEnabled()) {
				debug(TAG, "EXCEPTION: " + e.toString());
				e.printStackTrace();
			}
			final GatewayClient.ResultCode rc = AppHelpers.resultCodeOf(e);
			LocalUpnpClient.applyStateReason(owner, rc);
			AppHelpers.notifyExternalIp(owner.listeners, "", "");
			AppHelpers.notifyExternalIpResult(listener, owner.listeners, rc, "");
			owner.onRouterError(e);
		}
	}
	
	public UpdateExternalIpTask(LocalUpnpClient owner,
	                     GatewayClient.RefreshCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}
}
