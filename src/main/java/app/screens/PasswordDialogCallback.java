/*
 * Closes the password screen after the update-error sheet by popping one back-stack entry, whether
 * the user presses the button or cancels the sheet.
 */
package app.screens;

import app.sheets.InfoSheetView;

public final class PasswordDialogCallback implements InfoSheetView.InfoSheetCallback {
    public final PasswordFormFragment owner;

    public PasswordDialogCallback(PasswordFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDone() {
        owner.settings.popBackStack(false);
    }

    @Override
    public void onCancel() {
        owner.settings.popBackStack(false);
    }
}
