package app.screens;

import app.sheets.InfoSheetView;

/**
 * The notice that the seat reservations expired was confirmed: the sheet closes and the
 * reservation section shows the cart as it is now.
 */
public final class ReservationExpiredListener implements InfoSheetView.InfoSheetCallback {
    public final PathDetailFragment screen;

    public ReservationExpiredListener(PathDetailFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onDone() {
        screen.dismissBottomSheet();
        screen.updateReservationSection();
    }

    @Override
    public void onCancel() {
        onDone();
    }
}
