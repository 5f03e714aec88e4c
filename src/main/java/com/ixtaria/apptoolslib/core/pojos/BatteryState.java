/*
 * A mutable battery reading made of a charging flag, a charge type and a level. Equality and hash
 * use all three fields, and toString renders the object as JSON through Gson.
 */
package com.ixtaria.apptoolslib.core.pojos;

import com.google.gson.Gson;

public class BatteryState {
    public boolean charging;
    public ChargeType chargeType;
    /**
     * The no-argument constructor sets -1; the other constructors accept any int unchecked.
     */
    public int level;

    public enum ChargeType {
        None,
        Usb,
        AC,
        Wireless
    }

    public BatteryState() {
        this.charging = false;
        this.chargeType = ChargeType.None;
        this.level = -1;
    }

    /**
     * Passing null throws a NullPointerException.
     */
    public BatteryState(BatteryState other) {
        this.charging = other.charging;
        this.chargeType = other.chargeType;
        this.level = other.level;
    }

    public BatteryState(boolean charging, ChargeType chargeType, int level) {
        this.charging = charging;
        this.chargeType = chargeType;
        this.level = level;
    }

    /**
     * Overwrites this instance in place; a null argument throws a NullPointerException.
     */
    public void copy(BatteryState other) {
        this.charging = other.charging;
        this.chargeType = other.chargeType;
        this.level = other.level;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BatteryState)) {
            return false;
        }
        BatteryState that = (BatteryState) o;
        if (this.charging != that.charging) {
            return false;
        }
        if (this.level != that.level) {
            return false;
        }
        if (this.chargeType != that.chargeType) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = this.charging ? 1 : 0;
        // A null chargeType, which the three-argument constructor allows, hashes as 0.
        result = result * 31 + (this.chargeType != null ? this.chargeType.hashCode() : 0);
        result = result * 31 + this.level;
        return result;
    }

    @Override
    public String toString() {
        // Builds a new Gson instance on every call.
        return new Gson().toJson(this);
    }
}
