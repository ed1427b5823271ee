/*
 * Turns a failed ticket request into an ErrorEvent with a null ticket id and false. An error
 * response is always logged with its error code and message before the event is posted; a
 * transport failure posts the event without logging, whatever the index.
 */
package com.peltatec.oneticket.utils;

import android.util.Log;

import app.events.ErrorEvent;
import app.network.DelegatingListener;

public final class TicketErrorCallback implements DelegatingListener.FailureListener, DelegatingListener.ErrorListener {
    public final int index;

    public final PaymentHelper helper;

    public TicketErrorCallback(PaymentHelper helper, int index) {
        this.index = index;
        this.helper = helper;
    }

    @Override
    public void onError(int statusCode, int errorCode, String message) {
        // Both branches log the same text and post the same event, so index changes nothing here.
        switch (index) {
            case 2:
                Log.i("PaymentHelper", "new ticket error " + errorCode + " " + message);
                helper.eventBus.post(new ErrorEvent(null, false));
                return;

            default:
                Log.i("PaymentHelper", "new ticket error " + errorCode + " " + message);
                helper.eventBus.post(new ErrorEvent(null, false));
                return;
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Every branch posts the same event and the throwable is discarded, so the index does not
        // change the outcome.
        switch (index) {
            case 0:
                helper.eventBus.post(new ErrorEvent(null, false));
                return;

            case 1:
                helper.eventBus.post(new ErrorEvent(null, false));
                return;

            default:
                helper.eventBus.post(new ErrorEvent(null, false));
                return;
        }

    }
}
