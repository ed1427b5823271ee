package app.screens;

import app.sheets.InfoSheetView;

/**
 * Bottom-sheet callback of the tickets screen's "log in to add a discount" sheet. The profile
 * button closes the sheet and opens the login screen; cancelling only closes the sheet.
 */
public final class DialogActionListener implements InfoSheetView.InfoSheetCallback {

    public final TicketsFragment owner;

    public DialogActionListener(TicketsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDone() {
        owner.dismissBottomSheet();
        owner.settings.showRelogin(false);
    }

    @Override
    public void onCancel() {
        owner.dismissBottomSheet();
    }
}
