/*
 * Models an API error body that Jackson reads into a uuid and a nested Details holding a numeric
 * code and two texts. createFrom builds the same shape in code, without a uuid. Unknown JSON keys
 * are skipped at both levels.
 */
package com.peltatec.oneticket.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiError {
    /**
     * Each code is an HTTP status times ten plus a sub-code. So NOT_FOUND is 4040 and
     * EXPIRED_TOKEN is 4018, and code / 10 gives back the status.
     */
    public static final int NOT_FOUND = 404 * 10;
    public static final int DATA_NOT_FOUND = 404 * 10 + 1;
    public static final int MULTI_RETURN_TICKET_ERROR = 400 * 10 + 1;
    public static final int EMAIL_UNAVAILABLE_ERROR = 400 * 10 + 2;
    public static final int EXPIRED_TOKEN = 401 * 10 + 8;
    public static final int INVALID_TOKEN = 401 * 10 + 5;
    public static final int UNKNOWN_TOKEN = 401 * 10 + 6;
    public static final int INVALIDATE_HEADER = 401 * 10 + 1;
    public static final int USER_NOT_REGISTRED = 401 * 10 + 9;
    @JsonProperty
    String uuid;
    @JsonProperty
    Details details;

    /**
     * Puts the same text in both fault_string and message. uuid is left null, so toString prints
     * uuid='null'.
     */
    public static ApiError createFrom(int code, String message, int i) {
        ApiError apiError = new ApiError();
        apiError.details = new Details();
        apiError.details.code = code;
        apiError.details.fault_string = message;
        apiError.details.message = message;
        return apiError;
    }

    public Details getDetails() {
        return details;
    }

    public String getUuid() {
        return uuid;
    }

    public String toString() {
        return "ApiError{uuid='" + this.uuid + "', details=" + this.details + "}";
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Details {
        /**
         * Holds the numeric code, which is compared against the constants above.
         */
        @JsonProperty
        int code;
        @JsonProperty
        String fault_string;
        @JsonProperty
        String message;

        public int getCode() {
            return code;
        }

        public String getFault_string() {
            return fault_string;
        }

        public String getMessage() {
            return message;
        }

        public String toString() {
            return "Details{code=" + this.code + ", message='" + this.message + '\'' + ", fault_string='" + this.fault_string + '\'' + '}';
        }
    }
}
