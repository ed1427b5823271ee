// Stand-in for Google Pay's payment result (play-services-wallet is not served): the JSON carried in a result intent.
package com.google.android.gms.wallet;

import android.content.Intent;

import java.nio.charset.StandardCharsets;

public final class PaymentData {
    static final String EXTRA_KEY = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    /** The payment data in the intent's byte extra, or null when it has none. */
    public static PaymentData getFromIntent(Intent intent) {
        byte[] bytes = intent == null ? null : intent.getByteArrayExtra(EXTRA_KEY);
        return bytes == null ? null : new PaymentData(new String(bytes, StandardCharsets.UTF_8));
    }

    public String toJson() {
        return json;
    }
}
