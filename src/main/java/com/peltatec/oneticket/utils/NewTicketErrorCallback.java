/*
 * Turns a failed new-ticket request into an ErrorEvent with a null ticket id and false. Index 0
 * also logs the error code and message; any other index posts the event without logging.
 */
package com.peltatec.oneticket.utils;

import android.util.Log;

import app.events.ErrorEvent;
import app.network.DelegatingListener;

public final class NewTicketErrorCallback implements DelegatingListener.ErrorListener {
    public final int index;

    public final PaymentHelper helper;

    public NewTicketErrorCallback(PaymentHelper helper, int index) {
        this.index = index;
        this.helper = helper;
    }

    @Override
    public void onError(int statusCode, int errorCode, String message) {
        switch (index) {
            case 0:
                Log.i("PaymentHelper", "new ticket error " + errorCode + " " + message);
                // The ticket id is null because this callback is never given one, unlike the
                // order-context callbacks.
                helper.eventBus.post(new ErrorEvent(null, false));
                return;
            default:
                helper.eventBus.post(new ErrorEvent(null, false));
                return;
        }
    }

}
