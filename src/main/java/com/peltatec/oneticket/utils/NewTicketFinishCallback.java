package com.peltatec.oneticket.utils;

import android.util.Log;

import app.network.DelegatingListener;

/**
 * Runs when the request creating a network pass (kind 0) has ended, whatever its outcome; the success and error
 * listeners carry the payment on, so this only records the end of the request.
 */
public final class NewTicketFinishCallback implements DelegatingListener.FinishListener {
    public final PaymentHelper helper;
    public final int kind;

    public NewTicketFinishCallback(PaymentHelperImpl helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onFinish() {
        Log.i("PaymentHelper", "new ticket request finished (" + kind + ")");
    }
}
