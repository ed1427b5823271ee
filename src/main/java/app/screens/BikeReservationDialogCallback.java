/*
 * Handles the buttons of the sheet that offers to replace a train's existing bike reservation.
 * Confirming closes the sheet, asks the reservation service to remove that train's soft bike
 * reservation from the current reservation cart, and records the train as pendingTrain on the
 * fragment. Cancelling only closes the sheet.
 */
package app.screens;

import app.sheets.InfoSheetView;
import com.peltatec.oneticket.models.Train;

public final class BikeReservationDialogCallback implements InfoSheetView.InfoSheetCallback {
    public final ReservationFragment3 owner;
    public final Train train;

    public BikeReservationDialogCallback(ReservationFragment3 owner, Train train) {
        this.owner = owner;
        this.train = train;
    }

    @Override
    public void onDone() {
        ReservationFragment3 reservationFragment = this.owner;
        reservationFragment.dismissBottomSheet();
        // The cart passed and the reservation removed both come from the same getReservationCart()
        // call chain, so the removal targets the bike reservation of this very train.
        reservationFragment.reservationService.removeSoftReservation(train, reservationFragment.cart.getReservationCart(), reservationFragment.cart.getReservationCart().getBikeReservation(train));
        // The train is only stored here; this callback does not open checkout itself.
        reservationFragment.pendingTrain = train;
    }

    @Override
    public void onCancel() {
        owner.dismissBottomSheet();
    }
}
