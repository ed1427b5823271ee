/*
 * Info-sheet callback that dismisses the controller's bottom sheet when the user cancels it.
 */
package app.ui.pathdetail;

import app.sheets.InfoSheetView;

public final class CancelListener extends InfoSheetView.InfoSheetCallbackAdapter {
    public final PathDetailSection section;

    public CancelListener(SupplementSection section) {
        this.section = section;
    }

    @Override
    public final void onCancel() {
        section.controller.dismissBottomSheet();
    }
}
