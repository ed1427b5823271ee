/*
 * Holds a session's access and refresh tokens and their expiry instants in epoch milliseconds. The
 * two-argument constructor fills an instance by decoding the payload segment of a JWT access
 * token. importFrom and export convert to and from JSON through the shared AppTicketMapper. The
 * validity checks compare the stored expiries with the current clock, and unknown JSON keys are
 * ignored on import.
 */
package com.peltatec.oneticket.models;

import android.content.Context;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.data.AppTicketMapper;

import logging.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Credentials {

    public static final String TAG = "Token";

    /**
     * Starts true, so a default-constructed instance, including the fallback from importFrom,
     * counts as anonymous until set otherwise.
     */
    @JsonProperty
    boolean isAnonymousToken = true;
    @JsonProperty
    String accessToken;
    @JsonProperty
    long accessTokenExpiration;
    @JsonProperty
    String refreshToken;
    @JsonProperty
    long refreshTokenExpiration;

    /**
     * Per-instance formatter for the token's expiry strings and for toString, excluded from JSON;
     * it parses in the device's default time zone, so the resulting epoch values depend on that
     * zone.
     */
    @JsonIgnore
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public Credentials() {

    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessTokenExpiration() {
        return accessTokenExpiration;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getRefreshTokenExpiration() {
        return refreshTokenExpiration;
    }

    /**
     * Expiry is in epoch milliseconds, and the default 0 left after a failed parse always reads as
     * expired. Example: an expiry 1000 ms after the current time gives true, and one equal to it
     * gives false.
     */
    @JsonIgnore
    public boolean isAccessTokenValid() {
        return accessTokenExpiration > System.currentTimeMillis();
    }

    @JsonIgnore
    public boolean isAccessValid() {
        Calendar now = Calendar.getInstance();
        Calendar.getInstance();
        return now.after(accessTokenExpiration);
    }

    public boolean isAnonymousToken() {
        return isAnonymousToken;
    }

    /**
     * Same strict greater-than test as isAccessTokenValid, applied to the refresh token's expiry.
     */
    @JsonIgnore
    public boolean isRefreshTokenValid() {
        return refreshTokenExpiration > System.currentTimeMillis();
    }

    public Credentials setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public Credentials setAccessTokenExpiration(long accessTokenExpiration) {
        this.accessTokenExpiration = accessTokenExpiration;
        return this;
    }

    public Credentials setAnonymousToken(boolean anonymousToken) {
        isAnonymousToken = anonymousToken;
        return this;
    }

    public Credentials setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public Credentials setRefreshTokenExpiration(long refreshTokenExpiration) {
        this.refreshTokenExpiration = refreshTokenExpiration;
        return this;
    }

    @Override
    public String toString() {
        return "Credentials{" +
                "\nisAnonymousToken=" + isAnonymousToken +
                "\naccessToken=" + accessToken +
                "\nacceessTokenExpiration=" + dateFormat.format(accessTokenExpiration) +
                "\nrefreshToken=" + refreshToken +
                "\nrefreshTokenExpiration=" + dateFormat.format(refreshTokenExpiration) +
                "\n}";
    }

    /**
     * JWT token parsing.
     * @param accessToken JWT token
     * @param isAnonymousToken is anonymous flag
     */
    public Credentials(String accessToken, boolean isAnonymousToken) {
        this.accessToken = accessToken;
        this.isAnonymousToken = isAnonymousToken;

        // Takes the second dot-separated segment, the JWT payload, and Base64-decodes it; a null
        // token or one without a dot throws here, outside the try blocks.
        byte[] data = Base64.decode(accessToken.split("\\.")[1], Base64.DEFAULT);
        try {
            String decoded = new String(data, StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(decoded);
            // refresh_token is required: if it is missing, getString throws, the outer catch logs
            // it, and both expiries stay 0, so both validity checks return false.
            this.refreshToken = obj.getString("refresh_token");
            try {
                // Each expiry is parsed in its own try, so a bad refresh_token_exp still lets exp
                // be read; a field that fails stays 0.
                this.refreshTokenExpiration = dateFormat.parse(obj.getString("refresh_token_exp")).getTime();
            } catch (
                    JSONException | ParseException e) {
                ErrorLogger.logException(e);
            }
            try {
                this.accessTokenExpiration = dateFormat.parse(obj.getString("exp")).getTime();
            } catch (
                    JSONException | ParseException e) {
                ErrorLogger.logException(e);
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * A mapping failure yields an empty anonymous instance instead of an exception.
     */
    public static Credentials importFrom(Context context, String data) {
        ErrorLogger.logMessage(4, "Credentials", "import");
        try {
            return AppTicketMapper.getInstance(context).readValue(data, Credentials.class);
        } catch (JsonProcessingException e) {
            return new Credentials();
        }
    }

    /**
     * Returns the mapper's JSON, or "{}" if writing fails; importFrom turns "{}" back into an
     * all-default instance.
     */
    public String export(Context context) {
        try {
            return AppTicketMapper.getInstance(context).writeValueAsString(this);
        } catch (JsonProcessingException e) {
            return "{}";
        }
    }
}
