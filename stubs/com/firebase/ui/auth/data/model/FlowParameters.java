// Stand-in for FirebaseUI's FlowParameters (com.firebaseui:firebase-ui-auth); the stand-in sign-in needs none of its values.
package com.firebase.ui.auth.data.model;

import com.firebase.ui.auth.AuthUI;

import java.util.List;

public class FlowParameters {
    /**
     * Keeps none of its arguments, unlike the library.
     */
    public FlowParameters(String appName, List<AuthUI.IdpConfig> providers, int themeId, int logoId, String termsOfServiceUrl,
            String privacyPolicyUrl, boolean enableCredentials, boolean enableHints) {
    }
}
