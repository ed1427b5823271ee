package app.screens;

import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Train;
import cz.cendis.oneticket.R;
import functions.Action;
import values.UnitValue;

/**
 * Goes to checkout for a train, unless the cart already holds a bike for it; then a confirmation
 * sheet is shown first.
 */
public final class BikeReservationAction implements Action {
    public final ReservationFragment3 owner;
    public final Train train;

    public BikeReservationAction(ReservationFragment3 owner, Train train) {
        this.owner = owner;
        this.train = train;
    }

    @Override
    public Object invoke() {
        final ReservationCart reservationCart = owner.cart.getReservationCart();
        if (reservationCart.getBike(train) != null) {
            final InfoSheetView sheet = InfoSheet.create(owner.q());
            // Confirming runs BikeReservationDialogCallback, which removes the existing soft
            // reservation rather than opening checkout.
            sheet.showWithDoneButton(R.string.reservation_reservation_already_set_title, R.drawable.ico_24_warning, R.string.reservation_reservation_already_set_hint, R.string.gen_cancel, R.string.gen_ok, "123123", new BikeReservationDialogCallback(owner, train));
            owner.showSheet(sheet);
        } else {
            owner.navigator.showCheckout(owner.cart, train, owner.travelClass);
        }
        return UnitValue.INSTANCE;
    }
}
