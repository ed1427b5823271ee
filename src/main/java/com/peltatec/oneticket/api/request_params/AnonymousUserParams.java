/*
 * Request body carrying one email field, which Jackson writes only when it is neither null nor
 * empty.
 */
package com.peltatec.oneticket.api.request_params;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AnonymousUserParams {
    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    String email;

    public AnonymousUserParams(String email) {
        this.email = email;
    }
}
