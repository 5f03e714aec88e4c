// Stand-in for Firebase's InstanceIdResult implementation (com.google.firebase:firebase-iid).
package com.google.firebase.iid;

public class InstanceIdResultImpl implements InstanceIdResult {
    // token
    public final String a;

    public InstanceIdResultImpl(String token) {
        this.a = token;
    }
}
