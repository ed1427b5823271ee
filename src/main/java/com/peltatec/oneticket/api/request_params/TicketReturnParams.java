/*
 * Request body for returning a ticket. sellpoint, justification and refundType start with fixed
 * codes that the setters can replace, and email is sent only once it is set.
 */
package com.peltatec.oneticket.api.request_params;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TicketReturnParams {

    @JsonProperty
    String sellpoint = "2";
    @JsonProperty
    String justification = "1";
    /**
     * Calling setRefundType(null) removes the key from the JSON, because NON_NULL applies to this
     * field.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty
    String refundType = "2";

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty
    String email;

    public TicketReturnParams setEmail(String email) {
        this.email = email;
        return this;
    }

    public TicketReturnParams setJustification(String justification) {
        this.justification = justification;
        return this;
    }

    public TicketReturnParams setRefundType(String refundType) {
        this.refundType = refundType;
        return this;
    }
}
