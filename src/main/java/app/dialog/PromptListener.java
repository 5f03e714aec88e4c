package app.dialog;

/**
 * Base listener to default prompts.
 */
public interface PromptListener {
    // callbacks to prompt-widget
    public static interface PromptCallbacks {
        /**
         * CheckboxPrompt calls all three of these from runnables passed to runOnUiThread.
         */
        public void onNegative();

        public void onPositive();

        public void onChecked(boolean checked);
    }
}
