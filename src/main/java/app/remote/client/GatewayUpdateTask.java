/*
 * Rescans for gateway devices when a queued request runs, then pushes the result out. It marks the
 * owner's ongoing action as UpdateGateway, reads the device list from the owner's registry, stores
 * that list, picks one device as the current gateway and reports the gateway info to listeners and
 * to the callback.
 */
package app.remote.client;

import app.dispatch.NotifyGatewayTask;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;

import app.util.AppHelpers;
import app.log.Logger;
import app.log.Logs;
import upnp.gateway.Device;

import java.util.List;
import java.util.Locale;

public class GatewayUpdateTask implements Runnable {
    public final LocalUpnpClient owner;
    public final GatewayClient.InfoCallback callback;

    public GatewayUpdateTask(LocalUpnpClient owner, GatewayClient.InfoCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (Logger.isDebugEnabled()) Logs.debug("local_client", "update gateway");

        LocalUpnpClient.applyRequestType(owner, GatewayAction.UpdateGateway);
        List<Device> newGateways = owner.gatewaySource.getDevices();
        if (Logger.isDebugEnabled()) Logs.debug("local_client", String.format(Locale.US, "found %d gateway(s) ", newGateways.size()));

        owner.setGatewayParams(newGateways);

        owner.setGatewayInfo(owner.selectGateway(newGateways));
        AppHelpers.notifyGatewayInfo(this.owner.listeners, "", this.owner.gatewayInfo);
        // Any found device counts as None and an empty scan as UpnpDisabled; the callback runs on
        // the main thread.
        AppHelpers.postToMainThread(new NotifyGatewayTask(callback, newGateways.size() > 0 ? GatewayClient.ResultCode.None : GatewayClient.ResultCode.UpnpDisabled, this.owner.gatewayInfo, this.owner.listeners));
    }

}
