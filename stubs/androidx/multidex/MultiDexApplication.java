// Stand-in for AndroidX's MultiDexApplication (androidx.multidex): one dex here, so a plain Application.
package androidx.multidex;

import android.app.Application;

/**
 * No MultiDex.install call.
 */
public class MultiDexApplication extends Application {
}
