/*
 * Collects a priced supplement choice for each Train, plus a separate set of supplement ids, and
 * can pass both between Android components as a Parcelable. The map and the id set are filled and
 * cleared independently of each other. The total price, the train list and the size look only at
 * the map.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SupplementCart implements Parcelable {
    /**
     * Keyed by Train, so which trains count as the same entry depends on Train's equals and
     * hashCode; a null value is allowed and is skipped in the total.
     */
    HashMap<Train, PriceResponse> supplements = new HashMap<>();
    Set<String> supplementsIds = new HashSet<>();
    public void put(Train train, PriceResponse reservationSearchResponse) {
        // Replaces any response already stored for an equal train.
        supplements.put(train, reservationSearchResponse);
    }
    public void put(String id) {
        supplementsIds.add(id);
    }
    public PriceResponse get(Train train) {
        return supplements.get(train);
    }
    public void delete(Train train) {
        supplements.remove(train);
    }
    public void deleteAll() {
        // Only the train entries are removed; ids added through put(String) remain.
        supplements.clear();
    }

    public Set<String> getSupplementsIds() {
        // The live set is returned, so changes made by a caller show up in the cart and are
        // written to the parcel.
        return supplementsIds;
    }

    public float getTotalPrice() {
        // Sums the non-null responses; for example, prices 2.5 and 3.0 plus one null entry give
        // 5.5.
        float r = 0;
        for (PriceResponse o : supplements.values()) {
            if (o == null) continue;
            r += o.getPrice();
        }
        return r;
    }

    public Set<Train> getTrains() {
        // This is the map's key view, so removing a train from it also drops that train's
        // response.
        return supplements.keySet();
    }

    public int size() {
        return supplements.size();
    }

    public SupplementCart() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        int size = in.readInt();
        // Clearing first makes a read replace the contents rather than merge with them; each train
        // is read before its response, in the order writeToParcel emits them.
        supplements.clear();
        for (int i = 0; i < size; i++) {
            Train t = in.readParcelable(Train.class.getClassLoader());
            PriceResponse o = in.readParcelable(ReservationSearchResponse.Option.class.getClassLoader());
            supplements.put(t, o);
        }
        supplementsIds.clear();
        // The id array comes after the last map entry, matching where writeToParcel writes it.
        for (String id : in.createStringArray()) {
            supplementsIds.add(id);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The entry count comes first, then one train and its response for each entry, then the ids.
        dest.writeInt(supplements.size());
        for (Map.Entry<Train, PriceResponse> train : supplements.entrySet()) {
            dest.writeParcelable(train.getKey(), flags);
            dest.writeParcelable(train.getValue(), flags);
        }
        dest.writeStringArray(supplementsIds.toArray(new String[0]));
    }

    public static final Parcelable.Creator<SupplementCart> CREATOR = new Parcelable.Creator<SupplementCart>() {
        @Override
        public SupplementCart createFromParcel(Parcel source) {
            return new SupplementCart(source);
        }

        @Override
        public SupplementCart[] newArray(int size) {
            return new SupplementCart[size];
        }
    };

    public SupplementCart(Parcel in) {
        readFromParcel(in);
    }
}
