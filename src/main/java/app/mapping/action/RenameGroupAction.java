/*
 * showDialog posts an input prompt, prefilled with the old name, to the UI thread. Apply stores
 * the entered text in newName, shows an applying-change snackbar and calls the gateway client. The
 * client's result goes to a RenameResultListener. Both that listener and onApply cast callback to
 * MappingsRenameListener, so callback must be of that type.
 */
package app.mapping.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.dialog.PromptDialog;
import app.dialog.prompt.InputDialogRunnable;
import app.dialog.prompt.InputPrompt;
import app.service.gateway.GatewayClient;
import app.ui.listeners.MappingsRenameListener;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

/**
 * Asks for a new name and sends the rename through renameGroup with the server id and the old and
 * new names.
 */
public class RenameGroupAction {
    public interface RenameCallback {
    }

    public RpfApplication app;
    public Activity activity;
    public Context context;
    public GatewayClient mappingsManager;
    public String serverId;
    /**
     * oldName is both the prompt's starting text and the name sent to renameGroup; newName is set
     * only in onApply.
     */
    public String oldName;
    public String newName;
    public RenameCallback callback;

    public RenameGroupAction(RpfApplication app,
                             Activity activity,
                             final View layout,
                             GatewayClient mappingsManager,
                             String serverId,
                             String oldName,
                             RenameCallback callback) {
        this.app = app;
        this.activity = activity;
        this.mappingsManager = mappingsManager;
        this.serverId = serverId;
        this.oldName = oldName;
        this.callback = callback;

        context = activity.getApplicationContext();
    }

    public final void showDialog() {
        // Arguments: activity, title, no message (null), starting text oldName, the apply and
        // cancel labels, then two flags read by InputPrompt.
        InputPrompt prompt = new InputPrompt(
                activity,
                context.getString(R.string.dialog__rename_group__title),
                null,
                oldName,
                context.getString(R.string.dialog_generic__apply),
                context.getString(R.string.dialog_generic__cancel),
                false,
                true,
                new PromptDialog.PromptDialogCallback() {
                    @Override
                    public void onApply(String str) {
                        if (str.isEmpty()) {
                        }
                        // Kept in a field rather than a local, so the entered name stays on the
                        // action after this callback returns.
                        newName = str;

                        if (oldName.isEmpty()) {
                        }

                        if (newName.isEmpty()) {
                        }

                        // Precondition: callback is a MappingsRenameListener, or this cast throws
                        // ClassCastException and no rename is sent.
                        MappingsRenameListener listener = (MappingsRenameListener)callback;
                        listener.activity.showSnackbar(MappingsActivity.SnackbarState.ApplyingChange);

                        // RenameGroupAction.this, not the anonymous callback, is passed so that
                        // the result listener can reach callback for the result snackbar.
                        mappingsManager.renameGroup(serverId, oldName, newName, new RenameResultListener(RenameGroupAction.this));
                    }

                    public void onCancel() {
                    }
                });
        // Posting through runOnUiThread lets showDialog be called from any thread.
        prompt.activity.runOnUiThread(new InputDialogRunnable(prompt));
    }
}
