/*
 * Reads just the id from a JSON reply, ignoring any other keys it contains.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectCardResponse {
    @JsonProperty
    String id;

    public String getId() {
        return id;
    }
}
