/*
 * Handles the password-reset success sheet by popping the navigator's back stack twice on either
 * button, so the user goes back two entries rather than one.
 */
package app.screens;

import app.sheets.InfoSheetView;

public final class PasswordResetDialogCallback implements InfoSheetView.InfoSheetCallback {
    public final PasswordFormFragment owner;

    public PasswordResetDialogCallback(PasswordFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDone() {
        owner.settings.popBackStack(false);
        owner.settings.popBackStack(false);
    }

    @Override
    public void onCancel() {
        owner.settings.popBackStack(false);
        owner.settings.popBackStack(false);
    }
}
