/*
 * Error and failure listener for payment requests. Every path ends by posting an ErrorEvent(null,
 * false) on the helper's event bus. The type passed to the constructor only chooses how onError
 * logs: through ErrorLogger for type 0, or to logcat with the error code for any other type.
 */
package com.peltatec.oneticket.utils;

import android.util.Log;

import app.network.DelegatingListener;
import app.events.ErrorEvent;
import logging.ErrorLogger;

public final class PaymentErrorCallback implements DelegatingListener.ErrorListener, DelegatingListener.FailureListener {
    public final int type;
    public final PaymentHelper helper;

    public PaymentErrorCallback(PaymentHelper paymentHelper, int type) {
        this.type = type;
        this.helper = paymentHelper;
    }

    @Override
    public final void onError(int code, int errorCode, String message) {
        int type = this.type;
        PaymentHelper paymentHelper = this.helper;
        // For example, type 0 logs "ticket payment error <message>", while type 2 with errorCode
        // 409 and message "x" logs "new ticket error 409 x".
        switch (type) {
            case 0:
                paymentHelper.getClass();
                ErrorLogger.logFormat(3, "PaymentHelper", "ticket payment error %s", message);
                paymentHelper.eventBus.post(new ErrorEvent(null, false));
                return;
            default:
                paymentHelper.getClass();
                Log.i("PaymentHelper", "new ticket error " + errorCode + " " + message);
                paymentHelper.eventBus.post(new ErrorEvent(null, false));
                return;
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        int type = this.type;
        PaymentHelper paymentHelper = this.helper;
        // Both branches post the same event, so for failures the type changes nothing, and the
        // throwable itself is not logged.
        switch (type) {
            case 2:
                paymentHelper.eventBus.post(new ErrorEvent(null, false));
                return;
            default:
                paymentHelper.eventBus.post(new ErrorEvent(null, false));
                return;
        }
    }
}
