/*
 * Payment request body filled by chained setters. Price, method code, the ordered-item list, email
 * and correlation id are always written, while language and the Google Pay token are left out when
 * null or empty. setOrderedItem rebuilds the item list from an order id and two carts, so each
 * call replaces the result of earlier calls.
 */
package com.peltatec.oneticket.api.request_params;

import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.SupplementCart;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PaymentParams {
    //region VARS
    @JsonProperty
    float price;
    @JsonProperty
    int paymentMethodCode = 1;
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    String language;
    @JsonProperty
    List<String> orderedItems = new ArrayList<>();
    @JsonProperty
    String email;
    @JsonProperty
    String correlationId;
    /**
     * Sent with a capital G as GooglePayToken, unlike the other camelCase names.
     */
    @JsonProperty("GooglePayToken")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    String googlePayToken;
    //endregion

    //region SETTERS
    public PaymentParams setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
        return this;
    }

    public PaymentParams setEmail(String email) {
        this.email = email;
        return this;
    }

    public PaymentParams setGooglePayToken(String googlePayToken) {
        this.googlePayToken = googlePayToken;
        return this;
    }

    public PaymentParams setLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * Clears the list, then adds the order id, each non-null soft reservation id in cart order,
     * and finally all supplement ids. For example order "A", reservations [r1, null, r2] and
     * supplements [s1] give [A, r1, r2, s1]. Any argument may be null and is then skipped, but a
     * non-null supplement cart must return a non-null id list because size() is called on it.
     */
    public PaymentParams setOrderedItem(String orderId, ReservationCart reservationCart, SupplementCart supplementCart) {
        this.orderedItems.clear();
        if (orderId !=null) this.orderedItems.add(orderId);
        if (reservationCart != null && reservationCart.getReservationCount() > 0) {
            for (SoftReservationResponse softReservationResponse :
                    reservationCart.getSoftReservation()) {
                if (softReservationResponse != null)
                    this.orderedItems.add(softReservationResponse.getReservationId());
            }
        }
        if (supplementCart!=null && supplementCart.getSupplementsIds().size()>0) this.orderedItems.addAll(supplementCart.getSupplementsIds());
        return this;
    }

    public PaymentParams setPaymentMethodCode(int paymentMethodCode) {
        this.paymentMethodCode = paymentMethodCode;
        return this;
    }

    public PaymentParams setPrice(float price) {
        this.price = price;
        return this;
    }
    //endregion
}
