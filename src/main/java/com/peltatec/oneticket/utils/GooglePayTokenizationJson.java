/*
 * Builds a Google Pay tokenization specification as a JSONObject subclass. Its type and gateway
 * parameters come from the given response, or from fixed literals when the response is null, and
 * the response is also kept in a public field.
 */
package com.peltatec.oneticket.utils;

import com.peltatec.oneticket.api.responses.GooglePayInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class GooglePayTokenizationJson extends JSONObject {

    public final GooglePayInfoResponse response;

    public GooglePayTokenizationJson(GooglePayInfoResponse response) throws JSONException {
        this.response = response;
        put("type", response == null ? "PAYMENT_GATEWAY" : response.getTokenizationSpecificationType());
        put("parameters", new JSONObject() {{
            put("gateway", response == null ? "example" : response.getGateway());
            put("gatewayMerchantId", response == null ? "exampleGatewayMerchantId" : response.getGatewayMerchantId());
        }});
    }
}
