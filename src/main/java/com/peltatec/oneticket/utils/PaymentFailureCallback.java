/*
 * Reports any failed payment request for one order context: both an error response and a transport
 * failure post an ErrorEvent with the order's ticket id and false, ignoring codes, message and
 * throwable.
 */
package com.peltatec.oneticket.utils;

import app.events.ErrorEvent;
import app.network.DelegatingListener;

public final class PaymentFailureCallback implements DelegatingListener.FailureListener, DelegatingListener.ErrorListener {


    public final PaymentHelper helper;

    public final PaymentHelper.OrderContext cart;

    public PaymentFailureCallback(PaymentHelper helper, PaymentHelper.OrderContext cart) {
        this.helper = helper;
        this.cart = cart;
    }


    @Override
    public void onError(int i, int i1, String s) {
        helper.eventBus.post(new ErrorEvent(cart.ticketId, false));
    }

    @Override
    public void onFailure(Throwable throwable) {
        helper.eventBus.post(new ErrorEvent(cart.ticketId, false));
    }

}
