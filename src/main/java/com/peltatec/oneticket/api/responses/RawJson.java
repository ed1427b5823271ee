/*
 * Turns any object into JSON text once, on construction, and writes that text back out verbatim
 * when a RawJson is itself serialized.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonProcessingException;

import app.data.TicketMapper;

public class RawJson {

    private static TicketMapper mapper = new TicketMapper();

    private String payload;

    @JsonCreator
    public RawJson(Object payload) {
        try {
            // Serialization errors are rethrown unchecked, wrapped in RuntimeException.
            this.payload = mapper.writeValueAsString(payload);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public static RawJson from(String payload) {
        return new RawJson(payload);
    }

    /**
     * Emitted unquoted, as raw JSON.
     */
    @JsonRawValue
    @JsonValue
    public String getPayload() {
        return payload;
    }
}
