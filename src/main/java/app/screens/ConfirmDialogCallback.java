/*
 * Answers the settings logout confirmation. Confirming starts logOut with a RefreshCallback built
 * on this callback with argument 1 and then closes the sheet; cancelling only closes the sheet.
 */
package app.screens;

import app.sheets.InfoSheetView;
import callbacks.RefreshCallback;

public final class ConfirmDialogCallback implements InfoSheetView.InfoSheetCallback {
    public final SettingsFragment owner;

    public ConfirmDialogCallback(SettingsFragment_ owner) {
        this.owner = owner;
    }

    @Override
    public void onDone() {
        SettingsFragment.logOut(owner.getContext(), new RefreshCallback(this, 1));
        owner.dismissBottomSheet();
    }

    @Override
    public void onCancel() {
        owner.dismissBottomSheet();
    }
}
