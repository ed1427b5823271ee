/*
 * Groups the nested request types used to create a ticket, which are assembled into one JSON body
 * by chaining their setters. A pass type (RoutePass, Network or SJT25) extends Common and carries
 * a Passengers object, which in turn holds the fare list and an optional FirstPassenger. Dates are
 * held internally as a long timestamp or a Date and turned into strings only when Jackson calls
 * the annotated getters. The top-level string constants name carrier, payment and VAT codes as
 * strings.
 */
package com.peltatec.oneticket.api.request_params;

import com.peltatec.oneticket.models.Receipt;
import com.peltatec.oneticket.utils.ModelsUtils;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import logging.ErrorLogger;

public abstract class NewTicketParams {

    public static final String CARRIER_TYPE_PUB_TRAIN = "1";
    public static final String PAYMENT_TYPE_BY_CARD = "2";
    public static final String PAYMENT_TYPE_CREDIT = "3";
    public static final String PAYMENT_TYPE_BANK_TRANSFER = "4";
    public static final String VAT_TYPE_BASIC_21 = "1";

    /**
     * Fields shared by every pass type. booked, class and type start at fixed defaults and are
     * written every time; pathId and receipt are left out while null.
     */
    public static class Common{
        @JsonProperty
        boolean booked = true;
        @JsonProperty("class")
        String travelClass = "2";
        @JsonProperty
        String type = "2";
        @JsonProperty
        float price;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty
        String pathId;
        @JsonProperty
        boolean trainSelected = false;
        @JsonProperty
        Passengers passengers;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty
        Receipt receipt;
        @JsonIgnore
        long from;


        public Common setPassengers(Passengers passengers) {
            this.passengers = passengers;
            return this;
        }

        public Common setPathId(String pathId) {
            this.pathId = pathId;
            return this;
        }

        public Common setPrice(float price) {
            this.price = price;
            return this;
        }

        public Common setReceipt(Receipt receipt) {
            this.receipt = receipt;
            return this;
        }

        public Common setTrainSelected(boolean trainSelected) {
            this.trainSelected = trainSelected;
            return this;
        }

        public Common setTravelClass(String travelClass) {
            this.travelClass = travelClass;
            return this;
        }

        public Common setType(String type) {
            this.type = type;
            return this;
        }

        public Common setValidFrom(long from){
            this.from = from;
            return this;
        }

        @JsonGetter("validFrom")
        public String getValidFrom(){
            return ModelsUtils.formatDate(from);
        }
    }

    /**
     * addFare wraps each Fare in a FareContainer, so fares serializes as a list of objects each
     * holding a nested fare object, for example [{"fare":{"fare":"1","quantity":2}}].
     */
    public static class Passengers{

        @JsonProperty
        List<FareContainer> fares = new ArrayList<>();
        @JsonProperty
        FirstPassenger firstPassenger;

        public Passengers addFare(Fare fare){
            fares.add(new FareContainer(fare));
            return this;
        }

        public Passengers setFirstPassenger(FirstPassenger firstPassenger) {
            this.firstPassenger = firstPassenger;
            return this;
        }
    }

    public static class FareContainer{
        @JsonProperty
        Fare fare;

        public FareContainer(Fare fare) {
            this.fare = fare;
        }
    }

    public static class Fare{
        @JsonProperty
        String fare;
        @JsonProperty
        int quantity;

        public Fare setFare(String fare) {
            this.fare = fare;
            return this;
        }

        public Fare setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FirstPassenger {

        /**
         * One formatter shared by all instances; SimpleDateFormat keeps mutable parse state and is
         * not thread-safe, so every use below locks on it.
         */
        static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        @JsonProperty
        String email;
        @JsonProperty
        String name;
        @JsonProperty
        String surname;
        @JsonIgnore
        Date birthdate;
        /**
         * Starts empty and NON_EMPTY drops empty strings, so card appears in the JSON only after
         * setCard gives it text.
         */
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonProperty
        String card = "";

        /**
         * Formats the stored Date back to yyyy-MM-dd; a null birthdate returns null and the
         * property is then left out.
         */
        @JsonGetter("birthdate")
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public String getBirthdateString() {
            synchronized (sdf) {
                return birthdate == null ? null : sdf.format(birthdate);
            }
        }

        public String getCard() {
            return card;
        }

        public String getName() {
            return name;
        }

        public String getSurname() {
            return surname;
        }

        /**
         * Also used by Jackson when reading birthdate. A null string clears the date, and text the
         * formatter cannot parse is logged and clears it too instead of throwing, so callers have
         * to check getBirthdate for null.
         */
        @JsonSetter("birthdate")
        public FirstPassenger setBirthdate(String birthdate) {
            try {
                synchronized (sdf) {
                    this.birthdate = birthdate == null ? null : sdf.parse(birthdate);
                }
            } catch (ParseException e) {
                ErrorLogger.logException(e);
                this.birthdate = null;
            }
            return this;
        }

        public FirstPassenger setCard(String card) {
            this.card = card;
            return this;
        }

        /**
         * Ignored so the Date is not written as a second birthdate property beside the formatted
         * string.
         */
        @JsonIgnore
        public Date getBirthdate() {
            return birthdate;
        }

        public FirstPassenger setEmail(String email) {
            this.email = email;
            return this;
        }

        public FirstPassenger setName(String name) {
            this.name = name;
            return this;
        }

        public FirstPassenger setSurname(String surname) {
            this.surname = surname;
            return this;
        }
    }

    /**
     * RoutePass sends passtype "6" unless changed; Network and SJT25 below start with passtype
     * null, which stays null until their setter is called.
     */
    public static class RoutePass extends Common{

        @JsonProperty
        String passtype = "6";

        public RoutePass setPasstype(String passtype){
            this.passtype = passtype;
            return this;
        }

    }

    public static class Network extends Common{
        @JsonProperty
        String passtype;

        public Network setPasstype(String passtype) {
            this.passtype = passtype;
            return this;
        }
    }

    public static class SJT25 extends Common{
        @JsonProperty
        String passtype;

        public SJT25 setPasstype(String passtype) {
            this.passtype = passtype;
            return this;
        }
    }
}
