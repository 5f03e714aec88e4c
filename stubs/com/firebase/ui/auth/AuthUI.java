// Stand-in for FirebaseUI's AuthUI (com.firebaseui:firebase-ui-auth), over the FirebaseAuth stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    // the app this AuthUI signs in to
    public final FirebaseApp mApp;

    private AuthUI(FirebaseApp app) {
        this.mApp = app;
    }

    // for the default app
    public static AuthUI getInstance() {
        // Builds a new AuthUI per call; the library keeps one per FirebaseApp.
        return new AuthUI(FirebaseApp.getInstance());
    }

    public Task<Void> signOut(Context context) {
        // Only signs out of FirebaseAuth and returns a completed task; the library also signs out
        // of other providers and completes later.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder(this);
    }

    // a sign-in provider
    public static class IdpConfig {
        private final String mProviderId;

        public IdpConfig(String providerId) {
            this.mProviderId = providerId;
        }

        public String getProviderId() {
            return mProviderId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IdpConfig && mProviderId.equals(((IdpConfig) o).mProviderId);
        }

        @Override
        public int hashCode() {
            return mProviderId.hashCode();
        }

        public abstract static class Builder {
            private final Bundle mParams = new Bundle();
            private final String mProviderId;

            protected Builder(String providerId) {
                this.mProviderId = providerId;
            }

            public Bundle getParams() {
                return mParams;
            }

            public IdpConfig build() {
                // The params bundle is dropped; the library's IdpConfig keeps it.
                return new IdpConfig(mProviderId);
            }
        }

        public static class EmailBuilder extends Builder {
            public EmailBuilder() {
                super("password");
            }
        }
    }

    public static class SignInIntentBuilder {
        // the AuthUI that made this builder
        public final AuthUI authUi;
        public final List<IdpConfig> mProviders = new ArrayList<>();
        public int mTheme;
        // none by default
        public int mLogo = -1;
        public String mTosUrl;
        public String mPrivacyPolicyUrl;
        // credential selector and hints enabled
        public boolean mEnableCredentials = true;
        public boolean mEnableHints = true;

        SignInIntentBuilder(AuthUI authUi) {
            this.authUi = authUi;
        }
    }
}
