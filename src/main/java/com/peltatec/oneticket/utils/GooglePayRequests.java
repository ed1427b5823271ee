/*
 * Builds the card payment method and transaction info JSON objects of a Google Pay request. Each
 * value comes from a GooglePayInfoResponse when one is given and from fixed fallbacks when it is
 * null. The nested GooglePayCardLists supply the fallback card networks and auth methods.
 */
package com.peltatec.oneticket.utils;

import com.peltatec.oneticket.api.responses.GooglePayInfoResponse;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GooglePayRequests {

    /**
     * 100 is exactly representable as a double, so this BigDecimal is exactly 100.
     */
    public static final BigDecimal HUNDRED = new BigDecimal(100.0);

    public static JSONObject buildCardPaymentMethod(GooglePayInfoResponse response) throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        // With a null response the result has type CARD, both listed auth methods, all five listed
        // networks, billingAddressRequired false and format FULL.
        cardPaymentMethod.put("type", response == null ? "CARD" : response.getPaymentMethodType());

        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", new JSONArray(response == null ?
                GooglePayCardLists.ALLOWED_AUTH_METHODS : response.getAllowedCardAuthMethods()));
        parameters.put("allowedCardNetworks", new JSONArray(response == null ?
                GooglePayCardLists.ALLOWED_CARD_NETWORKS : response.getAllowedCardNetworks()));
        // A null response gives false, never a missing value.
        parameters.put("billingAddressRequired", response != null && response.isBillingAddressRequired());

        JSONObject billingAddressParameters = new JSONObject();
        billingAddressParameters.put("format", response == null ? "FULL" : response.isBillingAddressParametersFormat());

        parameters.put("billingAddressParameters", billingAddressParameters);
        cardPaymentMethod.put("parameters", parameters);

        return cardPaymentMethod;
    }

    public static JSONObject buildTransactionInfo(GooglePayInfoResponse response, String price) throws JSONException {
        JSONObject transactionInfo = new JSONObject();
        // price is stored exactly as given; no conversion or rounding happens here.
        transactionInfo.put("totalPrice", price);
        transactionInfo.put("totalPriceStatus", response == null ? "FINAL" : response.getTotalPriceStatus());
        transactionInfo.put("countryCode", response == null ? "CZ" : response.getCountryCode());
        // Currency and checkout option are fixed and ignore the response.
        transactionInfo.put("currencyCode", "CZK");
        transactionInfo.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");
        return transactionInfo;
    }

    public static final class GooglePayCardLists {

        public static final List<String> ALLOWED_CARD_NETWORKS = Arrays.asList(
                "AMEX",
                "DISCOVER",
                "JCB",
                "MASTERCARD",
                "VISA");

        public static final List<String> ALLOWED_AUTH_METHODS = Arrays.asList(
                "PAN_ONLY",
                "CRYPTOGRAM_3DS");

        public static final List<String> COUNTRY_CODES = Arrays.asList("CZ");
    }
}
