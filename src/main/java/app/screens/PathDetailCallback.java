/*
 * Listener for the path detail screen that acts on its PathDetailFragment. A pricing error
 * switches the footer to its price-error state. A ticket amount change sends the cart to the
 * reservation manager. A terms checkbox change is stored in preferences. onResult2 branches on
 * type: 0 resets supplements after a class change, 1 toggles the return journey, 3 opens the
 * reservation summary, and any other value refreshes the footer and supplement options.
 */
package app.screens;

import androidx.core.view.ViewCompat;
import app.ui.CheckedAccessibilityDelegate;

import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.utils.ResultCallback;

import logging.ErrorLogger;
import app.network.DelegatingListener;
import app.ticket.ui.AmountStepper;
import app.ticket.ui.PaymentFooterBar;
import app.ui.CheckboxUtils;
import app.ui.pathdetail.ReturnPathSection;
import cz.cendis.oneticket.R;

public final class PathDetailCallback implements ResultCallback, CheckboxUtils.CheckListener, DelegatingListener.ErrorListener, AmountStepper.OnAmountChangeListener {
    public final int type;
    public final PathDetailFragment fragment;

    public PathDetailCallback(PathDetailFragment pathDetailFragment, int type) {
        this.type = type;
        this.fragment = pathDetailFragment;
    }

    @Override
    public final void onError(int requestCode, int errorCode, String message) {
        PathDetailFragment pathDetailFragment = this.fragment;
        pathDetailFragment.getClass();
        ErrorLogger.logFormat(2, "PathDetail", "princing error %s", message);
        PaymentFooterBar paymentFooterBar = pathDetailFragment.summaryView;
        // summaryView may be null, for example before the view exists, so the error display is
        // skipped then.
        if (paymentFooterBar != null) {
            paymentFooterBar.showPriceError();
        }
    }

    @Override
    public final void onAmountChanged(int amount) {
        PathDetailFragment pathDetailFragment = this.fragment;
        // The new amount itself is unused; the whole cart is sent on every change.
        pathDetailFragment.reservationManager.update(pathDetailFragment.cart);
    }

    @Override
    public final void onResult2(Object value) {
        final int type = this.type;
        final PathDetailFragment pathDetailFragment = this.fragment;
        switch (type) {
            case 0:
                pathDetailFragment.updateClassOptions();
                // Supplements are dropped before prices are recomputed, so the total no longer
                // includes them.
                pathDetailFragment.cart.deleteAllSupplements();
                pathDetailFragment.updatePrices();
                return;
            case 1:
                pathDetailFragment.getClass();
                // value is the new toggle state. true with an open cart makes the trip two-way and
                // clears the return path, cached prices and selected timestamp; true without an
                // open cart keeps it one-way; false makes it one-way and asks to cancel seat
                // reservations.
                if (((Boolean) value).booleanValue()) {
                    if (pathDetailFragment.cart.isOpen()) {
                        pathDetailFragment.cart.setOneDirection(false);
                        pathDetailFragment.cart.setReturnPath(null);
                        pathDetailFragment.priceCache.entries.clear();
                        pathDetailFragment.updatePrices();
                        pathDetailFragment.selectedTimestamp = null;
                    } else {
                        pathDetailFragment.cart.setOneDirection(true);
                    }
                } else {
                    pathDetailFragment.cart.setOneDirection(true);
                    pathDetailFragment.confirmCancelReservations(true, new ReservationCallback(pathDetailFragment, 5), PathDetailFragment.CancelItem.seats);
                }
                ReturnPathSection returnPathSection = pathDetailFragment.bikesOption;
                Cart cart = pathDetailFragment.cart;
                int selectedClass = pathDetailFragment.selectedClass;
                String ticketId = pathDetailFragment.ticketId;
                // All three branches reach this point; the section's fields are set before
                // populateReturnPath(true) is called.
                returnPathSection.cart = cart;
                returnPathSection.textColor = selectedClass;
                returnPathSection.searchTag = ticketId;
                returnPathSection.populateReturnPath(true);
                pathDetailFragment.updateReservationOption();
                pathDetailFragment.updateSupplementOptions();
                return;
            case 3:
                // The bicycle sheet's reservation button opens the reservation summary, where a
                // bicycle space is held; no seat is held unless the user asks for one.
                pathDetailFragment.navigator.showReservations(pathDetailFragment.cart, pathDetailFragment.getPassengersCount(), pathDetailFragment.travelClass);
                return;
            default:
                // Also covers type 2, which has no case of its own.
                pathDetailFragment.summaryView.updateCart(pathDetailFragment.cart, pathDetailFragment.hasMissingBikeReservation());
                pathDetailFragment.updateSupplementOptions();
                return;
        }
    }

    @Override
    public final void onCheckedChanged(boolean checked) {
        PathDetailFragment pathDetailFragment = this.fragment;
        // The checkbox state is saved as the terms agreement, and the text colour goes back to the
        // light resource.
        pathDetailFragment.preferences.getTermsAgree().put(checked);
        pathDetailFragment.termsCheckbox.setTextColorRes(R.color.btln_otTextLight);
        // A new delegate built from the current checked state replaces the old one on each change.
        ViewCompat.setAccessibilityDelegate(pathDetailFragment.termsCheckbox, new CheckedAccessibilityDelegate(checked));
    }
}
