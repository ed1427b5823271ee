/*
 * Return request body: sellpoint is always written from its fixed default, while email is left out
 * when null or empty.
 */
package com.peltatec.oneticket.api.request_params;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class HardReservationReturn {
    @JsonProperty
    String sellpoint = "2";
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    String email;

    public HardReservationReturn setEmail(String email) {
        this.email = email;
        return this;
    }
}
