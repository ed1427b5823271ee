/*
 * Carries the claim id and resolveBy value read by Jackson from a JSON reply, both kept as plain
 * strings; other keys are ignored.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimResponse {
    @JsonProperty
    String claimId;
    @JsonProperty
    String resolveBy;

    public String getClaimId() {
        return claimId;
    }

    public String getResolveBy() {
        return resolveBy;
    }
}
