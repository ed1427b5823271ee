/*
 * Collects in-progress train reservations keyed by Train in four maps: the passenger selection
 * state and soft reservation, plus the same pair for bikes. Callers put and delete entries per
 * train, then read totals such as price, reservation counts, mandatory counts and the earliest
 * expiry. The removeInvalid methods drop entries when the train's bike selection uses the luggage
 * compartment. set copies all four maps from another cart. Parcelling writes and reads only the
 * passenger pair, each as a count followed by key/value pairs.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.screens.AdvanceTrainReservationFragment;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationCart implements Parcelable {
    public static final Creator<ReservationCart> CREATOR = new Creator<ReservationCart>() {
        @Override
        public ReservationCart createFromParcel(Parcel source) {
            return new ReservationCart(source);
        }

        @Override
        public ReservationCart[] newArray(int size) {
            return new ReservationCart[size];
        }
    };

    /**
     * Passenger selection state per train, whose key set getTrains returns. As a HashMap key,
     * Train's equals and hashCode decide which entries share a slot.
     */
    HashMap<Train, AdvanceTrainReservationFragment.Data> dataMap = new HashMap<>();
    /**
     * Bike counterpart of dataMap.
     */
    HashMap<Train, AdvanceTrainReservationFragment.Data> bikeDataMap = new HashMap<>();
    /**
     * Soft reservation returned for each train's passengers. Values may be null, and the size and
     * price methods skip those.
     */
    HashMap<Train, SoftReservationResponse> softReservation = new HashMap<>();

    /**
     * Bike soft reservations. setBikeSoftReservation replaces this field with the very map it is
     * given.
     */
    HashMap<Train, SoftReservationResponse> bikeSoftReservation = new HashMap<>();

    public boolean containsFirstClassReservation() {
        // Returns true at the first passenger selection whose option has travel class 1;
        // selections without an option are skipped.
        for (AdvanceTrainReservationFragment.Data state : dataMap.values()) {
            if (state.option != null && state.option.getTravelClass() == 1)
                return true;
        }
        return false;
    }

    /**
     * Removes both passenger entries for the train so selection and reservation stay paired; the
     * bike maps are untouched.
     */
    public void delete(Train train) {
        dataMap.remove(train);
        softReservation.remove(train);
    }

    public void deleteBike(Train train) {
        bikeDataMap.remove(train);
        bikeSoftReservation.remove(train);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AdvanceTrainReservationFragment.Data get(Train train) {
        return dataMap.get(train);
    }

    public AdvanceTrainReservationFragment.Data getBike(Train train) {
        return bikeDataMap.get(train);
    }

    public int getBikeDataHash(Train train) {
        AdvanceTrainReservationFragment.Data selectionState = bikeDataMap.get(train);
        SoftReservationResponse currentReservation = bikeSoftReservation.get(train);
        // XORs the selection's hash with a presence bit for the reservation, so creating or
        // dropping the reservation flips the lowest bit. A selection hashing to 10 gives 10
        // without a reservation and 11 with one, and a missing selection counts as 0.
        int selectionStateHash = selectionState == null ? 0 : selectionState.hashCode();
        int currentReservationHash = currentReservation != null ? 1 : 0;
        return selectionStateHash ^ currentReservationHash;
    }

    public SoftReservationResponse getBikeReservation(Train train) {
        return bikeSoftReservation.get(train);
    }

    public int getDataHash(Train train) {
        AdvanceTrainReservationFragment.Data selectionState = dataMap.get(train);
        SoftReservationResponse currentReservation = softReservation.get(train);
        // Same scheme as getBikeDataHash, applied to the passenger maps.
        int selectionStateHash = selectionState == null ? 0 : selectionState.hashCode();
        int currentReservationHash = currentReservation != null ? 1 : 0;
        return selectionStateHash ^ currentReservationHash;
    }

    public int getMandatoryReservationCount() {
        int c = 0;
        // Counts a train once per map when its line's reservation type equals mandatory. A bike
        // entry counts only when the line's bicycle setting is not optional, so one train can add
        // 2.
        for (Train t : softReservation.keySet()) {
            c += t.line.getReservationType().equals("mandatory") ? 1 : 0;
        }
        for (Train t : bikeSoftReservation.keySet()) {
            if (!ApiService.BikeCompartments.isOptionally(t.getLine().getBicycle()))
                c += t.line.getReservationType().equals("mandatory") ? 1 : 0;
        }
        return c;
    }

    public int getMandatoryReservationPassengersCount() {
        int c = 0;
        // Sums the place counts of soft reservations on mandatory lines. Bike reservations add
        // theirs only when the line's bicycle setting is the luggage compartment.
        for (Train t : softReservation.keySet()) {
            c += t.line.getReservationType().equals("mandatory")
                    ? softReservation.get(t).getPlaces().size() : 0;
        }
        for (Train t : bikeSoftReservation.keySet()) {
            if (ApiService.BikeCompartments.isLuggage(t.getLine().getBicycle()))
                c += t.line.getReservationType().equals("mandatory")
                        ? bikeSoftReservation.get(t).getPlaces().size() : 0;
        }
        return c;
    }

    public Date getNearestReservationExpiration() {
        // Starts at now plus two hours (2 * 60 * 60 * 1000 = 7,200,000 ms) and lowers the date to
        // any earlier passenger expiry; bike reservations are not consulted. With expiries 30 and
        // 90 minutes ahead it returns the 30-minute one. With only a 3-hour expiry it returns the
        // two-hour cap.
        Date date = new Date();
        date.setTime(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        for (SoftReservationResponse response : softReservation.values()) {
            if (response != null && response.getExpires() != null && response.getExpires().before(date)) {
                date = response.getExpires();
            }
        }
        return date;
    }

    public SoftReservationResponse getPassengersReservation(Train train) {
        return softReservation.get(train);
    }

    public int getReservationCount() {
        // Counts map entries, including those whose value is null; getSoftReservationSize and
        // getSoftBikeReservationSize count only non-null ones.
        return softReservation.size() + bikeSoftReservation.size();
    }

    public int getReservationType(SoftReservationResponse response) {
        //noinspection SuspiciousMethodCalls
        return softReservation.containsValue(response)
                ? 0
                : 2;
    }

    public int getSoftBikeReservationSize() {
        int c = 0;
        for (SoftReservationResponse response : bikeSoftReservation.values())
            if (response != null)
                ++c;
        return c;
    }

    private List<SoftReservationResponse> getSoftBikeReservation() {
        List<SoftReservationResponse> responses = new ArrayList<>();
        if (bikeSoftReservation != null) {
            for (Train train : bikeSoftReservation.keySet())
                responses.add(bikeSoftReservation.get(train));
        }
        return responses;
    }

    /**
     * Passenger responses come first, then bike responses, and null values are kept. Order within
     * each group follows HashMap iteration and is unspecified.
     */
    public List<SoftReservationResponse> getSoftReservation() {
        List<SoftReservationResponse> list = new ArrayList<>();
        list.addAll(getSoftPassengersReservation());
        list.addAll(getSoftBikeReservation());
        return list;
    }

    private List<SoftReservationResponse> getSoftPassengersReservation() {
        List<SoftReservationResponse> responses = new ArrayList<>();
        if (softReservation != null) {
            for (Train train : softReservation.keySet()) {
                SoftReservationResponse response = softReservation.get(train);
                if (softReservation != null)
                    responses.add(response);
            }
        }
        return responses;
    }

    public int getSoftReservationSize() {
        int c = 0;
        for (SoftReservationResponse response : softReservation.values())
            if (response != null)
                ++c;
        return c;
    }

    /**
     * Adds the prices of all non-null soft reservations in both maps, counting a null price as 0;
     * an empty cart yields 0.
     */
    public float getTotalPrice() {
        float totalPrice = 0;
        for (SoftReservationResponse r : softReservation.values()) {
            if (r == null)
                continue;
            totalPrice += r.getPrice() == null ? 0 : r.getPrice();
        }
        for (SoftReservationResponse r : bikeSoftReservation.values()) {
            if (r == null)
                continue;
            totalPrice += r.getPrice() == null ? 0 : r.getPrice();
        }
        return totalPrice;
    }

    public Collection<Train> getTrains() {
        return dataMap.keySet();
    }

    /**
     * True only when the train has both a bike soft reservation and a bike selection whose
     * compartment is the luggage one.
     */
    public boolean hasBikeReservationLuggage(Train train) {
        SoftReservationResponse reservationResponse = bikeSoftReservation.get(train);
        AdvanceTrainReservationFragment.Data selectionState = bikeDataMap.get(train);
        if (reservationResponse == null || selectionState == null)
            return false;
        return ApiService.BikeCompartments.isLuggage(selectionState.bikeCompartment);
    }

    /**
     * Each put or putBike overload replaces any earlier value for the same train in its own map
     * only; selections and reservations are stored separately.
     */
    public void put(Train train, AdvanceTrainReservationFragment.Data selectionState) {
        dataMap.put(train, selectionState);
    }

    public void put(Train train, SoftReservationResponse softReservation) {
        this.softReservation.put(train, softReservation);
    }

    public void putBike(Train train, AdvanceTrainReservationFragment.Data selectionState) {
        bikeDataMap.put(train, selectionState);
    }

    public void putBike(Train train, SoftReservationResponse softReservation) {
        bikeSoftReservation.put(train, softReservation);
    }

    /**
     * Clears and refills only dataMap and softReservation, reading what writeToParcel wrote: a
     * count, then alternating key and value parcelables. The bike maps keep whatever they already
     * held.
     */
    public void readFromParcel(Parcel source) {
        int s = source.readInt();
        this.dataMap.clear();
        for (int i = 0; i < s; ++i) {
            Train key = source.readParcelable(Train.class.getClassLoader());
            AdvanceTrainReservationFragment.Data value = (AdvanceTrainReservationFragment.Data) source.readParcelable(ReservationSearchResponse.Option.class.getClassLoader());
            this.dataMap.put(key, value);
        }
        int m = source.readInt();
        this.softReservation.clear();
        for (int j = 0; j < m; j++) {
            Train key = source.readParcelable(Train.class.getClassLoader());
            SoftReservationResponse value = source.readParcelable(SoftReservationResponse.class.getClassLoader());
            this.softReservation.put(key, value);
        }
    }

    public void removeInvalidBikeReservation(Train train) {
        // Does nothing unless the train has both a bike reservation and a bike selection. When
        // that selection uses the luggage compartment, both bike entries for the train are
        // deleted.
        if (bikeSoftReservation.get(train) == null)
            return;
        if (bikeDataMap.get(train) == null)
            return;
        if (ApiService.BikeCompartments.isLuggage(bikeDataMap.get(train).bikeCompartment)) {
            deleteBike(train);
        }
    }

    public void removeInvalidPassengersReservation(Train train) {
        // Checks the bike selection, not the passenger one: if the train's bike selection uses the
        // luggage compartment, the passenger selection and reservation for that train are deleted.
        if (bikeDataMap.get(train) == null)
            return;
        if (ApiService.BikeCompartments.isLuggage(bikeDataMap.get(train).bikeCompartment)) {
            delete(train);
        }
    }

    public void set(ReservationCart cart) {
        // Copies entries into this cart's own maps, so later puts on either cart leave the other
        // unchanged, though the Train keys and values are shared.
        this.dataMap.clear();
        this.dataMap.putAll(cart.dataMap);
        this.softReservation.clear();
        this.softReservation.putAll(cart.softReservation);
        this.bikeDataMap.clear();
        this.bikeDataMap.putAll(cart.bikeDataMap);
        this.bikeSoftReservation.clear();
        this.bikeSoftReservation.putAll(cart.bikeSoftReservation);
    }

    public ReservationCart setBikeSoftReservation(HashMap<Train, SoftReservationResponse> bikeSoftReservation) {
        this.bikeSoftReservation = bikeSoftReservation;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each passenger map as its size followed by key/value pairs; readFromParcel reads
        // them back in this same order.
        dest.writeInt(this.dataMap.size());
        for (Map.Entry<Train, AdvanceTrainReservationFragment.Data> entry : this.dataMap.entrySet()) {
            dest.writeParcelable(entry.getKey(), flags);
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeInt(this.softReservation.size());
        for (Map.Entry<Train, SoftReservationResponse> entry : this.softReservation.entrySet()) {
            dest.writeParcelable(entry.getKey(), flags);
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    public ReservationCart() {

    }

    public ReservationCart(Parcel in) {
        // Field initialisers run first, so the maps already exist when readFromParcel clears and
        // refills them.
        this.readFromParcel(in);
    }
}
