/*
 * Re-runs the activity's save-button check after every edit of a watched field; the before and
 * during callbacks do nothing.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixtaria.rpf_app.ui.activities.MappingInputActivity;

/*
 * Watcher for the mapping input fields: every change re-evaluates the save button.
 */
public class MappingTextWatcher implements TextWatcher {
    public final MappingInputActivity activity;

    public MappingTextWatcher(MappingInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A static call with the stored activity passed in, so the activity given to the
        // constructor decides which screen is refreshed.
        MappingInputActivity.refreshSaveState(activity);
    }
}
