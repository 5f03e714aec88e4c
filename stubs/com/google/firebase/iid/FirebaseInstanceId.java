// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid): one random id per process, the install here.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String id = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Completes at once with a locally made token, not a server-issued one.
        return Tasks.forResult(new InstanceIdResultImpl("token-" + id));
    }
}
