package app.dialog.prompt;

import app.dialog.PromptDialog;
import app.mapping.action.TextInputCallbacks;

/**
 * Reads input and invokes {@link TextInputCallbacks#onTextEntered(String)}
 */
public class ReadInputRunnable implements Runnable {
    public final InputPositiveListener listener;

    public ReadInputRunnable(InputPositiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String text;
        PromptDialog.PromptDialogCallback callback;
        callback = listener.runnable.owner.callback;
        // The text is read when this runs, not at click time. The callback must implement
        // TextInputCallbacks, or the cast throws ClassCastException.
        text = listener.text.getText().toString();
        ((TextInputCallbacks)callback).onTextEntered(text);
    }
}
