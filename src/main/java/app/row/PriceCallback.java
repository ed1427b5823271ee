/*
 * Applies the result of one pricing request to the route card that asked for it. Only success does
 * anything. The response is stored in the card's price cache under the path's pseudo id, and a
 * PricingDoneEvent is posted. The price label is then set from the response and the card's
 * accessibility text is refreshed. Errors, failures and finish are ignored.
 */
package app.row;

import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Path;

import app.network.RequestManager;
import app.events.PricingDoneEvent;

public final class PriceCallback implements RequestManager.ResponseListener {
    public final RouteCardView owner;
    public final Path path;

    public PriceCallback(RouteCardView owner, Path path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void onError(int code, int errorCode, String message) {
    }

    @Override
    public final void onFailure(Throwable t) {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(int code, Object responseObj) {
        PriceResponse response = (PriceResponse) responseObj;
        RouteCardView routeCardView = this.owner;
        // Caching before touching the label lets a later bind of the same path show the price
        // without a new request.
        routeCardView.priceCache.history.put(this.path.getPseudoId(), response);
        routeCardView.eventBus.post(new PricingDoneEvent());
        routeCardView.priceLabel.setText(response.format(routeCardView.getContext()));
        routeCardView.updateAccessibility();
    }
}
