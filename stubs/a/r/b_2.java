// Stand-in for AndroidX's MultiDexApplication (androidx.multidex): one dex here, so a plain Application.
package a.r;

import android.app.Application;

public class b_2 extends Application {
}
