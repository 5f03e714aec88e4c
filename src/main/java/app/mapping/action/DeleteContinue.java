/*
 * A continue callback for the warning dialog; it opens the rename prompt of the RenameGroupAction
 * it holds.
 */
package app.mapping.action;

import app.mapping.dialog.WarningDialog;

public class DeleteContinue implements WarningDialog.ContinueCallback {
    public final RenameGroupAction owner;

    public DeleteContinue(RenameGroupAction owner) {
        this.owner = owner;
    }

    @Override
    public void onContinue() {
        owner.showDialog();
    }
}
