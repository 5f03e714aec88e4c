/*
 * Shows a checkbox warning about mappings created by software and passes the OK click to a
 * ContinueCallback such as ClearDataContinue or DeleteContinue. Ticking the do-not-show box stores
 * the inverse of the tick as the software-mappings warning setting. No negative label is given
 * (null), and onNegative does nothing, so leaving the prompt any other way continues nothing.
 */
package app.mapping.dialog;

import app.util.AppHelpers;

import android.app.Activity;
import android.content.Context;

import app.dialog.PromptListener;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;

public class WarningDialog {
    /**
     * The single method runs when the user accepts the warning; implementations forward it to
     * their owner's next step.
     */
    public interface ContinueCallback {
        void onContinue();
    }

    public RpfApplication app;
    public Context                                  context;
    public Activity activity;
    public ContinueCallback continueCallback;

    public WarningDialog(RpfApplication app, Activity activity, ContinueCallback continueCallback) {
        this.app = app;
        this.activity = activity;
        this.continueCallback = continueCallback;

        // The application context is used for string lookups; the prompt itself is built on the
        // activity.
        context = activity.getApplicationContext();
    }

    /**
     * continueCallback runs only from the positive button.
     */
    public void show() {
        AppHelpers.newCheckboxPrompt(
                activity,
                context.getString(R.string.dialog_generic__warning),
                context.getString(R.string.prompts__warning__software_created_mappings__message),
                context.getString(R.string.dialog_generic__do_not_show_next_time),
                false,
                context.getString(R.string.dialog_generic__ok),
                null, true,
                new PromptListener.PromptCallbacks() {
                    @Override
                    public void onPositive() {
                        continueCallback.onContinue();
                    }

                    @Override
                    public void onChecked(boolean checked) {
                        // A ticked box means stop warning, so checked true stores false.
                        app.userSettings().setSoftwareMappingsWarning(!checked);
                    }

                    @Override
                    public void onNegative() {
                    }
                }

        ).show();
    }
}
