// Stand-in for FirebaseUI's FlowParameters (com.firebaseui:firebase-ui-auth); the stand-in sign-in needs none of its values.
package b.c.a.a.o.b;

import java.util.List;

public class b_2 {
    public b_2(String appName, List<b.c.a.a.b_2.d_2> providers, int themeId, int logoId, String termsOfServiceUrl,
            String privacyPolicyUrl, boolean enableCredentials, boolean enableHints) {
    }
}
