/*
 * Builds the JSON body that names a search result by searchId and pathId and can optionally add
 * seats, a bike compartment, a seat position and a seating type. Callers chain the setters, and
 * Jackson writes only the optional parts that were set, because each optional field is left out
 * while it is null.
 */
package com.peltatec.oneticket.api.request_params;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SoftReservation {

    @JsonProperty
    String searchId;
    @JsonProperty
    String pathId;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty
    Seats seats;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty
    Integer bikeCompartment;

    /**
     * Starts as null so the NON_DEFAULT rule leaves the key out until setSeatPosition gives it a
     * value; seatingType below works the same way.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    @JsonProperty
    Integer seatPosition =  null;

    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    @JsonProperty
    Integer seatingType =  null;



    public String getPathId() {
        return pathId;
    }

    public String getSearchId() {
        return searchId;
    }

    public SoftReservation setBikeCompartment(Integer bikeCompartment) {
        this.bikeCompartment = bikeCompartment;
        return this;
    }

    public SoftReservation setPathId(String pathId) {
        this.pathId = pathId;
        return this;
    }

    public SoftReservation setSearchId(String searchId) {
        this.searchId = searchId;
        return this;
    }

    public SoftReservation setSeatPosition(Integer seatPosition) {
        this.seatPosition = seatPosition;
        return this;
    }

    public SoftReservation setSeatingType(Integer seatingType) {
        this.seatingType = seatingType;
        return this;
    }

    public SoftReservation setSeats(Seats seats) {
        this.seats = seats;
        return this;
    }

    /**
     * Leaves out bikeCompartment, seatPosition and seatingType, so log output built from it does
     * not show them.
     */
    @Override
    public String toString() {
        return "SoftReservation{" +
                "searchId='" + searchId + '\'' +
                ", pathId='" + pathId + '\'' +
                ", seats=" + seats +
                '}';
    }

    /**
     * The class-level NON_NULL drops the whole seats object when it is null. Inside it, wagon is
     * left out while null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Seats {

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty
        String wagon = null;

        /**
         * NON_EMPTY drops places both when it is null and when it is an empty list, so an empty
         * selection sends no places key.
         */
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonProperty
        List<Integer> places = null;

        public Seats setPlaces(List<Integer> places) {
            this.places = places;
            return this;
        }

        public Seats setWagon(String wagon) {
            this.wagon = wagon;
            return this;
        }

        @Override
        public String toString() {
            return "Seats{" +
                    "wagon='" + wagon + '\'' +
                    ", places=" + places +
                    '}';
        }
    }
}
