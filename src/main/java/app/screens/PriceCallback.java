package app.screens;

import com.peltatec.oneticket.api.responses.PriceResponse;

import app.network.DelegatingListener;
import app.ticket.ui.AmountStepper;

/**
 * For the bicycle screen: a new bike count from the stepper is handed to the debouncer, which
 * searches again after 500 ms; a price response is kept and the summary repriced.
 */
public final class PriceCallback implements AmountStepper.OnAmountChangeListener, DelegatingListener.SuccessListener<Object> {
    public final BicycleReservationFragment fragment;

    public PriceCallback(BicycleReservationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAmountChanged(int amount) {
        fragment.getBikeCountDebouncer().post(amount);
    }

    @Override
    public void onSuccess(int httpCode, Object response) {
        if (response != null) {
            fragment.setPriceResponse((PriceResponse) response);
        }
        fragment.updatePriceSummary();
    }
}
