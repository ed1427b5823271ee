/*
 * Holds one reservation search result read by Jackson: ids, departure, availability and expiry
 * dates, the auto-reserved path id and a list of Option entries. It picks which option to show
 * through getAutoSelectedOption and getBestOption. It crosses Android component boundaries as a
 * Parcelable, the outer object writing its options with writeTypedList and reading them back
 * through Option.CREATOR. Null dates travel through the parcel as -1, and each read method must
 * take values in exactly the order its matching write method puts them.
 */
package com.peltatec.oneticket.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltatec.oneticket.api.ApiService;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.ui.CollectionUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReservationSearchResponse implements Parcelable {
    public static final Creator<ReservationSearchResponse> CREATOR = new Creator<ReservationSearchResponse>() {
        @Override
        public ReservationSearchResponse createFromParcel(Parcel in) {
            return new ReservationSearchResponse(in);
        }

        @Override
        public ReservationSearchResponse[] newArray(int size) {
            return new ReservationSearchResponse[size];
        }
    };
    @JsonProperty
    String searchId;
    @JsonProperty
    String reservationId;
    @JsonProperty
    Date departure;
    @JsonProperty
    Date availability;
    @JsonProperty
    Date expires;
    /**
     * Path id of the preselected option; getAutoSelectedOption matches it against each option's
     * pathId.
     */
    @JsonProperty
    String autoReserved;
    @JsonProperty
    List<Option> options;
    /**
     * Stays false when the reply leaves the key out.
     */
    @JsonProperty(defaultValue = "false")
    boolean schemaAvailable = false;

    public ReservationSearchResponse() {}

    public ReservationSearchResponse(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAutoReserved() {
        return autoReserved;
    }

    /**
     * Scans the options in list order and returns the first whose pathId equals autoReserved; if
     * none match, falls back to CollectionUtils.firstOrNull(options).
     */
    public Option getAutoSelectedOption() {
        for (Option option : options) {
            if (option.pathId.equals(autoReserved)) return option;
        }
        return CollectionUtils.firstOrNull(options);
    }

    public Date getAvailability() {
        return availability;
    }

    public Option getBestOption(Option previousOption) {
        // Identity check: only the shared EMPTY_OPTION instance is returned as is, so an empty
        // choice is kept across calls.
        if (previousOption == Option.EMPTY_OPTION) {
            return previousOption;
        }

        if (previousOption != null) {
            for (Option option : options) {
                // Compares hashCode, which hashes label and price, so an option with label X and
                // price 120.0 is matched in the new list even if its pathId changed.
                if (option.hashCode() == previousOption.hashCode()) {
                    return option;
                }
            }
        }
        // A null previous option, or no match, falls through to the auto-selected option.
        return getAutoSelectedOption();
    }

    public Date getDeparture() {
        return departure;
    }

    public Date getExpires() {
        return expires;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getSearchId() {
        return searchId;
    }

    public boolean isSchemaAvailable() {
        return schemaAvailable;
    }

    public void readFromParcel(Parcel in) {
        searchId = in.readString();
        reservationId = in.readString();
        // -1 is the marker writeToParcel uses for a null date, so it turns back into null here.
        long temp = in.readLong();
        departure = temp == -1 ? null : new Date(temp);
        temp = in.readLong();
        availability = temp == -1 ? null : new Date(temp);
        temp = in.readLong();
        expires = temp == -1 ? null : new Date(temp);
        autoReserved = in.readString();
        // Rebuilt with Option.CREATOR, the counterpart of writeTypedList in writeToParcel.
        options = in.createTypedArrayList(Option.CREATOR);
        // Read from one byte: any non-zero value counts as true.
        schemaAvailable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchId);
        dest.writeString(reservationId);
        dest.writeLong(departure != null ? departure.getTime() : -1);
        dest.writeLong(availability != null ? availability.getTime() : -1);
        dest.writeLong(expires != null ? expires.getTime() : -1);
        dest.writeString(autoReserved);
        dest.writeTypedList(options);
        dest.writeByte((byte) (schemaAvailable ? 1 : 0));
    }

    /**
     * One selectable option: a path with class, label, price, seat and bike details, cancellation
     * terms and a return fee. Its equality and hash use only label and price.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Option implements Parcelable {
        /**
         * Shared sentinel; isNotEmpty and getBestOption compare against this exact instance, not
         * by equals.
         */
        public static final Option EMPTY_OPTION = new Option();
        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel in) {
                return new Option(in);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
        @JsonProperty
        String pathId;
        @JsonProperty
        int type;
        @JsonProperty(value = "class")
        int travelClass;
        @JsonProperty
        String label;
        /**
         * Boxed Float, so it may be null; the parcel keeps that null via writeValue and readValue.
         */
        @JsonProperty
        Float price;
        @JsonProperty
        List<Integer> seatPosition;
        @JsonProperty
        List<Integer> seatingType;
        @JsonProperty
        List<String> features;
        int bikeType;
        List<Integer> bikeCompartments = new ArrayList<>();
        @JsonProperty
        Date cancelBy;
        @JsonProperty
        String returnConditions;
        @JsonProperty
        float returnFee;

        public Option() {}

        public Option(Parcel in) {
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Option option = (Option) o;

            // Two options are equal when label and price match, whatever their path id or class;
            // this agrees with hashCode.
            return label.equals(option.label) && price.equals(option.price);
        }

        public List<Integer> getBikeCompartments() {
            return bikeCompartments;
        }

        public int getBikeType() {
            return bikeType;
        }

        public Date getCancelBy() {
            return cancelBy;
        }

        public List<String> getFeatures() {
            return features;
        }

        public String getLabel() {
            return label;
        }

        public String getPathId() {
            return pathId;
        }

        public Float getPrice() {
            return price;
        }

        public String getReturnConditions() {
            return returnConditions;
        }

        public float getReturnFee() {
            return returnFee;
        }

        public List<Integer> getSeatPosition() {
            return seatPosition;
        }

        public List<Integer> getSeatingType() {
            return seatingType;
        }

        public int getTravelClass() {
            return travelClass;
        }

        public int getType() {
            return type;
        }

        public boolean hasBikes() {
            // True only with a non-null compartment list and a bikeType other than 0; an empty
            // list with bikeType 1 still counts.
            return bikeCompartments != null && bikeType != 0;
        }

        public boolean hasSeats() {
            // True when there are no compartments or the first one is luggage according to
            // ApiService.BikeCompartments.isLuggage; only the first entry is checked.
            return bikeCompartments == null || bikeCompartments.isEmpty() ||
                    ApiService.BikeCompartments.isLuggage(bikeCompartments.get(0));
        }

        @Override
        public int hashCode() {
            return Objects.hash(label, price);
        }

        public boolean isNotEmpty() {
            // Compares identity, so a freshly built new Option() with no data still counts as not
            // empty.
            return this != EMPTY_OPTION;
        }

        public void readFromParcel(Parcel in) {
            pathId = in.readString();
            type = in.readInt();
            travelClass = in.readInt();
            label = in.readString();
            price = (Float) in.readValue(Float.class.getClassLoader());

            // Each list is created fresh before readList, which fills the list it is given rather
            // than returning one.
            seatPosition = new ArrayList<>();
            in.readList(seatPosition, Integer.class.getClassLoader());
            seatingType = new ArrayList<>();
            in.readList(seatingType, Integer.class.getClassLoader());
            features = in.createStringArrayList();
            bikeType = in.readInt();
            bikeCompartments = new ArrayList<>();
            in.readList(bikeCompartments, Integer.class.getClassLoader());
            // -1 again stands for a null cancelBy date.
            long temp = in.readLong();
            cancelBy = temp == -1 ? null : new Date(temp);
            returnConditions = in.readString();
            returnFee = in.readFloat();

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match readFromParcel field by field, from pathId through
            // returnFee.
            dest.writeString(pathId);
            dest.writeInt(type);
            dest.writeInt(travelClass);
            dest.writeString(label);
            dest.writeValue(price);
            dest.writeList(seatPosition);
            dest.writeList(seatingType);
            dest.writeStringList(features);
            dest.writeInt(bikeType);
            dest.writeList(bikeCompartments);
            dest.writeLong(cancelBy != null ? cancelBy.getTime() : -1);
            dest.writeString(returnConditions);
            dest.writeFloat(returnFee);
        }
    }
}
