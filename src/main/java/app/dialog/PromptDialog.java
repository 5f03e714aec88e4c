package app.dialog;

/**
 * Base interface for prompts (not checkbox prompt).
 */
public interface PromptDialog {

    // callback to prompt-widget
    public static interface PromptDialogCallback {
        void onApply(String text);

        void onCancel();
    }
}
