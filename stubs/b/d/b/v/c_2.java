// Stand-in for Firebase Remote Config's fetchAndActivate continuation (com.google.firebase:firebase-config).
package b.d.b.v;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

public class c_2 implements SuccessContinuation<Void, Boolean> {
    private final com.google.firebase.remoteconfig.FirebaseRemoteConfig config;

    public c_2(com.google.firebase.remoteconfig.FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        return config.a();
    }
}
