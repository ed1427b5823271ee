/*
 * Handles a successful bike supplement price for one cart position of a PathDetailFragment, then
 * refreshes that fragment's summary and supplement options.
 */
package app.screens;

import app.network.DelegatingListener;
import com.peltatec.oneticket.api.responses.PriceResponse;

public final class BikesSupplementCallback implements DelegatingListener.SuccessListener {
    public final boolean applied;
    public final int index;
    public final PathDetailFragment owner;

    public BikesSupplementCallback(PathDetailFragment owner, int i, boolean z) {
        this.owner = owner;
        this.index = i;
        this.applied = z;
    }

    @Override
    public final void onSuccess(int code, Object obj) {
        PriceResponse priceResponse = (PriceResponse) obj;
        PathDetailFragment pathDetailFragment = this.owner;
        // The response is always stored as the price. It goes in the third argument too when
        // applied is true, otherwise null. The cart changes first so the summary and options read
        // the new state.
        pathDetailFragment.cart.putBikesSupplement(this.index, priceResponse, this.applied ? priceResponse : null);
        pathDetailFragment.summaryView.updateCart(pathDetailFragment.cart, pathDetailFragment.hasMissingBikeReservation());
        pathDetailFragment.updateSupplementOptions();
    }
}
