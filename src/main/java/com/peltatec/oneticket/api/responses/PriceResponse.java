/*
 * Holds a price with its currency and VAT details from a JSON reply, formats it for display and
 * passes it between Android components as a Parcelable. The Parcel constructor reads fields in the
 * same order writeToParcel writes them: price, currency, vatLevel, vatValues, vatAmount.
 */
package com.peltatec.oneticket.api.responses;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import cz.cendis.oneticket.R;

import app.ui.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceResponse implements Parcelable {
    public static final Creator<PriceResponse> CREATOR = new Creator<PriceResponse>() {
        @Override
        public PriceResponse createFromParcel(Parcel in) {
            return new PriceResponse(in);
        }

        @Override
        public PriceResponse[] newArray(int size) {
            return new PriceResponse[size];
        }
    };
    @JsonProperty
    float price;
    @JsonProperty
    String currency;
    @JsonProperty
    String vatLevel;
    @JsonProperty
    String vatValues;
    @JsonProperty
    float vatAmount;

    public PriceResponse() {}

    /**
     * Any new field must be read here at the same position where writeToParcel writes it.
     */
    public PriceResponse(Parcel in) {
        price = in.readFloat();
        currency = in.readString();
        vatLevel = in.readString();
        vatValues = in.readString();
        vatAmount = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String format(Context context) {
        return format(context, 1);
    }

    public String format(Context context, int quantity) {
        // Multiplies before formatting, so a price of 25.5 with quantity 2 is formatted as 51.0;
        // quantity 0 gives 0.
        float price = this.price * quantity;
        // The pattern comes from the currency_czk resource whatever the currency field holds.
        String pattern = context.getResources().getString(R.string.currency_czk);
        return StringUtils.formatWithUnit(pattern, price);
    }

    public String getCurrency() {
        return currency;
    }

    public float getPrice() {
        return price;
    }

    public float getVatAmount() {
        return vatAmount;
    }

    public String getVatLevel() {
        return vatLevel;
    }

    public String getVatValues() {
        return vatValues;
    }

    public PriceResponse setPrice(float price) {
        this.price = price;
        // Setting a price also forces the currency to CZK, overwriting any value read from JSON.
        this.currency = "CZK";
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(price);
        dest.writeString(currency);
        dest.writeString(vatLevel);
        dest.writeString(vatValues);
        dest.writeFloat(vatAmount);
    }
}
