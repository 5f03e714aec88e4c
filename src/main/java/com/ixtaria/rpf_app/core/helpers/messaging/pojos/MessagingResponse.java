/*
 * Carries the reply to a request: sender, recipient, the request id it answers, a Success/Error
 * code and two string payloads, with Gson JSON for toString. It has no @PropertyName annotations,
 * so any Firebase mapping of it uses the plain field names. equals and hashCode cover all six
 * fields and treat two nulls as equal.
 */
package com.ixtaria.rpf_app.core.helpers.messaging.pojos;

import com.google.gson.Gson;

public class MessagingResponse {
    public String from;
    public String to;
    public String reqId;
    public Code code;
    public String data1;
    public String data2;

    public MessagingResponse(){
        from = "";
        to = "";
        reqId = "";
        // Defaults to Error, so a response whose code is never set reads as a failure.
        code = Code.Error;
        data1 = "";
        data2 = "";
    }

    public MessagingResponse(final String from, final String to, final String reqId, Code code, final String data1, final String data2) {
        this.from = from;
        this.to = to;
        this.reqId = reqId;
        this.code = code;
        this.data1 = data1;
        this.data2 = data2;
    }

    public enum Code {Success, Error}

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessagingResponse)) return false;
        MessagingResponse response = (MessagingResponse) o;
        if (from != null ? !from.equals(response.from) : response.from != null) return false;
        if (to != null ? !to.equals(response.to) : response.to != null) return false;
        if (reqId != null ? !reqId.equals(response.reqId) : response.reqId != null) return false;
        // Enum constants are compared by reference, which also makes two null codes equal.
        if (code != response.code) return false;
        if (data1 != null ? !data1.equals(response.data1) : response.data1 != null) return false;
        return !(data2 != null ? !data2.equals(response.data2) : response.data2 != null);
    }
    @Override public int hashCode() {
        int result = from != null ? from.hashCode() : 0;
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (reqId != null ? reqId.hashCode() : 0);
        // An enum's hashCode is its identity hash, so this value can change between JVM runs and
        // should not be stored.
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (data1 != null ? data1.hashCode() : 0);
        result = 31 * result + (data2 != null ? data2.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {return new Gson().toJson(this);}
}
