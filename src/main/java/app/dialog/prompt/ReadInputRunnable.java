package app.dialog.prompt;

import app.dialog.PromptDialog;

/**
 * Reads input and invokes {@link PromptDialog.PromptDialogCallback#onApply(String)}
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
        // The text is read when this runs, not at click time.
        text = listener.editText.getText().toString();
        callback.onApply(text);
    }
}
