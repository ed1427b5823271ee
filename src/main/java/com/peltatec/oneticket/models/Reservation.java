/*
 * Holds one booked reservation read from JSON by Jackson and passes it between Android components
 * as a Parcelable. Unknown JSON properties are ignored, and three dates are parsed by a custom
 * deserializer. The Parcel constructor and readFromParcel must read fields in the same order that
 * writeToParcel writes them, with a null Date travelling as -1. Beyond getters, the class checks
 * whether a Supplement fits the reservation and whether the reservation has expired. It can also
 * turn its two endpoints into a two-stop Train and locate the QR file stored under its reservation
 * id.
 */
package com.peltatec.oneticket.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.peltatec.oneticket.utils.ModelsUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Reservation implements Parcelable {
    /**
     * Android rebuilds instances through this creator, which delegates to the Parcel constructor,
     * so that constructor's read order decides the result.
     */
    public static final Parcelable.Creator<Reservation> CREATOR = new Parcelable.Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel source) {
            return new Reservation(source);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };
    @JsonProperty
    Line line;
    @JsonProperty
    String transactionCode;
    @JsonProperty
    String status;
    @JsonProperty
    @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class)
    Date date;
    /**
     * Endpoints of the trip; hasSameTimeAndStations compares their apiId values with a
     * supplement's station ids.
     */
    @JsonProperty
    Reservation.Station from;
    @JsonProperty
    Reservation.Station to;
    @JsonProperty
    String carrier;
    @JsonProperty
    Float price;
    @JsonProperty
    String reservationId;
    /**
     * Reservation kind: isFitting pairs 0 with first-class supplements and 2 with bike
     * supplements, and ReservationCart.getReservationType yields the same two values.
     */
    @JsonProperty(defaultValue = "0")
    int type;
    @JsonProperty
    Integer bikeType;
    @JsonProperty
    Integer bikeCompartment;
    /**
     * Departure and arrival instants of the reserved leg; supplement matching, expiry and getTrain
     * all read them.
     */
    @JsonProperty
    @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class)
    Date fromTime;
    @JsonProperty
    @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class)
    Date toTime;
    @JsonProperty
    String seatingType;
    @JsonProperty
    String label;
    @JsonProperty
    boolean deleted;
    @JsonProperty
    String textNote;
    /**
     * Filled from the JSON property named return.
     */
    @JsonProperty(value = "return")
    ReturnInfo returnInfo;
    /**
     * Starts as an empty list, so a JSON payload without places leaves it empty; both parcel read
     * paths replace it with the list they read.
     */
    @JsonProperty
    List<Place> places = new ArrayList<>();

    public Reservation() {

    }

    @JsonIgnore
    public static File getQRFile(File directory, String reservationId) {
        // Only builds the path directory/reservation-<id>.qr, for example reservation-42.qr for id
        // 42; nothing is created or checked on disk.
        return new File(directory, "reservation-" + reservationId + ".qr");
    }

    @JsonIgnore
    public static File getQRFile(Context context, String reservationId) {
        // Resolves the file against the app's private files directory from Context.getFilesDir.
        return getQRFile(context.getFilesDir(), reservationId);
    }

    @JsonIgnore
    private boolean hasSameTimeAndStations(Supplement supplement) {
        // Both station ids must match exactly, and the reservation's window must lie inside the
        // supplement's window, edges included. A reservation from 10:00 to 11:00 fits a supplement
        // from 9:30 to 11:30 but not one ending at 10:45. from, to, fromTime, toTime and the
        // supplement's times must be non-null here, or a NullPointerException is thrown.
        return from.apiId.equals(supplement.from)
                && to.apiId.equals(supplement.to)
                && fromTime.getTime() >= supplement.fromTime.getTime()
                && toTime.getTime() <= supplement.toTime.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Reservation that = (Reservation) obj;
        // Identity rests on reservationId alone, so reservations with the same id are equal even
        // when status or other fields differ; two null ids are also equal.
        return Objects.equals(reservationId, that.reservationId);
    }

    public Integer getBikeCompartment() {
        return bikeCompartment;
    }

    public Integer getBikeType() {
        return bikeType;
    }

    public String getCarrier() {
        return carrier;
    }

    public Date getDate() {
        return date;
    }

    public Station getFrom() {
        return from;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public String getLabel() {
        return label;
    }

    public Line getLine() {
        return line;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public Float getPrice() {
        // A missing price reads as 0, so callers summing prices never receive null.
        return price != null ? price : 0f;
    }

    public String getReservationId() {
        return reservationId;
    }

    public int getReservationType() {
        return type;
    }

    public ReturnInfo getReturnInfo() {
        return returnInfo;
    }

    public String getSeatingType() {
        return seatingType;
    }

    public String getStatus() {
        return status;
    }

    public String getTextNote() {
        return textNote;
    }

    public Station getTo() {
        return to;
    }

    public Date getToTime() {
        return toTime;
    }

    @JsonIgnore
    public Train getTrain() {
        // Builds a Train holding only this reservation's departure and arrival stops, both marked
        // used. The line reference is shared with this reservation, from and to are set to -1, and
        // items is a fresh list.
        Train train = new Train();
        train.line = line;
        train.from = -1;
        train.to = -1;
        train.items = new ArrayList<>();
        TrainItem departure = new TrainItem();
        departure.stationName = from.name;
        departure.fromStationId = from.apiId;
        departure.used = true;
        // The departure item carries only a departure time and the arrival item only an arrival
        // time; each item's fromStationId takes its station's apiId.
        departure.depTime = fromTime;
        train.items.add(departure);
        TrainItem arrival = new TrainItem();
        arrival.stationName = to.name;
        arrival.fromStationId = to.apiId;
        arrival.arrTime = toTime;
        arrival.used = true;
        train.items.add(arrival);
        return train;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(reservationId, status, returnInfo, type);
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * A reservation is expired once toTime is in the past. A null toTime, for example one read
     * back from a parcel as -1, never expires.
     */
    @JsonIgnore
    public boolean isExpired() {
        return toTime != null && toTime.before(new Date());
    }

    @JsonIgnore
    public boolean isFitting(Supplement supplement) {
        // A null supplement never fits.
        if (supplement == null) {
            return false;
        }
        // A first-class supplement needs type 0 plus matching stations and times, and a bike
        // supplement fits any type 2 reservation with no further check. Every other pairing is
        // rejected.
        if (supplement.isFirstClassSupplement() && type == 0) {
            return hasSameTimeAndStations(supplement);
        } else if (supplement.isBikeSupplement() && type == 2) {
            return true;
        } else return false;
    }

    /**
     * Refills this instance in exactly the order writeToParcel emits; keep it in step with the
     * Parcel constructor as well.
     */
    public void readFromParcel(Parcel source) {
        this.line = source.readParcelable(Line.class.getClassLoader());
        this.transactionCode = source.readString();
        this.status = source.readString();
        long tmpDate = source.readLong();
        // -1 is the marker writeToParcel uses for a null date.
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.from = source.readParcelable(Reservation.Station.class.getClassLoader());
        this.to = source.readParcelable(Reservation.Station.class.getClassLoader());
        this.carrier = source.readString();
        // Boxed fields use readValue, so a null written by writeValue comes back as null.
        this.price = (Float) source.readValue(Float.class.getClassLoader());
        this.reservationId = source.readString();
        this.type = source.readInt();
        this.bikeType = (Integer) source.readValue(Integer.class.getClassLoader());
        this.bikeCompartment = (Integer) source.readValue(Integer.class.getClassLoader());
        long tmpFromTime = source.readLong();
        this.fromTime = tmpFromTime == -1 ? null : new Date(tmpFromTime);
        long tmpToTime = source.readLong();
        this.toTime = tmpToTime == -1 ? null : new Date(tmpToTime);
        this.seatingType = source.readString();
        this.label = source.readString();
        this.deleted = source.readByte() != 0;
        this.textNote = source.readString();
        this.returnInfo = source.readParcelable(ReturnInfo.class.getClassLoader());
        // Replaces places with a newly created list; a null list written by writeTypedList reads
        // back as null.
        this.places = source.createTypedArrayList(Place.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The constructor and readFromParcel read the
        // same sequence, so adding or reordering a field means changing all three.
        dest.writeParcelable(this.line, flags);
        dest.writeString(this.transactionCode);
        dest.writeString(this.status);
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeString(this.carrier);
        dest.writeValue(this.price);
        dest.writeString(this.reservationId);
        dest.writeInt(this.type);
        dest.writeValue(this.bikeType);
        dest.writeValue(this.bikeCompartment);
        dest.writeLong(this.fromTime != null ? this.fromTime.getTime() : -1);
        dest.writeLong(this.toTime != null ? this.toTime.getTime() : -1);
        dest.writeString(this.seatingType);
        dest.writeString(this.label);
        // The boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.textNote);
        dest.writeParcelable(this.returnInfo, flags);
        dest.writeTypedList(this.places);
    }

    /**
     * Mirrors readFromParcel step for step and is what CREATOR calls.
     */
    public Reservation(Parcel in) {
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.transactionCode = in.readString();
        this.status = in.readString();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.from = in.readParcelable(Reservation.Station.class.getClassLoader());
        this.to = in.readParcelable(Reservation.Station.class.getClassLoader());
        this.carrier = in.readString();
        this.price = (Float) in.readValue(Float.class.getClassLoader());
        this.reservationId = in.readString();
        this.type = in.readInt();
        this.bikeType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bikeCompartment = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpFromTime = in.readLong();
        this.fromTime = tmpFromTime == -1 ? null : new Date(tmpFromTime);
        long tmpToTime = in.readLong();
        this.toTime = tmpToTime == -1 ? null : new Date(tmpToTime);
        this.seatingType = in.readString();
        this.label = in.readString();
        this.deleted = in.readByte() != 0;
        this.textNote = in.readString();
        this.returnInfo = in.readParcelable(ReturnInfo.class.getClassLoader());
        this.places = in.createTypedArrayList(Place.CREATOR);
    }

    @JsonIgnore
    public File getQRFile(Context context) {
        // Uses this reservation's own id; a null id yields reservation-null.qr through string
        // concatenation.
        return getQRFile(context, reservationId);
    }

    /**
     * One endpoint of a reservation; its id arrives under the JSON key id and is stored as apiId.
     * Every parcel path writes and reads the fields in the order apiId, name, shortName.
     */
    public static class Station implements Parcelable {
        public static final Parcelable.Creator<Reservation.Station> CREATOR = new Parcelable.Creator<Reservation.Station>() {
            @Override
            public Reservation.Station createFromParcel(Parcel source) {
                return new Reservation.Station(source);
            }

            @Override
            public Reservation.Station[] newArray(int size) {
                return new Reservation.Station[size];
            }
        };
        @JsonProperty("id")
        String apiId;
        @JsonProperty
        String name;
        @JsonProperty
        String shortName;

        public Station() {

        }

        public Station(Parcel in) {
            this.apiId = in.readString();
            this.name = in.readString();
            this.shortName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getApiId() {
            return apiId;
        }

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }

        public void readFromParcel(Parcel source) {
            this.apiId = source.readString();
            this.name = source.readString();
            this.shortName = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.apiId);
            dest.writeString(this.name);
            dest.writeString(this.shortName);
        }
    }
}
