/*
 * Takes only the access_token key of a JSON reply into accessToken; every other key is dropped
 * during reading.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetTokenResponse {
    @JsonProperty("access_token")
    String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
