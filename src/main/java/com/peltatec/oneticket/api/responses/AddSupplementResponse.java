/*
 * Holds the sale id and id that Jackson reads from a JSON reply; unknown keys in the reply are
 * skipped.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddSupplementResponse {
    @JsonProperty
    String saleId;
    @JsonProperty
    String id;

    public String getId() {
        return id;
    }

    public String getSaleId() {
        return saleId;
    }
}
