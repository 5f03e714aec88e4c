/*
 * Holds eight string fields, each starting as an empty string rather than null, and renders them
 * as a JSON object through Gson in toString.
 */
package com.ixtaria.upnplibrary.pojos;

import com.google.gson.Gson;

public class UpnpDiscovery {

    public String cacheControl;

    public String date;

    public String ext;

    public String location;

    public String server;

    public String xUserAgent;

    public String st;

    public String usn;

    public UpnpDiscovery() {
        cacheControl = "";
        date = "";
        ext = "";
        location = "";
        server = "";
        xUserAgent = "";
        st = "";
        usn = "";
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        String content = gson.toJson(this);
        return content;
    }
}
