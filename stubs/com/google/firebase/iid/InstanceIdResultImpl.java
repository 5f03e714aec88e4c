// Stand-in for Firebase's InstanceIdResult implementation (com.google.firebase:firebase-iid).
package com.google.firebase.iid;

class InstanceIdResultImpl implements InstanceIdResult {
    private final String token;

    InstanceIdResultImpl(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }
}
