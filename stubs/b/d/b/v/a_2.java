// Stand-in for Firebase Remote Config's setDefaultsAsync's continuation from the stored defaults to Void (com.google.firebase:firebase-config).
package b.d.b.v;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

public final class a_2 {
    public static final SuccessContinuation<com.google.firebase.remoteconfig.internal.ConfigContainer, Void> a = configs -> Tasks.forResult(null);

    private a_2() {
    }
}
