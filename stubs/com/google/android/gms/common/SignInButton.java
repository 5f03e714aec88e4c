// Stand-in for Play services' SignInButton (com.google.android.gms:play-services-base).
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;
    public static final int SIZE_ICON_ONLY = 2;
    private final Button button;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setOnClickListener(view -> performClick());
        addView(button);
        setSize(SIZE_STANDARD);
    }

    public void setSize(int size) {
        // Only relabels the inner button; the library restyles it.
        button.setText(size == SIZE_WIDE ? "Sign in with Google" : size == SIZE_STANDARD ? "Sign in" : "G");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }
}
