/*
 * Sends one SOAP action as an HTTP POST and either returns the raw response body or throws. send
 * opens a connection to the request's URL and writes the UTF-8 envelope with a fixed length. It
 * reads the success or error stream in full, then parses the body with SoapResponseParser to
 * decide between returning it and throwing ResponseException. I/O failures become
 * RequestException, so callers can tell a gateway that could not be reached from one that refused
 * the action.
 */
package app.main.upnp.igd.soap;

import org.w3c.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts SOAP actions to an IGD's control URL. A UPnP error (HTTP 500 with a SOAP Fault, such as
 * 713 SpecifiedArrayIndexInvalid past the last port mapping) is thrown as a ResponseException.
 */
public class SoapClient {

    /**
     * Used for both the connect and the read timeout, so a silent gateway fails each phase after
     * about five seconds instead of hanging.
     */
    public static final int TIMEOUT_MILLIS = 5000;

    public String send(SoapRequest request) throws RequestException, ResponseException {
        int status;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // The header value is the quoted service type and action name joined by '#', for
            // example "serviceType#AddPortMapping" with the quotes included.
            connection.setRequestProperty("SOAPAction", "\"" + request.serviceType + "#" + request.actionName + "\"");
            byte[] data = request.body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count rather than the character count, so a body with
            // multibyte characters still gets the right Content-Length.
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            status = connection.getResponseCode();
            // For statuses of 400 and above the body comes from the error stream, which can be
            // null when there is no body; content then stays empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    content.write(buffer, 0, n);
                }
                in.close();
            }
            // An empty body fails to parse, gives a null document, and so yields null fault, code
            // and description texts below.
            body = content.toString("UTF-8");
        } catch (IOException e) {
            throw new RequestException(request.actionName + " to " + request.url + " failed: " + e, e);
        }

        Document document = SoapResponseParser.parse(body);
        // A non-2xx status always throws, even when the body is not XML. A 2xx body also throws
        // when a Fault element appears anywhere in it, matched by local name.
        if (status / 100 != 2 || SoapResponseParser.text(document, "Fault") != null) {
            throw new ResponseException(status, body,
                    SoapResponseParser.text(document, "errorCode"), SoapResponseParser.text(document, "errorDescription"));
        }
        return body;
    }

    /**
     * The request could not be made or got no response.
     */
    public static class RequestException extends Exception {
        public RequestException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The gateway answered with an error status or a SOAP Fault.
     */
    public static class ResponseException extends Exception {
        /**
         * Set to 200 when parsePortMappingEntry throws for a successful reply that held no entry.
         */
        public final int httpStatus;
        public final String body;
        public final String upnpErrorCode;
        public final String upnpErrorDescription;

        public ResponseException(int httpStatus, String body, String upnpErrorCode, String upnpErrorDescription) {
            super("HTTP " + httpStatus + ", UPnP error " + upnpErrorCode + " " + upnpErrorDescription);
            this.httpStatus = httpStatus;
            this.body = body;
            this.upnpErrorCode = upnpErrorCode;
            this.upnpErrorDescription = upnpErrorDescription;
        }
    }
}
