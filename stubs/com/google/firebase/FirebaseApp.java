// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common): the default app and its context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    public final Context applicationContext;
    public final String name = "[DEFAULT]";

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    // the default app of the given context's application
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // A different application context replaces the default app here, while Firebase keeps the
        // first default app once it exists.
        if (defaultApp == null || defaultApp.applicationContext != applicationContext) {
            defaultApp = new FirebaseApp(applicationContext);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    // an app here is never deleted
    public void checkNotDeleted() {
    }
}
