/*
 * Reports a failed hard reservation for one order context. An error response is logged with its
 * message and a transport failure is not logged, but both post an ErrorEvent carrying the order's
 * ticket id and false.
 */
package com.peltatec.oneticket.utils;

import android.util.Log;

import app.events.ErrorEvent;
import app.network.DelegatingListener;

public final class HardReservationErrorCallback implements DelegatingListener.ErrorListener, DelegatingListener.FailureListener {

    public final PaymentHelper helper;

    public final PaymentHelper.OrderContext cart;

    public HardReservationErrorCallback(PaymentHelper helper, PaymentHelper.OrderContext cart) {
        this.helper = helper;
        this.cart = cart;
    }

    @Override
    public void onError(int responseCode, int errorCode, String message) {
        Log.i("PaymentHelper", "hard reservation error " + message);
        helper.eventBus.post(new ErrorEvent(cart.ticketId, false));
    }

    @Override
    public void onFailure(Throwable t) {
        // The throwable is discarded; callers see the same event as for an error response.
        helper.eventBus.post(new ErrorEvent(cart.ticketId, false));
    }
}
