/*
 * Holds one gateway's id, display name and UPnP flag as a record that Firebase Realtime Database
 * reads and writes under the numbered @PropertyName keys. It also offers a copy constructor, an id
 * extractor and a Gson JSON toString. equals compares all three fields, while hashCode uses only
 * id and name, so two gateways that differ only in upnpEnabled are unequal but share a hash.
 */
package com.ixtaria.rpf_app.core.data.db.pojos;

import com.google.firebase.database.PropertyName;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GatewayInfo {
    /**
     * The database stores and reads this value under the key "1 id", not under the field name.
     */
    @PropertyName("1 id")
    public String uuid = "";
    @PropertyName("2 name")
    public String friendlyName = "";
    @PropertyName("3 upnp_on")
    public boolean upnpEnabled = false;

    public GatewayInfo(GatewayInfo model) {
        this.uuid = model.uuid;
        this.friendlyName = model.friendlyName;
        this.upnpEnabled = model.upnpEnabled;
    }
    /**
     * Leaves the defaults of "" and false in place; Firebase's mapper needs a public no-argument
     * constructor to build instances when reading.
     */
    public GatewayInfo(){}
    public GatewayInfo(String uuid, String friendlyName, boolean upnpEnabled) {this.uuid=uuid;this.friendlyName=friendlyName;this.upnpEnabled=upnpEnabled;}

    /**
     * Keeps the iteration order of models and any duplicate ids; an empty collection gives an
     * empty list.
     */
    public static Collection<String> extractIds(Collection<GatewayInfo> models) {
        List<String> ids = new ArrayList<>();
        for (GatewayInfo m : models)
            ids.add(m.uuid);
        return ids;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GatewayInfo other = (GatewayInfo) o;
        return !(!uuid.equals(other.uuid) ||
                !friendlyName.equals(other.friendlyName) ||
                (upnpEnabled != other.upnpEnabled)
        );
    }

    @Override
    public int hashCode() {
        // Leaving upnpEnabled out stays consistent with equals, because equal objects always share
        // id and name.
        int result = (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (friendlyName != null ? friendlyName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {return new Gson().toJson(this);}
}
