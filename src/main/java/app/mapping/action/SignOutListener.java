/*
 * Passes prompt outcomes to SignOutController: confirming finishes the activity, cancelling does
 * nothing, and the checkbox updates the confirmation setting.
 */
package app.mapping.action;

import app.dialog.PromptListener;

public class SignOutListener implements PromptListener.PromptCallbacks {
    public final SignOutController controller;

    public SignOutListener(SignOutController controller) {
        this.controller = controller;
    }

    @Override
    public void onPositive() {
        controller.finish();
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onChecked(boolean checked) {
        final boolean disableConfirm = checked;
        // The checkbox means "do not show", so the setting is stored as its negation; for example,
        // checked true stores false and later sign-outs skip the prompt.
        controller.app.userSettings().setSignOutConfirmation(!disableConfirm);
    }
}
