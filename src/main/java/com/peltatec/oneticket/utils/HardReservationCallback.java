/*
 * Handles the result of a hard reservation request for one order context. On success it adds one
 * tracking item per soft reservation in the cart to the helper's shared purchase parameters, then
 * continues the flow by fetching the ticket. On error it posts a failed ErrorEvent for the order's
 * ticket.
 */
package com.peltatec.oneticket.utils;

import android.util.Log;

import com.peltatec.oneticket.api.responses.HardReservationResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;

import app.events.ErrorEvent;
import app.network.DelegatingListener;
import app.tracking.TrackingEvents;

public final class HardReservationCallback implements DelegatingListener.SuccessListener, DelegatingListener.ErrorListener {

    public final PaymentHelper helper;

    public final PaymentHelper.OrderContext cart;

    public HardReservationCallback(PaymentHelper helper, PaymentHelper.OrderContext cart) {
        this.helper = helper;
        this.cart = cart;
    }

    @Override
    public void onError(int i, int i1, String s) {
        // The status code, error code and message are ignored; only the ticket id is reported,
        // with false as the flag.
        helper.eventBus.post(new ErrorEvent(cart.ticketId, false));
    }

    @Override
    public void onSuccess(int i, Object result) {
        HardReservationResponse response = (HardReservationResponse) result;
        Log.i("PaymentHelper", "hard reservation ok" + response);
        // track every reserved item before continuing the order
        for (SoftReservationResponse softReservation : cart.cart.getReservationCart().getSoftReservation()) {
            // The same helper-wide Order object receives every item, so items accumulate across
            // loop iterations and across any earlier calls that used it.
            TrackingEvents.Order purchaseParams = helper.paymentParams;
            TrackingEvents.OrderItem item = new TrackingEvents.OrderItem();
            item.category = 2;
            item.quantity = 1;
            // Each reserved item counts once (quantity 1), priced at the reservation's own price,
            // widened to double.
            item.price = (double) softReservation.getPrice();
            item.itemName = softReservation.getLabel();
            purchaseParams.addItem(item);
        }
        // Runs only after the loop, with the unchanged order context, so the purchase parameters
        // are complete when the ticket fetch starts.
        helper.fetchTicket(cart);
    }
}
