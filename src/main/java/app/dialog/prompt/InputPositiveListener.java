/*
 * Dismisses the input prompt on its positive button, then posts a ReadInputRunnable to the UI
 * thread, which reads this listener's EditText and passes the text to the owner's onApply
 * callback.
 */
package app.dialog.prompt;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Positive button listener.
 */
public class InputPositiveListener implements DialogInterface.OnClickListener {
    /**
     * Gives access to the owning InputPrompt, whose activity and callback are used.
     */
    public final InputDialogRunnable runnable;

    public final EditText editText;

    public InputPositiveListener(InputDialogRunnable runnable, EditText editText) {
        this.runnable = runnable;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // dismiss
        dialog.dismiss();

        // post to UI thread
        runnable.owner.activity.runOnUiThread(new ReadInputRunnable(this));

    }
}
