// Stand-in for Firebase's RemoteMessage (com.google.firebase:firebase-messaging), read from the message bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    // the message: "from", data keys and "gcm.notification.*" keys
    public final Bundle b_4;

    public RemoteMessage(Bundle bundle) {
        this.b_4 = bundle;
    }

    // getData: the bundle's own keys, without the sender and Google's keys
    public Map<String, String> e() {
        Map<String, String> data = new HashMap<>();
        for (String key : b_4.keySet()) {
            Object value = b_4.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    // getNotification, null for a data-only message
    public Notification f() {
        String body = b_4.getString("gcm.notification.body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        // body
        public final String a;

        Notification(String body) {
            this.a = body;
        }
    }
}
