// Stand-in for Firebase Remote Config's setConfigSettingsAsync task (com.google.firebase:firebase-config).
package b.d.b.v;

import java.util.concurrent.Callable;

public class g implements Callable<Void> {
    private final com.google.firebase.remoteconfig.FirebaseRemoteConfig config;
    private final com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings settings;

    public g(com.google.firebase.remoteconfig.FirebaseRemoteConfig config, com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.setConfigSettings(settings);
        return null;
    }
}
