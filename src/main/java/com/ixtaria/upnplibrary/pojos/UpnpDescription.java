/*
 * Holds seventeen string fields describing a device and its services, all set to empty strings,
 * with a field-by-field equals and a JSON toString built by Gson. Because no field starts as null,
 * equals can call String.equals on each field without null checks.
 */
package com.ixtaria.upnplibrary.pojos;

import com.google.gson.Gson;

public class UpnpDescription {

    public String urlBase;

    public String friendlyName;

    public String manufacturer;

    public String modelDescription;

    public String presentationUrl;

    public String modelNumber;

    public String modelName;

    public String serviceType;

    public String controlUrl;

    public String SCPDURL;

    public String eventSubUrl;

    public String deviceType;

    public String serviceType_cif;

    public String controlUrl_cif;

    public String eventSubUrl_cif;

    public String SCPDURL_cif;

    public String deviceType_cif;

    public UpnpDescription() {
        urlBase = "";
        friendlyName = "";
        manufacturer = "";
        modelDescription = "";
        presentationUrl = "";
        modelNumber = "";
        modelName = "";
        serviceType = "";
        controlUrl = "";
        SCPDURL = "";
        eventSubUrl = "";
        deviceType = "";
        serviceType_cif = "";
        controlUrl_cif = "";
        eventSubUrl_cif = "";
        SCPDURL_cif = "";
        deviceType_cif = "";
    }

    /**
     * Returns true for the same object and false for null. Otherwise it compares all seventeen
     * fields in order and returns false at the first case-sensitive mismatch, e.g. two objects
     * that differ only in friendlyName give false. Because it takes an UpnpDescription rather than
     * Object, it is an overload. It is chosen only when the argument's static type is
     * UpnpDescription; calls through Object, such as those made by collections, use identity.
     */
    public boolean equals(UpnpDescription other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!urlBase.equals(other.urlBase)) {
            return false;
        }
        if (!friendlyName.equals(other.friendlyName)) {
            return false;
        }
        if (!manufacturer.equals(other.manufacturer)) {
            return false;
        }
        if (!modelDescription.equals(other.modelDescription)) {
            return false;
        }
        if (!presentationUrl.equals(other.presentationUrl)) {
            return false;
        }
        if (!modelNumber.equals(other.modelNumber)) {
            return false;
        }
        if (!modelName.equals(other.modelName)) {
            return false;
        }
        if (!serviceType.equals(other.serviceType)) {
            return false;
        }
        if (!controlUrl.equals(other.controlUrl)) {
            return false;
        }
        if (!SCPDURL.equals(other.SCPDURL)) {
            return false;
        }
        if (!eventSubUrl.equals(other.eventSubUrl)) {
            return false;
        }
        if (!deviceType.equals(other.deviceType)) {
            return false;
        }
        if (!serviceType_cif.equals(other.serviceType_cif)) {
            return false;
        }
        if (!controlUrl_cif.equals(other.controlUrl_cif)) {
            return false;
        }
        if (!eventSubUrl_cif.equals(other.eventSubUrl_cif)) {
            return false;
        }
        if (!SCPDURL_cif.equals(other.SCPDURL_cif)) {
            return false;
        }
        if (!deviceType_cif.equals(other.deviceType_cif)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Gson writes every field under its Java name into one JSON object; a new Gson is built on
        // each call.
        Gson gson = new Gson();
        String content = gson.toJson(this);
        return content;
    }
}
