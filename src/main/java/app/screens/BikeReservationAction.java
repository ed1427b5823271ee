/*
 * Runs when a bike reservation is requested for one train. If the reservation cart already holds a
 * bike for that train, it shows a warning sheet whose buttons are handled by
 * BikeReservationDialogCallback. Otherwise it opens checkout at once with the owner's cart, the
 * train and the owner's travel class.
 */
package app.screens;

import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Train;
import cz.cendis.oneticket.R;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class BikeReservationAction implements Function0<Unit> {
    public final ReservationFragment3 owner;
    public final Train train;

    public BikeReservationAction(ReservationFragment3 owner, Train train) {
        this.owner = owner;
        this.train = train;
    }

    @Override
    public Unit invoke() {
        final ReservationCart reservationCart = owner.cart.getReservationCart();
        // A non-null bike means this train already has a reservation, so the user is asked before
        // it is replaced rather than sent to checkout.
        if (reservationCart.getBike(train) != null) {
            final InfoSheetView sheet = InfoSheet.create(owner.requireContext());
            sheet.showWithDoneButton(R.string.reservation_reservation_already_set_title, R.drawable.ico_24_warning, R.string.reservation_reservation_already_set_hint, R.string.gen_cancel, R.string.gen_ok, "123123", new BikeReservationDialogCallback(owner, train));
            owner.showBottomSheet(sheet);
        } else {
            owner.navigator.showCheckout(owner.cart, train, owner.travelClass);
        }
        // Unit.INSTANCE is returned only to meet the Function0 contract; callers get no value from
        // it.
        return Unit.INSTANCE;
    }
}
