/*
 * confirmDelete reads the user setting and either deletes at once or shows a checkbox prompt whose
 * delete button calls performDelete. Ticking the box turns the setting off for later calls.
 * performDelete shows an applying-change snackbar, sends the ids to the gateway client and shows a
 * result snackbar when the client reports back. Both snackbar calls cast callback to
 * MappingsActivity.DeleteMappingsListener, so callback must be of that type.
 */
package app.mapping.action;

import app.util.AppHelpers;

import android.app.Activity;
import android.content.Context;

import app.dialog.PromptListener;
import app.json.JsonFormatter;
import app.service.gateway.GatewayClient;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import java.util.Collection;

/**
 * Deletes the mappings with the given ids from a server, optionally after a confirmation prompt
 * with a do-not-ask-again box.
 */
public class DeleteMappingsAction {
    public interface DeleteCallback {
    }

    public RpfApplication app;
    public Activity activity;
    public Context context;
    public GatewayClient mappingsManager;
    public String serverId;
    public Collection<String> mappingIds;
    public DeleteCallback callback;

    public DeleteMappingsAction(RpfApplication app,
                                Activity activity,
                                GatewayClient mappingsManager,
                                String serverId,
                                Collection<String> mappingIds,
                                DeleteCallback callback) {
        this.app = app;
        this.activity = activity;
        this.mappingsManager = mappingsManager;
        this.serverId = serverId;
        this.mappingIds = mappingIds;
        this.callback = callback;

        context = activity.getApplicationContext();
    }

    /**
     * Precondition: callback is a MappingsActivity.DeleteMappingsListener, or this cast throws
     * ClassCastException before any request is sent.
     */
    public final void performDelete() {
        MappingsActivity.DeleteMappingsListener listener = (MappingsActivity.DeleteMappingsListener)callback;
        // Shown before the request so that progress is visible while the gateway works.
        listener.owner.showSnackbar(MappingsActivity.SnackbarState.ApplyingChange);

        // When the request finishes, the gateway's result code goes to showResultSnackbar on the
        // same listener's owner.
        mappingsManager.deleteMappings(serverId, mappingIds, new GatewayClient.DeleteCallback() {
            @Override
            public void onFinished(GatewayClient.ResultCode resultCode) {
                ((MappingsActivity.DeleteMappingsListener)callback).owner.showResultSnackbar(resultCode);
            }
        });
    }

    /**
     * The prompt shows how many mappings will go; for example, three ids show a count of 3.
     */
    public final void confirmDelete() {
        // With confirmation turned off, the delete runs straight away and no prompt is shown.
        if (!app.userSettings().isDeleteMappingsConfirmationEnabled()) {
            performDelete();
            return;
        }


        // The checkbox starts unticked (false), and the delete and cancel labels follow it.
        AppHelpers.newCheckboxPrompt(
                activity,
                context.getString(R.string.dialog_generic__delete),
                context.getString(R.string.prompts__confirm_delete_mappings, JsonFormatter.formatInt(mappingIds.size())),
                context.getString(R.string.dialog_generic__do_not_show_next_time),
                false,
                context.getString(R.string.dialog_generic__delete),
                context.getString(R.string.dialog_generic__cancel),
                true,
                new PromptListener.PromptCallbacks() {
                    @Override
                    public void onPositive() {
                        // Only the positive button deletes; onNegative is empty, so cancelling
                        // leaves the mappings untouched.
                        performDelete();
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onChecked(boolean checked) {
                        // A ticked box means do not ask again, so the stored flag is the inverse:
                        // checked true stores false, and later confirmDelete calls skip the
                        // prompt.
                        app.userSettings().setDeleteMappingsConfirmation(!checked);
                    }
                }

        ).show();
    }
}
