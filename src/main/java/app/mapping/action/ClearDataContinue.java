/*
 * Adapts a delete action to the warning dialog's continue callback: accepting the warning calls
 * owner.confirmDelete(), which may still show its own prompt.
 */
package app.mapping.action;

import app.mapping.dialog.WarningDialog;

public class ClearDataContinue implements WarningDialog.ContinueCallback {
    public final DeleteMappingsAction owner;

    public ClearDataContinue(DeleteMappingsAction owner) {
        this.owner = owner;
    }

    @Override
    public void onContinue() {
        owner.confirmDelete();
    }
}
