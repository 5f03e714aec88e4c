/*
 * Turns an action name, a service type and string arguments into a SoapRequest whose body is a
 * complete SOAP envelope. The three port-mapping builders only fill a LinkedHashMap and then
 * delegate to buildAction. The map's insertion order becomes the order of the argument elements.
 */
package app.main.upnp.igd.soap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the SOAP envelopes of the WANIPConnection / WANPPPConnection actions. Arguments are
 * written in the order the service description lists them.
 */
public class SoapRequestBuilder {

    public SoapRequest buildAddPortMapping(String controlUrl, String serviceType, String internalHost,
                                           int internalPort, int externalPort, String protocol, String description) {
        // LinkedHashMap keeps insertion order; a HashMap here would write the arguments in hash
        // order instead.
        Map<String, String> args = new LinkedHashMap<>();
        args.put("NewRemoteHost", "");
        args.put("NewExternalPort", String.valueOf(externalPort));
        args.put("NewProtocol", protocol);
        args.put("NewInternalPort", String.valueOf(internalPort));
        args.put("NewInternalClient", internalHost);
        // NewEnabled is always 1 and NewLeaseDuration always 0, so every mapping added here is
        // enabled and carries a zero lease.
        args.put("NewEnabled", "1");
        args.put("NewPortMappingDescription", description);
        args.put("NewLeaseDuration", "0");
        return buildAction(controlUrl, serviceType, "AddPortMapping", args);
    }

    /**
     * The mapping to delete is named only by remote host, external port and protocol, the same
     * keys that AddPortMapping writes first.
     */
    public SoapRequest buildDeletePortMapping(String controlUrl, String serviceType, int externalPort, String protocol) {
        Map<String, String> args = new LinkedHashMap<>();
        args.put("NewRemoteHost", "");
        args.put("NewExternalPort", String.valueOf(externalPort));
        args.put("NewProtocol", protocol);
        return buildAction(controlUrl, serviceType, "DeletePortMapping", args);
    }

    /**
     * The index is written as a decimal string, with no range check here.
     */
    public SoapRequest buildGetPortMappingEntry(String controlUrl, String serviceType, int index) {
        Map<String, String> args = new LinkedHashMap<>();
        args.put("NewPortMappingIndex", String.valueOf(index));
        return buildAction(controlUrl, serviceType, "GetGenericPortMappingEntry", args);
    }

    /**
     * @param args the action's in-arguments in order, or {@code null} for none
     */
    public SoapRequest buildAction(String controlUrl, String serviceType, String actionName, Map<String, String> args) {
        // The action element uses the u prefix bound to serviceType. actionName and serviceType
        // are inserted unescaped; only argument values go through escape.
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\"?>\r\n")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">")
                .append("<s:Body><u:").append(actionName).append(" xmlns:u=\"").append(serviceType).append("\">");
        // A null or empty map gives an action element with no children.
        if (args != null) {
            for (Map.Entry<String, String> arg : args.entrySet()) {
                // Keys become element names as given, and each value is escaped, so a description
                // "a<b" is sent as "a&lt;b".
                body.append('<').append(arg.getKey()).append('>').append(escape(arg.getValue()))
                        .append("</").append(arg.getKey()).append('>');
            }
        }
        body.append("</u:").append(actionName).append("></s:Body></s:Envelope>\r\n");
        return new SoapRequest(controlUrl, serviceType, actionName, body.toString());
    }

    /**
     * The ampersand is replaced first; replacing it later would turn the "&lt;" produced for "<"
     * into "&amp;lt;". A null value throws NullPointerException, so a null argument such as a null
     * description fails at this point.
     */
    public static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
