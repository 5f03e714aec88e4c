/*
 * Describes one request from a sender to a recipient with up to two string arguments, stored under
 * numbered Firebase keys. The sending constructors stamp an id from AppHelpers.newRequestId(from)
 * and the current wall-clock time. The no-argument constructor leaves every field empty or zero
 * for the mapper to fill. equals and hashCode cover all six fields and tolerate nulls, so the id
 * and time take part in identity.
 */
package com.ixtaria.rpf_app.core.helpers.messaging.pojos;

import app.util.AppHelpers;

import com.google.firebase.database.PropertyName;
import com.google.gson.Gson;

public class MessagingRequest {
    @PropertyName("1 id")
    public String id;

    @PropertyName("2 from")
    public String from;

    @PropertyName("3 to")
    public String to;

    @PropertyName("4 arg1")
    public String arg1;

    @PropertyName("5 arg2")
    public String arg2;

    @PropertyName("6 ts")
    public long ticks_ms;

    /**
     * Empty strings and 0 rather than null, so a request read with missing keys still has non-null
     * fields.
     */
    public MessagingRequest(){
        id = "";
        from = "";
        to = "";
        arg1 = "";
        arg2 = "";
        ticks_ms = 0;
    }

    public MessagingRequest(final String from, final String to, final String arg1) {
        // These checks run only when the JVM has assertions enabled, and then an empty from or to
        // raises AssertionError; with assertions disabled, neither value is checked.
        assert (!from.isEmpty());
        assert (!to.isEmpty());
        // The id is derived from the sender passed in.
        this.id = AppHelpers.newRequestId(from);
        this.from = from;
        this.to = to;
        this.arg1 = arg1;
        this.arg2 = "";
        // Wall-clock milliseconds since the epoch at the moment the request is built.
        this.ticks_ms = System.currentTimeMillis();
    }
    /**
     * Same as the three-argument form except that arg2 is set instead of left as "".
     */
    public MessagingRequest(final String from, final String to, final String arg1, final String arg2) {
        assert (!from.isEmpty());
        assert (!to.isEmpty());
        this.id = AppHelpers.newRequestId(from);
        this.from = from;
        this.to = to;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.ticks_ms = System.currentTimeMillis();
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclasses compare equal, unlike the getClass test used by the db
        // classes.
        if (!(o instanceof MessagingRequest)) return false;
        MessagingRequest that = (MessagingRequest) o;
        if (ticks_ms != that.ticks_ms) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (to != null ? !to.equals(that.to) : that.to != null) return false;
        if (arg1 != null ? !arg1.equals(that.arg1) : that.arg1 != null) return false;
        return !(arg2 != null ? !arg2.equals(that.arg2) : that.arg2 != null);
    }
    @Override public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (arg1 != null ? arg1.hashCode() : 0);
        result = 31 * result + (arg2 != null ? arg2.hashCode() : 0);
        // Folds the 64-bit time into an int by XORing its high and low halves; for ticks_ms = 2^32
        // + 1 the XOR gives 2^32, which casts to 0.
        result = 31 * result + (int) (ticks_ms ^ (ticks_ms >>> 32));
        return result;
    }

    @Override
    public String toString() {return new Gson().toJson(this);}
}
