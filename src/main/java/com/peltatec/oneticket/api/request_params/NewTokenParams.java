/*
 * Builds the token request body for three grant flows, each through a static factory that sets
 * grant_type and only the credentials that flow uses. Fields a factory leaves unset stay null and
 * are dropped by NON_NULL, so an anonymous request carries just grant_type and device_id. The
 * grant_type values are the standard OAuth 2.0 names for the client credentials, password and
 * refresh-token grants.
 */
package com.peltatec.oneticket.api.request_params;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NewTokenParams {
    /**
     * The email value is sent under the JSON name username.
     */
    @JsonProperty("username")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String email;
    @JsonProperty("password")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String password;
    /**
     * No inclusion rule, so grant_type is always written.
     */
    @JsonProperty("grant_type")
    String grantType;
    @JsonProperty("device_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String deviceId;
    @JsonProperty("refresh_token")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String refreshToken;


    public static NewTokenParams anonymous(String deviceId){
        NewTokenParams newTokenParams = new NewTokenParams();
        newTokenParams.grantType = "client_credentials";
        newTokenParams.deviceId = deviceId;
        return newTokenParams;
    }

    public static NewTokenParams byPassword(String email, String password){
        NewTokenParams newTokenParams = new NewTokenParams();
        newTokenParams.grantType = "password";
        newTokenParams.password = password;
        newTokenParams.email = email;
        return newTokenParams;
    }

    public static NewTokenParams byRefreshToken(String refreshToken){
        NewTokenParams newTokenParams = new NewTokenParams();
        newTokenParams.grantType = "refresh_token";
        newTokenParams.refreshToken = refreshToken;
        return newTokenParams;
    }
}
