package app.mapping.action;

import app.mapping.dialog.WarningDialog;

public class DeleteContinue implements WarningDialog.ContinueCallback {
    public final DeleteMappingsAction owner;

    public DeleteContinue(DeleteMappingsAction owner) {
        this.owner = owner;
    }

    /**
     * Goes on to the delete confirmation once the warning is accepted.
     */
    @Override
    public void onContinue() {
        owner.confirmDelete();
    }
}
