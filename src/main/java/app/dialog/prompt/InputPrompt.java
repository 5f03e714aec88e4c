package app.dialog.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextWatcher;

import app.dialog.PromptDialog;

/**
 * Prompt user using default alert dialog with some text-input.
 * <br/>
 * Makes following assumptions:
 * <ul>
 * <li>Dialog upto 2 options: positive and negative</li>
 * </ul>
 */
public class InputPrompt implements PromptDialog {

    /**
     * Asserts run only when assertions are enabled, and otherwise nothing is checked. Title,
     * message and negative text may be null but not empty.
     */
    public InputPrompt(Activity activity, String title, String message, String defaultText, String positiveButtonText,
            String negativeButtonText, boolean allowEmpty, boolean requireChange, PromptDialogCallback callback) {
        // checks
        assert (activity != null);
        assert (title == null || !title.isEmpty());
        assert (message == null || !message.isEmpty());
        assert (callback != null);
        assert (negativeButtonText == null || !negativeButtonText.isEmpty());

        // init
        this.activity = activity;
        this.callback = callback;
        data = new InputData();
        data.title = title;
        data.message = message;
        data.defaultText = defaultText;
        data.positiveText = positiveButtonText;
        data.negativeText = negativeButtonText;
        this.allowEmpty = allowEmpty;
        this.requireChange = requireChange;
    }

    public InputData data;

    public Activity activity;

    public PromptDialogCallback callback;

    public AlertDialog dialog;

    public boolean allowEmpty;

    public boolean requireChange;

    /**
     * This initializer runs before the constructor body. The watcher reads owner fields only when
     * text changes, after construction.
     */
    public TextWatcher watcher = new InputTextWatcher(this);

    /**
     * Enable/disable positive button of input dialog. MUST be called from UI
     * thread (or within runnable posted to UI thread).
     *
     * @param prompt to enable/disable positive button
     * @param enabled true to enable positive button
     */
    public static void setPositiveEnabled(InputPrompt prompt, boolean enabled) {
        // dialog is set only by builder.show() in InputDialogRunnable, so calling this earlier
        // throws NullPointerException.
        prompt.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
    }

    public class InputData {
        public String title;

        public String message;

        public String defaultText;

        public String positiveText;

        public String negativeText;
    }
}
