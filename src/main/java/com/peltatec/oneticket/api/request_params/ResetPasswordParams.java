/*
 * Request body holding only an email, fixed when the object is constructed.
 */
package com.peltatec.oneticket.api.request_params;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResetPasswordParams {
    @JsonProperty
    String email;

    public ResetPasswordParams(String email) {
        this.email = email;
    }
}
