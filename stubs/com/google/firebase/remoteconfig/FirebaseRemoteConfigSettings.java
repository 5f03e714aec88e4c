// Stand-in for Firebase's FirebaseRemoteConfigSettings (com.google.firebase:firebase-config).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;

    public FirebaseRemoteConfigSettings(b_2 builder, Object unused) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    // Builder
    public static class b_2 {
        // 12 hours, the SDK's default
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        // setMinimumFetchIntervalInSeconds
        public b_2 a(long seconds) {
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }
    }
}
