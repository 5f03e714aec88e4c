// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common): the default app and its context.
package b.d.b;

import android.content.Context;

public class d_2 {
    private static d_2 defaultApp;

    // applicationContext
    public final Context a_5;
    // name
    public final String b_4 = "[DEFAULT]";

    private d_2(Context applicationContext) {
        this.a_5 = applicationContext;
    }

    // initializeApp: the default app of the given context's application
    public static synchronized d_2 a(Context context) {
        Context applicationContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (defaultApp == null || defaultApp.a_5 != applicationContext) {
            defaultApp = new d_2(applicationContext);
        }
        return defaultApp;
    }

    public static synchronized d_2 getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    // checkNotDeleted: an app here is never deleted
    public void a() {
    }
}
