package com.peltatec.oneticket.utils;

import android.util.Log;

import app.network.DelegatingListener;

/**
 * Runs when the request creating an SJT25 pass (kind 1) has ended, whatever its outcome; the success and error
 * listeners carry the payment on, so this only records the end of the request.
 */
public final class TicketFinishCallback implements DelegatingListener.FinishListener {
    public final PaymentHelper helper;
    public final int kind;

    public TicketFinishCallback(PaymentHelperImpl helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onFinish() {
        Log.i("PaymentHelper", "new ticket request finished (" + kind + ")");
    }
}
