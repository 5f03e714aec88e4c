/*
 * Base holder that SoapResponseParser fills from the errorCode and errorDescription elements.
 */
package app.main.upnp.igd.response;

/**
 * The UPnP error of an action response; both are null when the action succeeded.
 */
public class ActionResponse {
    public String errorCode;
    public String errorDescription;
}
