package app.mapping.action;

import app.mapping.dialog.WarningDialog;

public class RenameContinue implements WarningDialog.ContinueCallback {
    public final RenameGroupAction owner;

    public RenameContinue(RenameGroupAction owner) {
        this.owner = owner;
    }

    /**
     * Opens the rename dialog once the warning is accepted.
     */
    @Override
    public void onContinue() {
        owner.showDialog();
    }
}
