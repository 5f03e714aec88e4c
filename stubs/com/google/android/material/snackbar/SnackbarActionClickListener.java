// Stand-in for the click listener that Material's Snackbar.setAction puts on the action view (an anonymous class there): runs the action, then dismisses the bar.
package com.google.android.material.snackbar;

import android.view.View;

public class SnackbarActionClickListener implements View.OnClickListener {
    private final Snackbar snackbar;
    private final View.OnClickListener action;

    public SnackbarActionClickListener(Snackbar snackbar, View.OnClickListener action) {
        this.snackbar = snackbar;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.onClick(view);
        snackbar.dismiss();
    }
}
