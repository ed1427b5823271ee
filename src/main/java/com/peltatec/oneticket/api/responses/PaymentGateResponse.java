/*
 * Carries a payment gate's id and redirect URL from a JSON reply, plus a price set locally through
 * setPrice, and can be passed between Android components as a Parcelable. Parcel writing and
 * reading must keep one field order for each value to land in the right field.
 */
package com.peltatec.oneticket.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentGateResponse implements Parcelable {
    public static final Creator<PaymentGateResponse> CREATOR = new Creator<PaymentGateResponse>() {
        @Override
        public PaymentGateResponse createFromParcel(Parcel in) {
            return new PaymentGateResponse(in);
        }

        @Override
        public PaymentGateResponse[] newArray(int size) {
            return new PaymentGateResponse[size];
        }
    };
    @JsonProperty
    String id;
    @JsonProperty
    String payRedirectUrl;
    /**
     * Has no JsonProperty mark; setPrice fills it and the parcel carries it.
     */
    float price;

    /**
     * The empty constructor lets Jackson create the object before filling its fields.
     */
    public PaymentGateResponse() {}

    /**
     * Reads in the same order writeToParcel writes: id, then payRedirectUrl, then price.
     */
    public PaymentGateResponse(Parcel in) {
        id = in.readString();
        payRedirectUrl = in.readString();
        price = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getPayRedirectUrl() {
        return payRedirectUrl;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Returns this so the call can be chained right after the object is obtained.
     */
    public PaymentGateResponse setPrice(float price) {
        this.price = price;
        return this;
    }

    @Override
    public String toString() {
        // Leaves price out of the text.
        return "PaymentGateResponse{" +
                "id='" + id + '\'' +
                ", payRedirectUrl='" + payRedirectUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(payRedirectUrl);
        dest.writeFloat(price);
    }
}
