/*
 * Holds the id, sale id, short id and validTo of a created ticket as read from JSON, all as plain
 * strings with no date parsing; unknown keys are ignored.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewTicketResponse {
    @JsonProperty
    String id;
    @JsonProperty
    String saleId;
    @JsonProperty
    String shortId;
    @JsonProperty
    String validTo;

    public String getId() {
        return id;
    }

    public String getSaleId() {
        return saleId;
    }

    public String getShortId() {
        return shortId;
    }

    public String getValidTo() {
        return validTo;
    }
}
