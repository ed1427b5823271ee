/*
 * Reads the ticket id of a JSON reply into ticketId and ignores every other key present.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HardReservationResponse {
    @JsonProperty
    String ticketId;

    public String getTicketId() {
        return ticketId;
    }
}
