// Stand-in for Firebase Remote Config's setConfigSettingsAsync task (com.google.firebase:firebase-config).
package b.d.b.v;

import java.util.concurrent.Callable;

public class g implements Callable<Void> {
    private final i config;
    private final n settings;

    public g(i config, n settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.setConfigSettings(settings);
        return null;
    }
}
