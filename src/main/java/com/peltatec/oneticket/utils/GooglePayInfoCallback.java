/*
 * Success listener that passes the Google Pay info returned by a request to
 * PaymentHelper.launchGooglePay, together with the order context, ticket and boolean captured when
 * it was built.
 */
package com.peltatec.oneticket.utils;

import app.network.DelegatingListener;
import com.peltatec.oneticket.api.responses.GooglePayInfoResponse;
import com.peltatec.oneticket.models.Ticket;

public final class GooglePayInfoCallback implements DelegatingListener.SuccessListener {
    public final PaymentHelper helper;
    public final PaymentHelper.OrderContext request;
    public final Ticket ticket;
    public final boolean withGooglePay;

    public GooglePayInfoCallback(PaymentHelper paymentHelper, PaymentHelper.OrderContext newOrderRequest, Ticket ticket, boolean withGooglePay) {
        this.helper = paymentHelper;
        this.request = newOrderRequest;
        this.ticket = ticket;
        this.withGooglePay = withGooglePay;
    }

    @Override
    public final void onSuccess(int code, Object result) {
        // The cast requires the request this listener is attached to to yield a
        // GooglePayInfoResponse; any other result type throws ClassCastException here.
        this.helper.launchGooglePay(this.request, this.ticket, this.withGooglePay, (GooglePayInfoResponse) result);
    }
}
