/*
 * Answers the reservation confirmation sheet for one train on the path detail screen. Confirming
 * saves that train's reservation, but only when the fragment's cart holds both a reservation
 * option and a passengers' soft reservation. It then reports TRUE to the callback and dismisses
 * the sheet. Cancelling dismisses the sheet and reports FALSE.
 */
package app.screens;

import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.ResultCallback;

import app.sheets.InfoSheetView;

public final class ReservationConfirmListener implements InfoSheetView.InfoSheetCallback {
    public final PathDetailFragment fragment;
    public final Train train;
    public final ResultCallback callback;

    public ReservationConfirmListener(PathDetailFragment fragment, Train train, DataUpdateCallback callback) {
        this.fragment = fragment;
        this.train = train;
        this.callback = callback;
    }

    @Override
    public final void onDone() {
        ReservationSearchResponse.Option option = this.fragment.cart.getReservationOption(this.train);
        SoftReservationResponse response = this.fragment.cart.getPassengersSoftReservation(this.train);
        // If either lookup returns null nothing is saved, yet the callback still receives TRUE.
        if (!(option == null || response == null)) {
            this.fragment.reservationManager.saveReservation(this.train, this.fragment.cart.getReservationCart(), response);
        }
        this.callback.onResult(Boolean.TRUE);
        this.fragment.dismissBottomSheet();
    }

    @Override
    public final void onCancel() {
        // Unlike onDone, this dismisses the sheet before the callback runs.
        this.fragment.dismissBottomSheet();
        this.callback.onResult(Boolean.FALSE);
    }
}
