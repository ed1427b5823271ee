/*
 * Connects the info sheet's buttons to the delete screen: confirming starts the deletion before it
 * closes the sheet, and cancelling only closes the sheet.
 */
package app.screens;

import app.sheets.InfoSheetView;

public final class DeleteConfirmListener implements InfoSheetView.InfoSheetCallback {

    public final DeleteAccountFragment owner;

    public DeleteConfirmListener(DeactivationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDone() {
        owner.showDeleting();
        owner.dismissBottomSheet();
    }

    @Override
    public void onCancel() {
        owner.dismissBottomSheet();
    }
}
