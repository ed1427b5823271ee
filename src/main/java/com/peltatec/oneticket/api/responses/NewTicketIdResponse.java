/*
 * Reads an expiry, kept as an unparsed string, and a ticket id that the reply sends under the key
 * ticket; the class is marked deprecated.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class NewTicketIdResponse {
    @JsonProperty
    String expires;
    @JsonProperty("ticket")
    String ticketId;

    public String getExpires() {
        return expires;
    }

    public String getTicketId() {
        return ticketId;
    }
}
