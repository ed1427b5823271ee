/*
 * Reads a payment's message, state_id and status from a JSON reply, and declares three status
 * names as string constants.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentResponse {
    public static final String NEW = "NEW";
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    @JsonProperty
    String message;
    /**
     * The reply's snake_case state_id key lands in stateId.
     */
    @JsonProperty(value = "state_id")
    String stateId;
    @JsonProperty
    String status;

    public String getMessage() {
        return message;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Retained only in source, so this empty annotation leaves nothing in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE )
    public @interface PaymentStateDef {
    }
}
