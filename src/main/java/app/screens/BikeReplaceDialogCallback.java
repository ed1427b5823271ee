/*
 * Handles the two buttons of the warning sheet shown when a train already has a luggage bike
 * reservation. Confirming closes the sheet and opens seat selection for that train; cancelling
 * only closes the sheet.
 */
package app.screens;

import app.sheets.InfoSheetView;
import com.peltatec.oneticket.models.Train;

public final class BikeReplaceDialogCallback implements InfoSheetView.InfoSheetCallback {
    public final ReservationFragment3 owner;
    public final Train train;

    public BikeReplaceDialogCallback(ReservationFragment3 owner, Train train) {
        this.owner = owner;
        this.train = train;
    }

    @Override
    public void onDone() {
        owner.dismissBottomSheet();
        owner.openSeatSelection(train);
    }

    @Override
    public void onCancel() {
        owner.dismissBottomSheet();
    }
}
