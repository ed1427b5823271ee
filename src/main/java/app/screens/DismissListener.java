package app.screens;

import app.sheets.InfoSheetView;

/**
 * Done and cancel act the same: dismiss the sheet, then pop the back stack with false.
 */
public final class DismissListener implements InfoSheetView.InfoSheetCallback {
    public final DiscountRemoveCallback host;

    public DismissListener(DiscountRemoveCallback host) {
        this.host = host;
    }

    @Override public final void onDone() {
        DiscountRemoveCallback host = this.host;
        host.fragment.dismissBottomSheet();
        host.fragment.navigator.popBackStack(false);
    }

    @Override public final void onCancel() {
        DiscountRemoveCallback host = this.host;
        host.fragment.dismissBottomSheet();
        host.fragment.navigator.popBackStack(false);
    }
}
