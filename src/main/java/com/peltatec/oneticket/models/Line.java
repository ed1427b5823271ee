/*
 * Describes one line or train of a connection as read from JSON: its stations, carrier,
 * reservation modes, transfer data, and integer lists for bicycle, dog and class options. Jackson
 * fills the annotated fields, and the JsonIgnore getters reduce those lists to single values or
 * flags without becoming JSON properties themselves. The class is also Parcelable. writeToParcel,
 * the Parcel constructor and readFromParcel must keep the same field order and types, or values
 * shift into the wrong fields.
 */
package com.peltatec.oneticket.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Line implements Parcelable {

    /**
     * Dog option codes. getDog returns the largest value in the dog list, so 2 ranks above 1, and
     * -1 when the list is absent or empty.
     */
    public static final int DOG_CLASS_1_ENABLED = 2;
    public static final int DOG_CLASS_2_ENABLED = 1;
    public static final int DOG_CLASS_DISABLED = -1;
    /**
     * Values returned by getReservationType and getHasReservationBike; a missing JSON value reads
     * as "none".
     */
    public static final String RESERVATION_MANDATORY = "mandatory";
    public static final String RESERVATION_NONE = "none";
    public static final String RESERVATION_OPTIONAL = "optional";
    public static final Creator<Line> CREATOR = new Creator<Line>() {
        @Override
        public Line createFromParcel(Parcel source) {
            return new Line(source);
        }

        @Override
        public Line[] newArray(int size) {
            return new Line[size];
        }
    };
    /**
     * Source-only annotations that mark which constants a String or int may take, for lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {RESERVATION_MANDATORY, RESERVATION_OPTIONAL, RESERVATION_NONE})
    public @interface ReservationDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {DOG_CLASS_1_ENABLED, DOG_CLASS_2_ENABLED, DOG_CLASS_DISABLED})
    public @interface DogDef {
    }

    @JsonProperty
    List<Integer> bicycle;
    @JsonProperty
    int accessibility;
    @JsonProperty
    List<Integer> dog;
    @JsonProperty
    String endStation;
    @JsonProperty
    String id;
    @JsonProperty
    String name;
    @JsonProperty
    String nameCaption;
    /**
     * The JSON key is "class", which cannot be a Java field name; the list starts empty, so
     * isFirstClassSupported works when the key is absent.
     */
    @JsonProperty("class")
    List<Integer> transferClasses = new ArrayList<>();
    /**
     * The field initializer supplies -1 when the JSON omits transferTime.
     */
    @JsonProperty(defaultValue = "-1")
    int transferTime = -1;
    @JsonProperty
    String number;
    @JsonProperty
    long reservationDeadline;
    @JsonProperty
    String startStation;
    @JsonProperty
    int type;
    @JsonProperty
    String typeName;
    @JsonProperty
    int carrier;
    @JsonProperty
    String carrierName;
    @JsonProperty
    int carrierRisc;
    @JsonProperty
    String categoryName;
    @JsonProperty
    String viaStation;
    @JsonProperty
    String hasReservation;
    @JsonProperty
    String hasReservationBike;

    public Line() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAccessibility() {
        return accessibility;
    }

    /**
     * Largest compartment value, or 6 when the list is null or empty. Example: [2, 4] gives 4, and
     * [] gives 6.
     */
    @JsonIgnore
    public int getBicycle() {
        if (bicycle != null && !bicycle.isEmpty()) return Collections.max(bicycle);
        else return 6;
    }

    public List<Integer> getBikeCompartments() {
        return bicycle;
    }

    public int getCarrier() {
        return carrier;
    }

    /**
     * Looks up a drawable named "logo_" plus carrierRisc, so carrierRisc 5 gives logo_5;
     * getIdentifier returns 0 when no such drawable exists, the same value returned for a missing
     * context.
     */
    @JsonIgnore
    public int getCarrierLogo(Context context) {
        if (context == null || context.getResources() == null) return 0;
        return context.getResources().getIdentifier("logo_" + carrierRisc, "drawable", context.getPackageName());
    }

    public String getCarrierName() {
        return carrierName;
    }

    public int getCarrierRisc() {
        return carrierRisc;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Example: dog [1, 2] gives 2, DOG_CLASS_1_ENABLED; a null or empty list gives
     * DOG_CLASS_DISABLED. Collections.max is reached only after isDogAllowed has confirmed the
     * list is non-empty.
     */
    @JsonIgnore
    public @DogDef
    int getDog() {
        return isDogAllowed() ? Collections.max(dog) : DOG_CLASS_DISABLED;
    }

    public String getEndStation() {
        return endStation;
    }

    @ReservationDef
    public String getHasReservationBike() {
        return hasReservationBike == null ? Line.RESERVATION_NONE : hasReservationBike;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameCaption() {
        return nameCaption;
    }

    public String getNumber() {
        return number;
    }

    public long getReservationDeadline() {
        return reservationDeadline;
    }

    @ReservationDef
    public String getReservationType() {
        return hasReservation == null ? Line.RESERVATION_NONE : hasReservation;
    }

    public String getStartStation() {
        return startStation;
    }

    public List<Integer> getTransferClasses() {
        return transferClasses;
    }

    public int getTransferTime() {
        return transferTime;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getViaStation() {
        return viaStation;
    }

    /**
     * @return false if {@link #getBicycle()} returns 6, i.e. no bicycle values are present
     */
    @JsonIgnore
    public boolean isBicycleAllowed() {
        // Uses 6 as the sentinel from getBicycle, so a list whose largest value is 6 also reads as
        // not allowed.
        return getBicycle() != 6;
    }

    @JsonIgnore
    public boolean isDogAllowed() {
        return dog != null && !dog.isEmpty();
    }

    /**
     * Class 1 must appear in the JSON "class" list; a null list gives false.
     */
    @JsonIgnore
    public boolean isFirstClassSupported() {
        return transferClasses != null ? transferClasses.contains(1) : false;
    }

    /**
     * Reads in exactly the order writeToParcel writes and mirrors the Parcel constructor; each of
     * the three lists is replaced by a fresh ArrayList before readList fills it.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        hasReservation = in.readString();
        hasReservationBike = in.readString();
        reservationDeadline = in.readLong();
        name = in.readString();
        categoryName = in.readString();
        type = in.readInt();
        typeName = in.readString();
        carrier = in.readInt();
        carrierName = in.readString();
        carrierRisc = in.readInt();
        nameCaption = in.readString();
        number = in.readString();
        startStation = in.readString();
        endStation = in.readString();
        viaStation = in.readString();
        accessibility = in.readInt();
        transferTime = in.readInt();

        transferClasses = new ArrayList<>();
        in.readList(transferClasses, Integer.class.getClassLoader());

        dog = new ArrayList<>();
        in.readList(dog, Integer.class.getClassLoader());

        bicycle = new ArrayList<>();
        in.readList(bicycle, Integer.class.getClassLoader());

    }

    /**
     * Field order here is the wire format for readFromParcel and the Parcel constructor; a new
     * field must go in at the same position in all three.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(hasReservation);
        dest.writeString(hasReservationBike);
        dest.writeLong(reservationDeadline);
        dest.writeString(name);
        dest.writeString(categoryName);
        dest.writeInt(type);
        dest.writeString(typeName);
        dest.writeInt(carrier);
        dest.writeString(carrierName);
        dest.writeInt(carrierRisc);
        dest.writeString(nameCaption);
        dest.writeString(number);
        dest.writeString(startStation);
        dest.writeString(endStation);
        dest.writeString(viaStation);
        dest.writeInt(accessibility);
        dest.writeInt(transferTime);
        // Lists follow all scalars, in transferClasses, dog, bicycle order, matching the read
        // side.
        dest.writeList(transferClasses);
        dest.writeList(dog);
        dest.writeList(bicycle);
    }

    /**
     * Used by CREATOR; repeats readFromParcel's sequence, so both produce the same object.
     */
    public Line(Parcel in) {
        id = in.readString();
        hasReservation = in.readString();
        hasReservationBike = in.readString();
        reservationDeadline = in.readLong();
        name = in.readString();
        categoryName = in.readString();
        type = in.readInt();
        typeName = in.readString();
        carrier = in.readInt();
        carrierName = in.readString();
        carrierRisc = in.readInt();
        nameCaption = in.readString();
        number = in.readString();
        startStation = in.readString();
        endStation = in.readString();
        viaStation = in.readString();
        accessibility = in.readInt();
        transferTime = in.readInt();

        transferClasses = new ArrayList<>();
        in.readList(transferClasses, Integer.class.getClassLoader());

        dog = new ArrayList<>();
        in.readList(dog, Integer.class.getClassLoader());

        bicycle = new ArrayList<>();
        in.readList(bicycle, Integer.class.getClassLoader());
    }

}
