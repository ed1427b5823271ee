package app.screens;

import app.sheets.InfoSheetView;

/**
 * Error sheet callback of the tickets list: cancel closes the sheet; done keeps the adapter's
 * default behaviour.
 */
public final class TicketQrSaver extends InfoSheetView.InfoSheetCallbackAdapter {

    private final TicketsFragment fragment;

    public TicketQrSaver(TicketsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.dismissBottomSheet();
    }
}
