// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common): the default app and its context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    // applicationContext
    public final Context a_5;
    // name
    public final String b_4 = "[DEFAULT]";

    private FirebaseApp(Context applicationContext) {
        this.a_5 = applicationContext;
    }

    // initializeApp: the default app of the given context's application
    public static synchronized FirebaseApp a(Context context) {
        Context applicationContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (defaultApp == null || defaultApp.a_5 != applicationContext) {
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

    // checkNotDeleted: an app here is never deleted
    public void a() {
    }
}
