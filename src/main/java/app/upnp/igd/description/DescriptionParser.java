/*
 * Turns an IGD description's XML text into a UpnpDescription. parse builds a DOM and reads every
 * field through text and child, which look only at direct children and match tags by localName, so
 * a namespace prefix on a tag is ignored. Service elements come from findService's scan of the
 * whole document, and their relative URLs go through resolve against the chosen base. Elements
 * that are missing leave the matching fields at their defaults.
 */
package app.upnp.igd.description;

import com.ixtaria.upnplibrary.pojos.UpnpDescription;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an IGD device description: the root device's names and the WAN connection and common
 * interface services, with their URLs resolved against URLBase, or the description's own URL when
 * there is none.
 */
public class DescriptionParser {

    /**
     * Each prefix ends before the version number, so startsWith in findService accepts any
     * version, such as a WANIPConnection:1 or :2 service type.
     */
    public static final String WAN_IP_CONNECTION = "urn:schemas-upnp-org:service:WANIPConnection:";
    public static final String WAN_PPP_CONNECTION = "urn:schemas-upnp-org:service:WANPPPConnection:";
    public static final String WAN_COMMON_INTERFACE_CONFIG = "urn:schemas-upnp-org:service:WANCommonInterfaceConfig:";

    /**
     * Base for relative URLs when the description has no URLBase element.
     */
    public String location;

    public DescriptionParser(String location) {
        this.location = location;
    }

    /**
     * Empty or malformed XML gives a description with its "" defaults, not null.
     */
    public UpnpDescription parse(String xml) throws Exception {
        UpnpDescription description = new UpnpDescription();
        Document document;
        try {
            // A default factory is not namespace-aware, so node names keep their prefix (for
            // example "s:service"), and localName strips it.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            // Only SAXException is caught; any other exception from building or parsing reaches
            // the caller.
            return description;
        }
        Element root = document.getDocumentElement();
        description.urlBase = text(root, "URLBase");
        if (description.urlBase.isEmpty()) {
            description.urlBase = location;
        }

        Element device = child(root, "device");
        if (device != null) {
            description.friendlyName = text(device, "friendlyName");
            description.manufacturer = text(device, "manufacturer");
            description.modelDescription = text(device, "modelDescription");
            description.modelNumber = text(device, "modelNumber");
            description.modelName = text(device, "modelName");
            description.presentationUrl = text(device, "presentationURL");
        }

        // A WANIPConnection service wins even when a WANPPPConnection service comes earlier in the
        // document; PPP is searched only when no IP service exists.
        Element connection = findService(document, WAN_IP_CONNECTION);
        if (connection == null) {
            connection = findService(document, WAN_PPP_CONNECTION);
        }
        if (connection != null) {
            description.serviceType = text(connection, "serviceType");
            description.controlUrl = resolve(description.urlBase, text(connection, "controlURL"));
            description.SCPDURL = resolve(description.urlBase, text(connection, "SCPDURL"));
            description.eventSubUrl = resolve(description.urlBase, text(connection, "eventSubURL"));
            // A service sits in a serviceList inside its device, so the grandparent is the device
            // that offers the service, and that device's own deviceType is read.
            description.deviceType = text((Element) connection.getParentNode().getParentNode(), "deviceType");
        }

        Element commonInterface = findService(document, WAN_COMMON_INTERFACE_CONFIG);
        if (commonInterface != null) {
            description.serviceType_cif = text(commonInterface, "serviceType");
            description.controlUrl_cif = resolve(description.urlBase, text(commonInterface, "controlURL"));
            description.SCPDURL_cif = resolve(description.urlBase, text(commonInterface, "SCPDURL"));
            description.eventSubUrl_cif = resolve(description.urlBase, text(commonInterface, "eventSubURL"));
            description.deviceType_cif = text((Element) commonInterface.getParentNode().getParentNode(), "deviceType");
        }
        return description;
    }

    public static String resolve(String base, String url) throws Exception {
        // Throws MalformedURLException when base is not an absolute URL, because the inner URL
        // then has no context to resolve against.
        return new URL(new URL(base), url).toString();
    }

    /**
     * @return the first {@code <service>} in document order whose serviceType starts with the prefix
     */
    public static Element findService(Document document, String serviceTypePrefix) {
        // The "*" wildcard lists every element in document order, including those inside nested
        // deviceList entries, so embedded devices are searched too.
        NodeList elements = document.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            // A service with no serviceType child yields "", which starts with none of the
            // non-empty prefixes and so never matches.
            if (localName(element).equals("service") && text(element, "serviceType").startsWith(serviceTypePrefix)) {
                return element;
            }
        }
        return null;
    }

    public static Element child(Element parent, String name) {
        // Only direct children are scanned and the first one with the name wins, so a matching
        // grandchild is never returned.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName(node).equals(name)) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * @return the trimmed text of the named child element, or "" if there is none
     */
    public static String text(Element parent, String name) {
        Element element = child(parent, name);
        return element == null ? "" : element.getTextContent().trim();
    }

    public static String localName(Node node) {
        // With no colon, indexOf gives -1 and substring(0) keeps the whole name; "s:service"
        // becomes "service".
        return node.getNodeName().substring(node.getNodeName().indexOf(':') + 1);
    }
}
