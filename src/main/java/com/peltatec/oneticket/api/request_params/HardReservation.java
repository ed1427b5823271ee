/*
 * Turns a reservation cart into the hard-reservation request body, which is the list of ids from
 * the soft reservations the cart holds.
 */
package com.peltatec.oneticket.api.request_params;

import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.ReservationCart;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HardReservation {

    @JsonProperty
    List<String> reservations;

    /**
     * Leaves reservations null; unknown properties are ignored when this type is read from JSON.
     */
    public HardReservation() {

    }

    public HardReservation(ReservationCart cart){
        reservations = new ArrayList<>();
        for (SoftReservationResponse srr :
                cart.getSoftReservation()) {
            // Null slots in the cart are skipped, so a cart of three entries with one null yields
            // two ids, in cart order.
            if (srr != null) reservations.add(srr.getReservationId());
        }

    }
}
