// Stand-in for AndroidX appcompat's AppCompatSpinner (androidx.appcompat.widget).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatSpinner extends android.widget.Spinner {
    /**
     * Only the inflation constructor, unlike the library's several.
     */
    public AppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
