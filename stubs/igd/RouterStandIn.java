// Stands in for the home router: a UPnP Internet Gateway Device (SSDP, description, WANIPConnection:1 SOAP control) on 127.0.0.1.
package igd;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers M-SEARCH datagrams sent to {@link #start()}'s port with the LOCATION of its description,
 * and keeps a real port-mapping table behind AddPortMapping, DeletePortMapping,
 * GetGenericPortMappingEntry and GetExternalIPAddress.
 */
public class RouterStandIn {

    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
    public static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:WANIPConnection:1";
    public static final List<String> SEARCH_TARGETS = Arrays.asList(DEVICE_TYPE, SERVICE_TYPE,
            "urn:schemas-upnp-org:device:WANDevice:1", "urn:schemas-upnp-org:device:WANConnectionDevice:1",
            "urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1");
    public static final String UUID = "e2b9c6a0-7f3e-4c1d-9a55-0a1b2c3d4e5f";

    public static class Mapping {
        public String remoteHost = "";
        public int externalPort;
        public String protocol;
        public int internalPort;
        public String internalClient;
        public boolean enabled;
        public String description;
        public int leaseDuration;
    }

    /** The port-mapping table, in index order; lock on it to read or change it. */
    public final List<Mapping> mappings = new ArrayList<>();
    public volatile String externalIp = "203.0.113.10";
    public volatile String friendlyName = "Stand-in Router";
    /** AddPortMapping of this external port is refused with 718 ConflictInMappingEntry; 0 refuses none. */
    public volatile int refusedPort = 0;
    /** SSDP answers carry a USN header; false leaves it out. */
    public volatile boolean sendsUsn = true;

    private DatagramSocket ssdp;
    private HttpServer http;

    /**
     * @return the UDP port that answers M-SEARCH on 127.0.0.1
     */
    public synchronized int start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // Only these two paths are served, so the SCPD, event and WANCommonInterfaceConfig URLs
        // named in the description get the HttpServer's 404, where a real IGD serves them.
        http.createContext("/rootDesc.xml", exchange -> reply(exchange, 200, description()));
        http.createContext("/ctl/IPConn", this::control);
        http.start();
        ssdp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        DatagramSocket socket = ssdp;
        Thread thread = new Thread(() -> answerSearches(socket), "igd-stand-in-ssdp");
        thread.setDaemon(true);
        thread.start();
        return ssdp.getLocalPort();
    }

    public synchronized void stop() {
        if (ssdp != null) {
            ssdp.close();
            http.stop(0);
            ssdp = null;
            http = null;
        }
    }

    public String location() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/rootDesc.xml";
    }

    private void answerSearches(DatagramSocket socket) {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                String st = header(request, "ST");
                // Only these exact targets are answered, and at once; a real UPnP device also
                // answers ssdp:all and upnp:rootdevice and waits a random time up to the request's
                // MX.
                if (!request.startsWith("M-SEARCH") || !SEARCH_TARGETS.contains(st)) {
                    continue;
                }
                byte[] answer = ("HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=120\r\n"
                        + "EXT:\r\n"
                        + "LOCATION: " + location() + "\r\n"
                        + "SERVER: Linux/5 UPnP/1.0 RouterStandIn/1.0\r\n"
                        + "ST: " + st + "\r\n"
                        + (sendsUsn ? "USN: uuid:" + UUID + "::" + st + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop(), or one bad datagram
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private String description() {
        return "<?xml version=\"1.0\"?>\r\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + friendlyName + "</friendlyName>"
                + "<manufacturer>RPF</manufacturer><modelName>Stand-in IGD</modelName><modelNumber>1</modelNumber>"
                + "<UDN>uuid:" + UUID + "</UDN>"
                + "<deviceList><device><deviceType>urn:schemas-upnp-org:device:WANDevice:1</deviceType>"
                + "<friendlyName>WANDevice</friendlyName><UDN>uuid:" + UUID + "-1</UDN>"
                + "<serviceList><service>"
                + "<serviceType>urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:WANCommonIFC1</serviceId>"
                + "<SCPDURL>/WANCfg.xml</SCPDURL><controlURL>/ctl/CmnIfCfg</controlURL><eventSubURL>/evt/CmnIfCfg</eventSubURL>"
                + "</service></serviceList>"
                + "<deviceList><device><deviceType>urn:schemas-upnp-org:device:WANConnectionDevice:1</deviceType>"
                + "<friendlyName>WANConnectionDevice</friendlyName><UDN>uuid:" + UUID + "-2</UDN>"
                + "<serviceList><service>"
                + "<serviceType>" + SERVICE_TYPE + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:WANIPConn1</serviceId>"
                + "<SCPDURL>/WANIPCn.xml</SCPDURL><controlURL>/ctl/IPConn</controlURL><eventSubURL>/evt/IPConn</eventSubURL>"
                + "</service></serviceList></device></deviceList>"
                + "</device></deviceList></device></root>\r\n";
    }

    private void control(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        action = action == null ? "" : action.substring(action.indexOf('#') + 1).replace("\"", "").trim();
        try {
            Document request;
            try {
                request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
                        new StringReader(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
            } catch (Exception e) {
                throw new UpnpError(402, "Invalid Args");
            }
            String out;
            synchronized (mappings) {
                out = act(action, request);
            }
            reply(exchange, 200, envelope("<u:" + action + "Response xmlns:u=\"" + SERVICE_TYPE + "\">" + out
                    + "</u:" + action + "Response>"));
        } catch (UpnpError e) {
            reply(exchange, 500, fault(e.code, e.getMessage()));
        }
    }

    /**
     * Runs one action on the table; the caller holds its lock.
     * @return the response's out-arguments
     */
    private String act(String action, Document request) throws UpnpError {
        switch (action) {
            case "AddPortMapping": {
                Mapping m = new Mapping();
                m.remoteHost = arg(request, "NewRemoteHost");
                m.externalPort = number(request, "NewExternalPort");
                m.protocol = arg(request, "NewProtocol");
                m.internalPort = number(request, "NewInternalPort");
                m.internalClient = arg(request, "NewInternalClient");
                m.enabled = arg(request, "NewEnabled").equals("1");
                m.description = arg(request, "NewPortMappingDescription");
                // The lease is stored and echoed back but never counts down, whereas a real IGD
                // drops a mapping when its lease runs out.
                m.leaseDuration = number(request, "NewLeaseDuration");
                if (m.externalPort == 0) {
                    throw new UpnpError(716, "WildCardNotPermittedInExtPort");
                }
                if (m.internalPort == 0 || m.internalClient.isEmpty() || !(m.protocol.equals("TCP") || m.protocol.equals("UDP"))) {
                    throw new UpnpError(402, "Invalid Args");
                }
                int i = find(m.externalPort, m.protocol);
                // refusedPort refuses that port for any client; a real router gives 718 only for a
                // mapping held by another client.
                if (m.externalPort == refusedPort || (i >= 0 && !mappings.get(i).internalClient.equals(m.internalClient))) {
                    throw new UpnpError(718, "ConflictInMappingEntry");
                }
                if (i >= 0) {
                    mappings.set(i, m);
                } else {
                    mappings.add(m);
                }
                return "";
            }
            case "DeletePortMapping": {
                int i = find(number(request, "NewExternalPort"), arg(request, "NewProtocol"));
                if (i < 0) {
                    throw new UpnpError(714, "NoSuchEntryInArray");
                }
                mappings.remove(i);
                return "";
            }
            case "GetGenericPortMappingEntry": {
                int i = number(request, "NewPortMappingIndex");
                if (i < 0 || i >= mappings.size()) {
                    throw new UpnpError(713, "SpecifiedArrayIndexInvalid");
                }
                Mapping m = mappings.get(i);
                return "<NewRemoteHost>" + escape(m.remoteHost) + "</NewRemoteHost>"
                        + "<NewExternalPort>" + m.externalPort + "</NewExternalPort>"
                        + "<NewProtocol>" + m.protocol + "</NewProtocol>"
                        + "<NewInternalPort>" + m.internalPort + "</NewInternalPort>"
                        + "<NewInternalClient>" + escape(m.internalClient) + "</NewInternalClient>"
                        + "<NewEnabled>" + (m.enabled ? "1" : "0") + "</NewEnabled>"
                        + "<NewPortMappingDescription>" + escape(m.description) + "</NewPortMappingDescription>"
                        + "<NewLeaseDuration>" + m.leaseDuration + "</NewLeaseDuration>";
            }
            case "GetExternalIPAddress":
                return "<NewExternalIPAddress>" + externalIp + "</NewExternalIPAddress>";
            default:
                throw new UpnpError(401, "Invalid Action");
        }
    }

    /**
     * remoteHost is ignored, though WANIPConnection keys a mapping on remote host, external port
     * and protocol together.
     */
    private int find(int externalPort, String protocol) {
        for (int i = 0; i < mappings.size(); i++) {
            if (mappings.get(i).externalPort == externalPort && mappings.get(i).protocol.equals(protocol)) {
                return i;
            }
        }
        return -1;
    }

    private static int number(Document request, String name) throws UpnpError {
        try {
            return Integer.parseInt(arg(request, name));
        } catch (NumberFormatException e) {
            throw new UpnpError(402, "Invalid Args");
        }
    }

    /** The text of the in-argument with this name, or "" if the request lacks it. */
    private static String arg(Document request, String name) {
        NodeList elements = request.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            String tag = elements.item(i).getNodeName();
            if (tag.substring(tag.indexOf(':') + 1).equals(name)) {
                return elements.item(i).getTextContent().trim();
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\"?>\r\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body>" + body + "</s:Body></s:Envelope>\r\n";
    }

    private static String fault(int code, String description) {
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + "<errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault>");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static class UpnpError extends Exception {
        final int code;

        UpnpError(int code, String description) {
            super(description);
            this.code = code;
        }
    }
}
