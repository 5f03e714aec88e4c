/*
 * An immutable value built by SoapRequestBuilder and passed to SoapClient.send, which posts body
 * to url and forms the SOAPAction header from serviceType and actionName.
 */
package app.main.upnp.igd.soap;

/**
 * One SOAP action: the control URL it is posted to, the service type and action name that make its
 * SOAPAction header, and the envelope.
 */
public class SoapRequest {
    public final String url;
    public final String serviceType;
    public final String actionName;
    public final String body;

    public SoapRequest(String url, String serviceType, String actionName, String body) {
        this.url = url;
        this.serviceType = serviceType;
        this.actionName = actionName;
        this.body = body;
    }
}
