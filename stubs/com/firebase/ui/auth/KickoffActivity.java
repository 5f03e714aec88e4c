// Stand-in for FirebaseUI's sign-in screen (com.firebaseui:firebase-ui-auth): signs in the account named by the system property rpf.auth.account.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class KickoffActivity extends Activity {

    public static Intent createIntent(Context context, FlowParameters flowParameters) {
        // Ignores flowParameters; the library puts them in the intent.
        return new Intent(context, KickoffActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("rpf.auth.account", "test.user@example.com");
        // The same account always gets the same uid, so two phones of one account share its data.
        String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        FirebaseAuth.getInstance().signIn(new FirebaseUser(uid, email, email.split("@")[0]));
        // No response data comes back, unlike the library's IdpResponse extras.
        setResult(RESULT_OK);
        finish();
    }
}
