package app.dialog.prompt;

import android.text.Editable;
import android.text.TextWatcher;

/*
 * Watcher for input text-box.
 */
public class InputTextWatcher implements TextWatcher {
    public final InputPrompt owner;

    public InputTextWatcher(InputPrompt owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Example with defaultText "abc", requireChange true and allowEmpty false: "abc" disables OK,
     * "" disables it, and "abd" enables it. A null defaultText never equals the text, so the input
     * always counts as changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // determine if input has changed
        boolean unchanged = s.toString().equals(owner.data.defaultText);

        // determine if empty
        boolean empty = (s.toString().length() == 0);

        // disable ok if input has not changed (if change is required) OR if
        // input is empty (if empty is not allowed)
        if ((owner.requireChange && unchanged) || (!owner.allowEmpty && empty)) {
            InputPrompt.setPositiveEnabled(owner, false);
        }
        // otherwise enable
        else {
            InputPrompt.setPositiveEnabled(owner, true);
        }
    }
}
