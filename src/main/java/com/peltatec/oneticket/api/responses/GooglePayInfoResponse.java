/*
 * Gathers the Google Pay setup values a JSON reply returns, each field bound by Jackson under its
 * own name, and exposes them through read-only getters. Keys the class does not declare are
 * ignored, and no method here changes a value after reading.
 */
package com.peltatec.oneticket.api.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GooglePayInfoResponse {
    @JsonProperty
    String environment;
    /**
     * Primitive ints, so both version values read as 0 when the reply omits their keys.
     */
    @JsonProperty
    int apiVersion;
    @JsonProperty
    int apiVersionMinor;
    /**
     * Starts as an empty list, so the getter gives an empty list rather than null when the reply
     * leaves this key out.
     */
    @JsonProperty
    ArrayList<String> allowedCardNetworks = new ArrayList<>();
    /**
     * Same default as allowedCardNetworks: empty, not null, when the key is absent.
     */
    @JsonProperty
    ArrayList<String> allowedCardAuthMethods = new ArrayList<>();
    @JsonProperty
    String gatewayMerchantId;
    @JsonProperty
    String gateway;
    @JsonProperty
    String paymentMethodType;
    /**
     * Primitive booleans read as false when their keys are missing.
     */
    @JsonProperty
    boolean assuranceDetailsRequired;
    @JsonProperty
    boolean billingAddressRequired;
    @JsonProperty
    String billingAddressParametersFormat;
    @JsonProperty
    String totalPriceStatus;
    @JsonProperty
    String googlePayMerchantId;
    @JsonProperty
    String merchantName;
    @JsonProperty
    String countryCode;
    @JsonProperty
    String tokenizationSpecificationType;

    public ArrayList<String> getAllowedCardAuthMethods() {
        return allowedCardAuthMethods;
    }

    public ArrayList<String> getAllowedCardNetworks() {
        return allowedCardNetworks;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public int getApiVersionMinor() {
        return apiVersionMinor;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getGateway() {
        return gateway;
    }

    public String getGatewayMerchantId() {
        return gatewayMerchantId;
    }

    public String getGooglePayMerchantId() {
        return googlePayMerchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getTokenizationSpecificationType() {
        return tokenizationSpecificationType;
    }

    public String getTotalPriceStatus() {
        return totalPriceStatus;
    }

    public boolean isAssuranceDetailsRequired() {
        return assuranceDetailsRequired;
    }

    /**
     * Returns the billingAddressParametersFormat string as read, or null when the reply has none.
     */
    public String isBillingAddressParametersFormat() {
        return billingAddressParametersFormat;
    }

    public boolean isBillingAddressRequired() {
        return billingAddressRequired;
    }
}
