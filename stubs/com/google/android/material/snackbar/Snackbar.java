// Stand-in for Material's Snackbar (com.google.android.material:material).
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    // the bar
    public final FrameLayout view;
    public boolean hasAction;
    private final ViewGroup parent;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::dismiss;
    private boolean shown;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        SnackbarContentLayout content = new SnackbarContentLayout(parent.getContext(), null);
        content.getMessageView().setText(text);
        view = new FrameLayout(parent.getContext());
        view.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
        view.addView(content);
    }

    // the bar goes into the activity's content frame above the view, else the outermost frame
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = null;
        // CoordinatorLayout parents are not looked for, and with no frame at all the constructor
        // throws NullPointerException, where the library throws IllegalArgumentException.
        for (ViewParent p = view instanceof ViewGroup ? (ViewGroup) view : view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof FrameLayout) {
                if (((View) p).getId() == android.R.id.content) {
                    return new Snackbar((ViewGroup) p, text, duration);
                }
                fallback = (ViewGroup) p;
            }
        }
        return new Snackbar(fallback, text, duration);
    }

    public View getView() {
        return view;
    }

    /**
     * No manager queue or animation: several bars can show at once, while the library shows one at
     * a time.
     */
    public void show() {
        if (!shown) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            shown = true;
        }
        handler.removeCallbacks(timeout);
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(timeout, duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(timeout);
        if (shown) {
            parent.removeView(view);
            shown = false;
        }
    }

    public boolean isShown() {
        return shown;
    }
}
