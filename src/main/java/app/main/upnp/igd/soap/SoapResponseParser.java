/*
 * Turns SOAP response bodies into the response objects by parsing each body once into a DOM and
 * looking up elements by name. parse and text are package-visible statics that SoapClient also
 * uses to detect faults, so both classes read bodies by the same rules. The action parsers copy
 * errorCode and errorDescription through parseAction. The entry parser instead throws when no
 * entry is present.
 */
package app.main.upnp.igd.soap;

import app.main.upnp.igd.response.ActionResponse;
import app.main.upnp.igd.response.ExternalIpResponse;
import app.main.upnp.igd.response.PortMappingEntryResponse;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the out-arguments of IGD action responses. Elements are matched by local name, so prefixes
 * and namespaces do not matter; an empty element reads as "" and a missing one as null.
 */
public class SoapResponseParser {

    /**
     * Add and delete replies carry no out-arguments, so only the error fields are set; both stay
     * null for a successful reply or a body that is not XML.
     */
    public ActionResponse parseAddPortMapping(String body) {
        return parseAction(parse(body), new ActionResponse());
    }

    public ActionResponse parseDeletePortMapping(String body) {
        return parseAction(parse(body), new ActionResponse());
    }

    public ExternalIpResponse parseExternalIp(String body) {
        Document document = parse(body);
        ExternalIpResponse response = parseAction(document, new ExternalIpResponse());
        // Null when the element is absent, which includes a fault reply and a body that is not
        // XML.
        response.externalIp = text(document, "NewExternalIPAddress");
        return response;
    }

    /**
     * @throws SoapClient.ResponseException if the body holds no entry (a fault or no NewExternalPort)
     */
    public PortMappingEntryResponse parsePortMappingEntry(String body) throws SoapClient.ResponseException {
        Document document = parse(body);
        PortMappingEntryResponse response = new PortMappingEntryResponse();
        response.externalPort = text(document, "NewExternalPort");
        // A missing NewExternalPort counts as a failed read even after a successful HTTP reply, so
        // the exception carries status 200. An empty element reads as "" and passes this check.
        if (response.externalPort == null) {
            throw new SoapClient.ResponseException(200, body, text(document, "errorCode"), text(document, "errorDescription"));
        }
        response.remoteHost = text(document, "NewRemoteHost");
        response.protocol = text(document, "NewProtocol");
        response.internalPort = text(document, "NewInternalPort");
        response.internalClient = text(document, "NewInternalClient");
        response.enabled = text(document, "NewEnabled");
        response.description = text(document, "NewPortMappingDescription");
        response.leaseDuration = text(document, "NewLeaseDuration");
        return response;
    }

    /**
     * Generic so that each caller gets back its own subtype with the two error fields set.
     */
    private static <T extends ActionResponse> T parseAction(Document document, T response) {
        response.errorCode = text(document, "errorCode");
        response.errorDescription = text(document, "errorDescription");
        return response;
    }

    /**
     * @return the document, or null if the body is not XML
     */
    static Document parse(String body) {
        try {
            // A new factory is made on every call. With default settings it is not
            // namespace-aware, so getNodeName returns the prefixed name that text strips.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(body)));
        } catch (Exception e) {
            // Any parse failure gives null, including a null or empty body, and text then returns
            // null for every lookup.
            return null;
        }
    }

    /**
     * @return the trimmed text of the first element with this local name, or null if there is none
     */
    static String text(Document document, String localName) {
        if (document == null) {
            return null;
        }
        // The "*" wildcard lists all elements in document order, so the first element that matches
        // in document order wins. Each lookup scans the whole document again.
        NodeList elements = document.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            String name = elements.item(i).getNodeName();
            // Drops everything up to the first colon, so "s:Fault" and "Fault" both match "Fault".
            // Without a colon, indexOf gives -1 and substring(0) keeps the whole name.
            if (name.substring(name.indexOf(':') + 1).equals(localName)) {
                // getTextContent joins the text of all descendants, so a matched element that has
                // child elements yields their combined text.
                return elements.item(i).getTextContent().trim();
            }
        }
        return null;
    }
}
