/*
 * Request body with one data field, set through a chainable setter.
 */
package com.peltatec.oneticket.api.request_params;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConnectCardParams {
    @JsonProperty
    String data;

    public ConnectCardParams setData(String data) {
        this.data = data;
        return this;
    }
}
