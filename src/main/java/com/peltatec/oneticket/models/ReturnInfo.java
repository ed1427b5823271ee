/*
 * Records whether a reservation can be returned, its return key and its return price. It is read
 * from JSON with unknown properties ignored and passed between components as a Parcelable.
 * Equality and hashing use all three fields. Every parcel path handles them in the order flag
 * byte, key, boxed price.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnInfo implements Parcelable {
    public static final Parcelable.Creator<ReturnInfo> CREATOR = new Parcelable.Creator<ReturnInfo>() {
        @Override
        public ReturnInfo createFromParcel(Parcel source) {
            return new ReturnInfo(source);
        }

        @Override
        public ReturnInfo[] newArray(int size) {
            return new ReturnInfo[size];
        }
    };
    @JsonProperty
    boolean isReturnable;
    @JsonProperty
    String returnKey;
    @JsonProperty
    Float returnPrice;

    public ReturnInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ReturnInfo that = (ReturnInfo) obj;
        // Objects.equals treats two null keys or two null prices as equal.
        return isReturnable == that.isReturnable && Objects.equals(returnKey, that.returnKey) && Objects.equals(returnPrice, that.returnPrice);
    }

    public String getReturnKey() {
        return returnKey;
    }

    public Float getReturnPrice() {
        return returnPrice;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isReturnable, returnKey, returnPrice);
    }

    public boolean isReturnable() {
        return isReturnable;
    }

    public void readFromParcel(Parcel source) {
        this.isReturnable = source.readByte() != 0;
        this.returnKey = source.readString();
        this.returnPrice = (Float) source.readValue(Float.class.getClassLoader());
    }

    /**
     * Has the same effect as setReturnPrice; both return this for chaining.
     */
    public ReturnInfo setPrice(Float price) {
        this.returnPrice = price;
        return this;
    }

    public ReturnInfo setReturnPrice(Float price) {
        this.returnPrice = price;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor and readFromParcel, and writeValue lets a
        // null price survive the round trip.
        dest.writeByte(this.isReturnable ? (byte) 1 : (byte) 0);
        dest.writeString(this.returnKey);
        dest.writeValue(this.returnPrice);
    }

    public ReturnInfo(Parcel in) {
        this.isReturnable = in.readByte() != 0;
        this.returnKey = in.readString();
        this.returnPrice = (Float) in.readValue(Float.class.getClassLoader());
    }
}
