package app.dialog.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import app.dialog.PromptListener;
import app.resources2.IdResources;
import app.resources2.LayoutResources;

/**
 * Prompt user using default alert alertDialog with checkbox prompt.
 *
 * <br/>
 * Makes following assumptions:
 * <ul>
 * <li>alertDialog upto 3 options: positive, negative and checkbox</li>
 * <li>Only one checkbox at a time</li>
 * </ul>
 */
public class CheckboxPrompt implements PromptListener {
    public PromptData data;
    public Activity activity;
    /**
     * This is the initial checkbox state from checkboxDefault. Clicks report the new state to the
     * listener but never write it back here, so a later show() starts from the original default.
     */
    public boolean checked;
    /**
     * When true, a back press cancels the dialog. The cancel listener is empty, so no listener
     * callback fires in that case.
     */
    public boolean cancelable;
    public PromptCallbacks listener;

    public CheckboxPrompt(final Activity activity, final String title, final String message,
            final String checkboxText, final boolean checkboxDefault, final String positiveButtonText,
            final String negativeButtonText, boolean cancelable, final PromptCallbacks listener) {
        // init
        this.activity = activity;
        this.listener = listener;
        data = new PromptData();
        data.title = title;
        data.message = message;
        data.checkboxText = checkboxText;
        data.positiveText = positiveButtonText;
        data.negativeText = negativeButtonText;
        this.cancelable = cancelable;
        this.checked = checkboxDefault;
    }

    /**
     * All view work goes through runOnUiThread, so show() may be called from any thread. Each
     * call builds a new dialog.
     */
    public void show() {
        // post to main looper to show-ui
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // get view
                View view = View.inflate(activity, LayoutResources.dialog_generic_checkbox_prompt__checkbox_view,
                        null);

                // init checkbox
                final CheckBox checkBox =
                        (CheckBox)view.findViewById(IdResources.dialog_generic_checkbox_prompt__checkbox_view__checkbox);
                checkBox.setText(data.checkboxText);
                checkBox.setChecked(checked);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // post to main looper to invoke delegate
                        final boolean checked = checkBox.isChecked();
                        // The state is read at click time and captured, so the callback reports
                        // the value this click produced even if the box changes again before the
                        // runnable runs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onChecked(checked);
                            }
                        });
                    }
                });

                // init
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // title
                builder.setTitle(data.title);

                // set message (if any) and view
                builder.setMessage(data.message).setView(view)

                // cancellable?
                        .setCancelable(cancelable)

                        // positive button
                        .setPositiveButton(data.positiveText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // dismiss, unlike cancel, does not fire the OnCancelListener, so
                                // onPositive is the only callback for this button.
                                dialog.dismiss();

                                // post to main looper to invoke delegate
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onPositive();
                                    }
                                });
                            }
                        })

                        // negative button
                        .setNegativeButton(data.negativeText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // cancel also fires the empty OnCancelListener, so onNegative is
                                // still the only callback for this button.
                                dialog.cancel();

                                // post to main looper to invoke delegate
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onNegative();
                                    }
                                });
                            }
                        })

                        // cancel listener
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Back-press cancellation also ends up here. Because this is empty,
                            // the listener hears nothing when the user backs out.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // do nothing
                            }
                        })

                        // show
                        .show();
            }
        });
    }

    /**
     * Holds the display strings exactly as they were passed to the constructor. Null values go to
     * the builder unchanged.
     */
    public class PromptData {
        public String title;

        public String message;

        public String checkboxText;

        public String positiveText;

        public String negativeText;
    }
}
