/*
 * Captures one device's reported state (id, name, battery, Wi-Fi name, gateway and a timestamp
 * with its text form) for storage under numbered Firebase keys. The constructors differ in
 * ownership: the copy constructor builds a new GatewayInfo, while the field constructor keeps the
 * references it is given and derives timestampText. copy() instead overwrites an existing instance
 * in place and reuses its nested objects. equals includes timestamp, while equalsExceptTimestamp
 * and hashCode leave it out, and none of them looks at timestampText.
 */
package com.ixtaria.rpf_app.core.data.db.pojos;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerState {
    /**
     * Used only by the six-argument constructor, with a 24-hour clock in the JVM's default time
     * zone; a timestamp of 0 formats as "1970-01-01 00:00:00" only when that zone is UTC.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @PropertyName("1 id")
    public String deviceId = "";

    @PropertyName("2 name")
    public String deviceName = "";

    @PropertyName("3 battery")
    public BatteryState batteryState = new BatteryState();

    @PropertyName("4 wifi")
    public String wifiName = "";

    @PropertyName("5 gateway")
    public GatewayInfo gatewayInfo = new GatewayInfo();

    /**
     * Milliseconds since the epoch, as interpreted by new Date(timestamp).
     */
    @PropertyName("6 ts")
    public long timestamp = 0;

    /**
     * The six-argument constructor derives this from timestamp, and the other paths copy it from a
     * source object, so a direct write to timestamp does not update it.
     */
    @PropertyName("7 ts_text")
    public String timestampText = "";

    public ServerState(ServerState model) {
        this.deviceId = model.deviceId;
        this.deviceName = model.deviceName;
        this.batteryState = new BatteryState(model.batteryState);
        this.wifiName = model.wifiName;
        // A fresh GatewayInfo, so changing the copy's gateway fields leaves model's gateway
        // untouched.
        this.gatewayInfo = new GatewayInfo(model.gatewayInfo);
        this.timestamp = model.timestamp;
        this.timestampText = model.timestampText;
    }
    public ServerState(String id, String name, BatteryState batteryState, String wifiName, GatewayInfo gatewayInfo, long timestamp) {
        this.deviceId = id;
        this.deviceName = name;
        // The given BatteryState and GatewayInfo objects are stored as they are, so later changes
        // made through the caller's references show through this state.
        this.batteryState = batteryState;
        this.wifiName = wifiName;
        this.gatewayInfo = gatewayInfo;
        this.timestamp = timestamp;
        this.timestampText = sdf.format(new Date(timestamp));
    }
    public ServerState(){}

    @Exclude
    public void copy(ServerState model) {
        this.deviceId = model.deviceId;
        this.deviceName = model.deviceName;
        this.batteryState.copy(model.batteryState);
        this.wifiName = model.wifiName;
        this.gatewayInfo.uuid = model.gatewayInfo.uuid;
        this.gatewayInfo.friendlyName = model.gatewayInfo.friendlyName;
        this.gatewayInfo.upnpEnabled = model.gatewayInfo.upnpEnabled;
        this.timestamp = model.timestamp;
        this.timestampText = model.timestampText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerState other = (ServerState) o;
        return !(!deviceId.equals(other.deviceId) ||
                !deviceName.equals(other.deviceName) ||
                !batteryState.equals(other.batteryState) ||
                !wifiName.equals(other.wifiName) ||
                !gatewayInfo.equals(other.gatewayInfo) || (timestamp != other.timestamp)
        );
    }

    /**
     * Two snapshots with identical content but different timestamps return true here and false
     * from equals.
     */
    public boolean equalsExceptTimestamp(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerState other = (ServerState) o;
        return !(!deviceId.equals(other.deviceId) ||
                !deviceName.equals(other.deviceName) ||
                !batteryState.equals(other.batteryState) ||
                !wifiName.equals(other.wifiName) ||
                !gatewayInfo.equals(other.gatewayInfo)
        );
    }

    @Override
    public int hashCode() {
        // timestamp is left out, matching equalsExceptTimestamp; objects that are equal under
        // either method still hash alike.
        int result = (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
        result = 31 * result + (batteryState != null ? batteryState.hashCode() : 0);
        result = 31 * result + (wifiName != null ? wifiName.hashCode() : 0);
        result = 31 * result + (gatewayInfo != null ? gatewayInfo.hashCode() : 0);
        return result;
    }

    @Exclude
    @Override
    public String toString() {return new Gson().toJson(this);}
}
