/*
 * Takes a price response for a ReturnTicketView and turns the returned price into a percentage of
 * the ticket price. It stores the result on the owner and redraws the owner's views. Errors,
 * failures and finish are ignored, so returnPercent keeps its previous value.
 */
package app.ticket.ui;

import com.peltatec.oneticket.api.responses.PriceResponse;

import app.network.RequestManager;

public final class ReturnPriceCallback implements RequestManager.ResponseListener {
    public final ReturnTicketView owner;

    public ReturnPriceCallback(ReturnTicketView owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int requestCode, Object data) {
        // For example, a returned price of 25 multiplied by 100 gives 2500; divided by a ticket
        // price of 100, that is 25 percent.
        var returnPrice = ((PriceResponse) data).getPrice() * (float) 100;
        var ticketPrice = owner.ticket.getPrice();
        owner.returnPercent = returnPrice / ticketPrice;
        owner.updateViews();
    }

    @Override
    public final void onError(int i, int i2, String str) {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onFailure(Throwable th) {
    }
}
