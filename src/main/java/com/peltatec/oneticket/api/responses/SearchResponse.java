/*
 * Reads only the searchId of a JSON reply; any other keys in the reply are ignored.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResponse {
    @JsonProperty
    String searchId;

    public String getSearchId() {
        return searchId;
    }
}
