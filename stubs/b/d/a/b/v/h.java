// Stand-in for Material Snackbar's action click wrapper: runs the action, then dismisses the bar.
package b.d.a.b.v;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class h implements View.OnClickListener {
    private final Snackbar snackbar;
    private final View.OnClickListener action;

    public h(Snackbar snackbar, View.OnClickListener action) {
        this.snackbar = snackbar;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.onClick(view);
        snackbar.b();
    }
}
