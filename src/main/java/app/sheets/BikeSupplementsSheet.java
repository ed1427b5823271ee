/*
 * Specialises the supplements sheet for bikes. It requests the bike supplement price and uses the
 * cart's trains to decide whether to show a warning, the amount stepper and a reservation button.
 * setCart applies those visibilities before calling the base setCart, which reads isAmountVisible
 * to choose between loading a price and hiding the price row.
 */
package app.sheets;

import android.content.Context;
import android.view.View;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.ResultCallback;

import retrofit2.Call;

public class BikeSupplementsSheet extends SupplementsSheet {

    public View warningView;
    public View gotoReservationButton;
    public ResultCallback<Void> clearState;

    public BikeSupplementsSheet(Context context) {
        super(context);
    }

    @Override
    public final boolean isAmountVisible() {
        // Compares with 0, the value of View.VISIBLE, so this reflects whatever visibility setCart
        // last applied to the stepper.
        return this.amountView.getVisibility() == 0;
    }

    @Override
    public final Call<PriceResponse> requestPrice(final int quantity, final Path path) {
        ApiService api = this.api;
        // Uses the given path's distance and start time, with the travel class fixed to "2".
        PricingParams.Bikes params = (PricingParams.Bikes) new PricingParams.Bikes().setDistance(path.getDistance())
                .setQuantity(quantity).setTravelClass("2").setWhen(path.getStartTime().getTime());
        return api.price("priceSupplement", params);
    }

    @Override
    public final void onPriceLoaded(final PriceResponse priceResponse) {
        // The single response fills both the departure and the return price, so updatePrice adds
        // it twice for a two-way cart.
        this.updatePrice(priceResponse, priceResponse);
    }

    @Override
    public int getMaxAmounts() {
        return this.cart.getPassengersCount();
    }

    @Override
    public int getAmount() {
        int bikes = this.cart.getBikesCount();
        // Starts the stepper at the cart's bike count, or at 1 when there are none; for example, 0
        // bikes gives 1.
        return Math.max(bikes, 1);
    }

    @Override
    public final SupplementsSheet setCart(final Cart cart) {
        boolean showingWarningUnprepared = false;
        boolean showingGoToReservation = true;
        boolean hideAmountView = true;

        // The warning shows if any train's bicycle code fails isOptionally. The reservation button
        // is hidden once a train has code 6. The stepper is shown if at least one train passes
        // isOptionally.
        for (Train train : cart.getPathsTrains()) {
            if (!showingWarningUnprepared && !ApiService.BikeCompartments.isOptionally(train.getLine().getBicycle())) {
                showingWarningUnprepared = true;
            }
            if (showingGoToReservation && train.getLine().getBicycle() == 6) {
                showingGoToReservation = false;
            }
            if (hideAmountView && ApiService.BikeCompartments.isOptionally(train.getLine().getBicycle())) {
                hideAmountView = false;
            }
        }
        // Both the warning and the stepper visibility are applied only when warningView is bound.
        if (this.warningView != null) {
            boolean warningVisible = showingWarningUnprepared;
            this.warningView.setVisibility(warningVisible ? View.VISIBLE : View.GONE);
            int amountVisibility = hideAmountView ? View.GONE : View.VISIBLE;
            this.amountView.setVisibility(amountVisibility);
        }
        int reservationVisibility = showingGoToReservation ? View.VISIBLE : View.GONE;
        this.gotoReservationButton.setVisibility(reservationVisibility);
        return super.setCart(cart);
    }

    public final void saveBikesSupplement(final int amount, final PriceResponse departure, final PriceResponse ret) {
        this.cart.putBikesSupplement(amount, departure, ret);
    }
}
