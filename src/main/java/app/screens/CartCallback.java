/*
 * One object serves three listener roles for the path-detail fragment: a result callback whose
 * action is chosen by the constructor's mode, a price-request success listener, and an
 * amount-stepper listener. A price response updates the cart's ticket total, keeps the first total
 * seen, and then refreshes the banner, ticket rows, summary and supplements. A stepper change only
 * starts a new supplement price request.
 */
package app.screens;

import app.network.DelegatingListener;
import app.ticket.ui.AmountStepper;
import app.ui.pathdetail.BikeSupplementSection;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.utils.ResultCallback;

public final class CartCallback implements
        ResultCallback<Object>,
        DelegatingListener.SuccessListener<PriceResponse>,
        AmountStepper.OnAmountChangeListener {

    public final PathDetailFragment owner;
    public final int mode;

    public CartCallback(PathDetailFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onResult2(Object result) {
        switch (mode) {
            case 0:
                owner.updateClassOptions();
                owner.updatePrices();
                break;

            case 1:
                // Mode 1 leaves prices alone and only redraws the summary, passing along whether a
                // bike reservation is still missing.
                owner.summaryView.updateCart(owner.cart, owner.hasMissingBikeReservation());
                break;

            case 2:
                // Mode 2 expects the result to be a ReservationCart; any other type fails here
                // with a ClassCastException.
                owner.cart.setReservationCart((ReservationCart) result);
                owner.updateReservations();
                break;

            case 3:
                final BikeSupplementSection bikesSection = owner.dogsOption;
                bikesSection.cart = owner.cart;
                bikesSection.travelClass = owner.selectedClass;
                bikesSection.updateSupplements(false);
                break;

            default:
                // Every mode other than 0 to 3 expects a Boolean result; a null would throw when
                // it is unboxed in the if below.
                final Boolean confirmed = (Boolean) result;
                owner.dismissBottomSheet();
                // The sheet is closed whatever the answer; the date picker opens only on true.
                if (confirmed) {
                    owner.navigator.showDatePicker(owner.travelClass, owner.calendar);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int requestID, PriceResponse response) {
        owner.cart.setTicketsTotalPrice(response.getPrice());

        // Remember the first total received
        if (owner.initialTicketsTotal == null) {
            // The value is read back from the cart after the set above, so the stored first total
            // matches what the cart holds; later responses leave it unchanged while it is
            // non-null.
            owner.initialTicketsTotal = owner.cart.getTicketsTotalPrice();
        }

        owner.showNetworkBannerIfEligible();

        // When summaryView is null, ticket rows and the summary are skipped, but supplements are
        // still updated below.
        if (owner.summaryView != null) {
            owner.updateTicketRows();
            owner.summaryView.updateCart(owner.cart, owner.hasMissingBikeReservation());
        }
        owner.updateSupplements();
    }

    @Override
    public void onAmountChanged(int amount) {
        // Each stepper change passes the new amount as it is to a supplement price request.
        owner.requestSupplementPrice(amount);
    }
}
