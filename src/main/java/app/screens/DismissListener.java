package app.screens;

import app.sheets.InfoSheetView;

/**
 * Done and cancel act the same: dismiss the sheet, then pop the back stack with false.
 * Made for a ScannerFragment, both only close the bottom sheet.
 */
public final class DismissListener implements InfoSheetView.InfoSheetCallback {
    public final DiscountRemoveCallback host;
    private final ScannerFragment fragment;

    public DismissListener(DiscountRemoveCallback host) {
        this.host = host;
        this.fragment = null;
    }

    public DismissListener(ScannerFragment fragment) {
        this.host = null;
        this.fragment = fragment;
    }

    @Override public final void onDone() {
        if (fragment != null) {
            fragment.dismissBottomSheet();
            return;
        }
        DiscountRemoveCallback host = this.host;
        host.fragment.dismissBottomSheet();
        host.fragment.settings.popBackStack(false);
    }

    @Override public final void onCancel() {
        if (fragment != null) {
            fragment.dismissBottomSheet();
            return;
        }
        DiscountRemoveCallback host = this.host;
        host.fragment.dismissBottomSheet();
        host.fragment.settings.popBackStack(false);
    }
}
