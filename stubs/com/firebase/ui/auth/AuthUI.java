// Stand-in for FirebaseUI's AuthUI (com.firebaseui:firebase-ui-auth), over the FirebaseAuth stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private final com.google.firebase.FirebaseApp app;

    private AuthUI(com.google.firebase.FirebaseApp app) {
        this.app = app;
    }

    // getInstance, for the default app
    public static AuthUI c() {
        return new AuthUI(com.google.firebase.FirebaseApp.getInstance());
    }

    // the app this AuthUI signs in to
    public static com.google.firebase.FirebaseApp a(AuthUI authUi) {
        return authUi.app;
    }

    // signOut
    public Task<Void> a(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    // createSignInIntentBuilder
    public e_2 a() {
        return new e_2(this);
    }

    // IdpConfig: a sign-in provider
    public static class d_2 {
        // providerId
        public final String b_4;

        public d_2(String providerId) {
            this.b_4 = providerId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof d_2 && b_4.equals(((d_2) o).b_4);
        }

        @Override
        public int hashCode() {
            return b_4.hashCode();
        }

        // IdpConfig.Builder
        public abstract static class b_3 {
            // params
            public final Bundle b_4 = new Bundle();
            private final String providerId;

            protected b_3(String providerId) {
                this.providerId = providerId;
            }

            // build
            public d_2 a() {
                return new d_2(providerId);
            }
        }

        // EmailBuilder
        public static class c_2 extends b_3 {
            public c_2() {
                super("password");
            }
        }
    }

    // SignInIntentBuilder
    public static class e_2 {
        public final AuthUI this$0;
        public final AuthUI this$0$;
        // providers
        public final List<d_2> c = new ArrayList<>();
        // theme
        public int b_4;
        // logo, none by default
        public int a = -1;
        // terms-of-service and privacy-policy urls
        public String d;
        public String e;
        // credential selector and hints enabled
        public boolean f = true;
        public boolean g = true;

        e_2(AuthUI authUi) {
            this.this$0 = authUi;
            this.this$0$ = authUi;
        }
    }
}
