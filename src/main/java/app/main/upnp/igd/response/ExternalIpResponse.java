/*
 * Adds the external IP address to the inherited UPnP error fields.
 */
package app.main.upnp.igd.response;

public class ExternalIpResponse extends ActionResponse {
    public String externalIp;
}
