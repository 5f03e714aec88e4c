/*
 * Every field stays raw text, so ports, flags and lease times are not parsed; SoapResponseParser
 * fills it only when NewExternalPort is present.
 */
package app.main.upnp.igd.response;

/**
 * The out-arguments of GetGenericPortMappingEntry, as the gateway sent them.
 */
public class PortMappingEntryResponse {
    public String remoteHost;
    public String externalPort;
    public String protocol;
    public String internalPort;
    public String internalClient;
    public String enabled;
    public String description;
    public String leaseDuration;
}
