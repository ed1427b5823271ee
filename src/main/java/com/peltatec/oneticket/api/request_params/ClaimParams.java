/*
 * Builds the claim request body with fluent setters that each return this, so calls can be chained
 * in any order. Jackson writes sellpoint and type every time, from their defaults unless changed,
 * and leaves out each annotated String field that is still null. Birthdate, phone and the other
 * values are plain strings passed through unchanged, so any format checking has to happen before
 * they are set.
 */
package com.peltatec.oneticket.api.request_params;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClaimParams {
    /**
     * Fixed at this value with no setter; type below starts at "1" and only setType replaces it.
     */
    @JsonProperty
    String sellpoint = "2";
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String extId;
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String address;
    /**
     * NON_NULL has no effect on a primitive int, so claimType is always written, as 0 when
     * setClaimType was never called.
     */
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    int claimType;
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String birthdate;
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String comment;
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String email;
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String name;
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String phone;
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String surname;
    @JsonProperty
    String type = "1";

    public ClaimParams setAddress(String address) {
        this.address = address;
        return this;
    }

    public ClaimParams setBirthdate(String birthdate) {
        this.birthdate = birthdate;
        return this;
    }

    public ClaimParams setClaimType(int claimType) {
        this.claimType = claimType;
        return this;
    }

    public ClaimParams setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public ClaimParams setEmail(String email) {
        this.email = email;
        return this;
    }

    public ClaimParams setExtId(String extId) {
        this.extId = extId;
        return this;
    }

    public ClaimParams setName(String name) {
        this.name = name;
        return this;
    }

    public ClaimParams setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ClaimParams setSurname(String surname) {
        this.surname = surname;
        return this;
    }

    public ClaimParams setType(String type) {
        this.type = type;
        return this;
    }
}
