// Stand-in for Firebase Remote Config's reset task: clears the default, fetched and activated values and the settings.
package b.d.b.v;

import java.util.concurrent.Callable;

public class h implements Callable<Void> {
    private final com.google.firebase.remoteconfig.FirebaseRemoteConfig config;

    public h(com.google.firebase.remoteconfig.FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override
    public Void call() {
        config.reset();
        return null;
    }
}
