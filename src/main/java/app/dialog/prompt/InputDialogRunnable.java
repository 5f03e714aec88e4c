package app.dialog.prompt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.resources2.IdResources;
import app.resources2.LayoutResources;

/**
 * Runnable to show dialog.
 */
public class InputDialogRunnable implements Runnable {
    public final InputPrompt owner;

    public InputDialogRunnable(InputPrompt owner) {
        this.owner = owner;
    }

    /**
     * This inflates views and shows a dialog, so it must run on the UI thread.
     */
    public void run() {
        // get view
        View view = View.inflate(owner.activity, LayoutResources.dialog_generic_simple_input__addon_views, null);

        // init text view
        EditText editText =
                (EditText)view.findViewById(IdResources.dialog_generic_simple_input__addon_views__edittext);
        if (owner.data.defaultText != null) {
            editText.setText(owner.data.defaultText);
        }
        // This must stay after setText. Attaching the watcher earlier would fire afterTextChanged
        // while owner.dialog is still null.
        editText.addTextChangedListener(owner.watcher);
        editText.requestFocus();

        // init alertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);

        // init title
        builder.setTitle(owner.data.title);

        // init message (if any)
        if (owner.data.message != null) {
            builder.setMessage(owner.data.message);
        }

        // select addon view
        builder.setView(view);

        // positive button
        if (owner.data.positiveText != null) {
            // With no positive text there is no button to submit input, and only negative or
            // cancel remains.
            builder.setPositiveButton(owner.data.positiveText, new InputPositiveListener(this, editText));
        }

        // negative button
        if (owner.data.negativeText != null) {
            // With no negative text this button and its onCancel callback are absent.
            builder.setNegativeButton(owner.data.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // cancel dialog
                    dialog.cancel();

                    // post to main looper to invoke delegate
                    owner.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            owner.callback.onCancel();
                        }
                    });
                }
            });
        }

        // create and show dialog
        owner.dialog = builder.show();

        // disable positive button until input changes (if a change is required)
        if (owner.requireChange) {
            // getButton returns the button only after show(), so this must follow builder.show().
            // The watcher fires only on edits, so this sets the initial state.
            InputPrompt.setPositiveEnabled(owner, false);
        }
    }
}
