/*
 * Keeps a map of integer keys to integer values and carries it across Android Parcels. The parcel
 * form is the entry count followed by key and value pairs. readFromParcel clears the existing map
 * and puts those pairs back into it.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PassangersCart implements Parcelable {

    public static final Creator<PassangersCart> CREATOR = new Creator<PassangersCart>() {
        @Override
        public PassangersCart createFromParcel(Parcel source) {
            return new PassangersCart(source);
        }

        @Override
        public PassangersCart[] newArray(int size) {
            return new PassangersCart[size];
        }
    };
    Map<Integer, Integer> cart = new HashMap<>();

    public PassangersCart() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Map<Integer, Integer> getCart() {
        return cart;
    }

    public void readFromParcel(Parcel in) {
        int cartSize = in.readInt();

        // Clearing first means a reused instance holds only the parcel's entries, with no
        // leftovers.
        cart.clear();
        for (int i = 0; i < cartSize; i++) {
            Integer key = in.readInt();
            Integer value = in.readInt();
            cart.put(key, value);
        }

    }

    /**
     * Keeps a reference to the caller's map, so later changes the caller makes to it show in this
     * cart.
     */
    public PassangersCart setCart(Map<Integer, Integer> cart) {
        this.cart = cart;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry is unboxed to int, so a null key or value throws here.
        dest.writeInt(cart.size());
        for (Map.Entry<Integer, Integer> pair : cart.entrySet()) {
            dest.writeInt(pair.getKey());
            dest.writeInt(pair.getValue());
        }
    }

    public PassangersCart(Parcel in) {
        readFromParcel(in);
    }
}
