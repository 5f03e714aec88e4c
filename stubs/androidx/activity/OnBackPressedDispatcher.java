// Stand-in for AndroidX activity's OnBackPressedDispatcher (androidx.activity:activity).
package androidx.activity;

public final class OnBackPressedDispatcher {
    private final Runnable fallbackOnBackPressed;

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    /**
     * Always runs the fallback; the library first tries enabled callbacks.
     */
    public void onBackPressed() {
        fallbackOnBackPressed.run();
    }
}
