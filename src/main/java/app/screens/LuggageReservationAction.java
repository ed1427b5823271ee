/*
 * Runs when luggage is requested for one train. If the reservation cart already has a bike
 * reservation with luggage for that train, it shows a warning whose confirm button leads through
 * BikeReplaceDialogCallback to seat selection. Otherwise it opens seat selection at once.
 */
package app.screens;

import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Train;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import cz.cendis.oneticket.R;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class LuggageReservationAction implements Function0<Unit> {
    public final ReservationFragment3 owner;
    public final Train train;

    public LuggageReservationAction(ReservationFragment3 owner, Train train) {
        this.owner = owner;
        this.train = train;
    }

    @Override
    public Unit invoke() {
        final ReservationCart reservationCart = owner.cart.getReservationCart();
        if (reservationCart.hasBikeReservationLuggage(train)) {
            final InfoSheetView sheet = InfoSheet.create(owner.requireContext());
            // Both branches can end in openSeatSelection for the same train; the sheet only adds a
            // confirmation step first.
            sheet.showWithDoneButton(R.string.reservation_reservation_already_set_title, R.drawable.ico_24_warning, R.string.reservation_reservation_already_set_hint, R.string.gen_cancel, R.string.gen_ok, "tag", new BikeReplaceDialogCallback(owner, train));
            owner.showBottomSheet(sheet);
        } else {
            owner.openSeatSelection(train);
        }
        // Returns Unit.INSTANCE to meet the Function0 contract; callers get no value.
        return Unit.INSTANCE;
    }
}
