/*
 * Ends the current activity with result code 3, either at once or after a confirmation prompt that
 * has a "do not show next time" checkbox. signOut reads the user setting to choose the path; on
 * the prompt path, a SignOutListener receives the outcome and calls back into finish when the user
 * confirms.
 */
package app.mapping.action;

import app.util.AppHelpers;

import android.app.Activity;
import android.content.Context;

import app.dialog.prompt.CheckboxPrompt;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;

public class SignOutController {
    public RpfApplication app;
    public Activity activity;
    public Context context;

    public SignOutController(RpfApplication app, Activity activity) {
        this.app = app;
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * Triggers the sign-out. If configured, the user will be asked for confirmation first.
     */
    public void signOut() {
        // read preference to see if confirmation is wanted
        final boolean confirmationNeeded = app.userSettings().isSignOutConfirmationEnabled();
        // With confirmation turned off, the activity finishes right away; the return keeps the
        // prompt from being built as well.
        if (!confirmationNeeded) {
            finish();
            return;
        }

        // The listener handles the confirm button and the checkbox state, so the prompt does not
        // need to keep a reference to it.
        CheckboxPrompt dialog = AppHelpers.newCheckboxPrompt(this.activity,
                context.getString(R.string.dialog_generic__sign_out),
                context.getString(R.string.prompts__confirm_sign_out),
                context.getString(R.string.dialog_generic__do_not_show_next_time),
                false,
                context.getString(R.string.dialog_generic__sign_out),
                context.getString(R.string.dialog_generic__cancel),
                true, new SignOutListener(this));
        dialog.show();

    }

    /**
     * Invoked by {@link SignOutListener}
     */
    public final void finish() {
        // The result is set before finish so that it reaches the activity that started this one.
        this.activity.setResult(3);
        activity.finish();
    }
}
