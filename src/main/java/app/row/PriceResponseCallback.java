/*
 * Pricing request listener that caches a successful response under the requested path id and shows
 * it on the card that started the request.
 */
package app.row;

import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.PriceResponse;

public final class PriceResponseCallback implements RequestManager.ResponseListener {

    public final String pathId;
    public final PathCard card;

    public PriceResponseCallback(PathCard card, String pathId) {
        this.card = card;
        this.pathId = pathId;
    }

    @Override
    public final void onSuccess(int requestCode, Object result) {
        final PriceResponse response = (PriceResponse) result;
        // Cached before it is displayed, so later binds of the same path skip the request.
        PathCard.CACHED_PRICES.put(pathId, response);

        card.showPrice(response);
    }

    /**
     * Errors and failures leave the price text empty and cache nothing, so the next bind of this
     * path requests the price again.
     */
    @Override
    public final void onError(int requestCode, int errorCode, String message) {
    }

    @Override
    public final void onFailure(Throwable throwable) {
    }

    @Override
    public final void onFinish() {
    }
}
