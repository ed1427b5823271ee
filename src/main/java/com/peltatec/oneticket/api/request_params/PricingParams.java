/*
 * Request bodies for price queries, each a nested type built through chained setters or one of the
 * static factories. Most types extend PricingParams and inherit the travel class and a long
 * timestamp that Jackson writes as the formatted validFrom string; SJT25 and Refund stand alone
 * and carry neither. The setters declared here return PricingParams, so the factories cast their
 * chains back to the concrete type. Passenger is the shared fare-and-quantity pair that the
 * Common, Distance and Supplement bodies send as their passengers list.
 */
package com.peltatec.oneticket.api.request_params;

import com.peltatec.oneticket.utils.ModelsUtils;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class PricingParams {
    //region VARS
    @JsonProperty("class")
    String travelClass;
    /**
     * Raw timestamp with no property annotation; getDateTime turns it into the validFrom string
     * through ModelsUtils.formatDate.
     */
    long when;
    //endregion

    // region GETTERS AND SETTERS
    @JsonGetter("validFrom")
    public String getDateTime() {
        return ModelsUtils.formatDate(when);
    }

    public PricingParams setTravelClass(String travelClass) {
        this.travelClass = travelClass;
        return this;
    }
    public PricingParams setWhen(long when) {
        this.when = when;
        return this;
    }
    //endregion

    //region STATIC INSTANCES
    /** @param forward selects type {@link Supplement#TYPE_FORWARD}, otherwise {@link Supplement#TYPE_RETURN} */
    public static Common commonInstance(String pathId, long when, int fare, int travelClass, boolean forward) {
        // setWhen and setTravelClass come last and return PricingParams, hence the cast. Fare and
        // class ints become strings by concatenation, so fare 3 and class 1 give "3" and "1", with
        // a single passenger of quantity 1.
        return (Common) new Common()
                .setPathId(pathId)
                .setType(forward ? "2" : "3")
                .setPassengers(Collections.singletonList(new PricingParams.Passenger().setFare("" + fare).setQuantity(1)))
                .setWhen(when)
                .setTravelClass("" + travelClass);
    }

    /**
     * One Passenger per map entry, fare from the key and quantity from the value, in the map's
     * iteration order. Entries are not filtered, so a count of 0 is sent as quantity 0, and the
     * value is unboxed, so it must not be null. For example {1=2, 3=1}, class 2 and forward true
     * give type "2", class "2" and passengers [{fare "1", quantity 2}, {fare "3", quantity 1}].
     */
    public static Common commonInstance(String pathId, long when, Map<Integer, Integer> passes, int travelClass, boolean forward) {
        ArrayList<PricingParams.Passenger> passengers = new ArrayList<>();
        for (Integer i :
                passes.keySet()) {
            passengers.add(new PricingParams.Passenger().setFare("" + i).setQuantity(passes.get(i)));
        }
        return (Common) new Common()
                .setPathId(pathId)
                .setType(forward ? "2" : "3")
                .setPassengers(passengers)
                .setWhen(when)
                .setTravelClass("" + travelClass);
    }

    /**
     * Same shape as commonInstance with fixed type "2", class "2" and one passenger of fare "1"
     * and quantity 1.
     */
    public static Common defaultInstance(String pathId, long when) {
        return (Common) new Common()
                .setType("2")
                .setPassengers(Collections.singletonList(new Passenger().setFare("1").setQuantity(1)))
                .setPathId(pathId)
                .setWhen(when)
                .setTravelClass("2");
    }

    /**
     * Fare and days are turned into the fare and passDuration strings, so days 30 becomes "30";
     * the cast is needed because the chain ends on PricingParams setters.
     */
    public static Network networkInstance(int fare, int travelClass, long when, int days) {
        return (Network) new Network()
                .setFare("" + fare)
                .setPassDuration("" + days)
                .setWhen(when)
                .setTravelClass("" + travelClass);
    }

    /**
     * SJT25 does not extend PricingParams, so its own setters return SJT25, no cast is needed and
     * no travel class is sent.
     */
    public static SJT25 sjt25Instance(String passType, long when) {
        return new SJT25().setWhen(when).setPassType(passType);
    }

    //endregion

    //region static classes
    public static class Refund {
        /**
         * Refund stands alone with no class or validFrom; sellpoint is fixed and justification
         * starts at 1 unless setJustification changes it.
         */
        @JsonProperty
        String ticket;
        @JsonProperty
        String sellpoint = "2";
        @JsonProperty
        int justification = 1;

        public Refund setJustification(int justification) {
            this.justification = justification;
            return this;
        }

        public Refund setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }
    }

    /**
     * type is dropped when null or empty, while pathId and passengers are written even when null.
     */
    public static class Common extends PricingParams {
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonProperty
        String type;
        @JsonProperty
        String pathId;
        @JsonProperty
        List<Passenger> passengers;

        public Common setPassengers(List<Passenger> passengers) {
            this.passengers = passengers;
            return this;
        }

        public Common setPathId(String pathId) {
            this.pathId = pathId;
            return this;
        }

        public Common setType(String type) {
            this.type = type;
            return this;
        }
    }

    @Deprecated
    public static class RoutePass extends PricingParams {

        @JsonProperty
        String from;

        @JsonProperty
        String to;

        @JsonProperty
        String passDuration;

        @JsonProperty
        String fare;

        public RoutePass setFare(String fare) {
            this.fare = fare;
            return this;
        }

        public RoutePass setFrom(String from) {
            this.from = from;
            return this;
        }

        /**
         * Takes an int and stores its decimal text, so 7 becomes "7", whereas
         * Network.setPassDuration takes the string directly.
         */
        public RoutePass setPassDuration(int passDuration) {
            this.passDuration = "" + passDuration;
            return this;
        }

        public RoutePass setTo(String to) {
            this.to = to;
            return this;
        }
    }

    public static class Network extends PricingParams {

        @JsonProperty
        String fare;

        @JsonProperty
        String passDuration;

        public Network setFare(String fare) {
            this.fare = fare;
            return this;
        }

        public Network setPassDuration(String passDuration) {
            this.passDuration = passDuration;
            return this;
        }

        /**
         * Formats the same inherited when value as getDateTime and maps to the same validFrom
         * name.
         */
        @JsonGetter("validFrom")
        public String getValidFrom(){
            return ModelsUtils.formatDate(when);
        }
    }

    /**
     * Holds its own when timestamp and validFrom getter because it does not inherit from
     * PricingParams; passType is written even when null.
     */
    public static class SJT25 {
        @JsonProperty
        String passType;
        long when;

        public SJT25 setPassType(String passType) {
            this.passType = passType;
            return this;
        }

        public SJT25 setWhen(long when) {
            this.when = when;
            return this;
        }

        @JsonGetter("validFrom")
        public String getDateTime() {
            return ModelsUtils.formatDate(when);
        }

    }

    /**
     * passType and fare are omitted when null or empty; distance is a primitive and is always
     * written, as 0.0 if never set.
     */
    public static class Distance extends PricingParams {
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonProperty
        String passType;
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonProperty
        String fare;
        @JsonProperty
        float distance;
        @JsonProperty
        List<Passenger> passengers;
        @JsonProperty
        String type;

        public Distance setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Distance setFare(String fare) {
            this.fare = fare;
            return this;
        }

        public Distance setPassType(String passType) {
            this.passType = passType;
            return this;
        }

        public Distance setPassengers(List<Passenger> passengers) {
            this.passengers = passengers;
            return this;
        }

        public Distance setType(String type) {
            this.type = type;
            return this;
        }
    }

    //endregion

    public static class Dogs extends PricingParams {

        /**
         * Dogs and Bikes differ only in their default type, "5" and "6"; quantity and distance are
         * primitives, so they are always written, as 0 when unset.
         */
        @JsonProperty
        int quantity;

        @JsonProperty
        float distance;

        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonProperty
        String type = "5";

        public Dogs setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Dogs setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }
    }

    public static class Bikes extends PricingParams {

        @JsonProperty
        int quantity;

        @JsonProperty
        float distance;

        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonProperty
        String type = "6";

        public Bikes setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Bikes setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }
    }

    /**
     * One fare code with its quantity; fare is a string, so numeric fare keys are converted before
     * they are set, as the factories do.
     */
    public static class Passenger {

        @JsonProperty
        String fare;
        @JsonProperty
        int quantity;

        public Passenger setFare(String fare) {
            this.fare = fare;
            return this;
        }

        public Passenger setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }
    }

    /**
     * TYPE_FORWARD and TYPE_RETURN hold the same "2" and "3" that commonInstance sends for forward
     * and return; type itself starts at "1".
     */
    public static class Supplement extends PricingParams {
        //region vars
        public static final String TYPE_COMPLEX = "6";
        public static final String TYPE_FORWARD = "2";
        public static final String TYPE_RETURN = "3";

        @JsonProperty
        float distance;
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonProperty
        String passType;
        @JsonProperty
        List<Passenger> passengers;
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        @JsonProperty
        String type = "1";
        /**
         * ticketType has no inclusion rule and is written even when null.
         */
        @JsonProperty
        String ticketType;
        //endregion

        //region SETTERS
        public Supplement setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Supplement setPassType(String passType) {
            this.passType = passType;
            return this;
        }

        /**
         * Replaces any earlier list and keeps only entries whose count is non-null and above zero,
         * in the map's iteration order, so {1=2, 4=0} yields a single passenger with fare "1" and
         * quantity 2.
         */
        public Supplement setPassengers(Map<Integer, Integer> passes) {
            passengers = new ArrayList<>();
            for (Integer fare : passes.keySet()) {
                Integer amount = passes.get(fare);
                if (amount != null && amount > 0) {
                    passengers.add(new Passenger().setFare(fare.toString()).setQuantity(amount));
                }
            }
            return this;
        }

        public Supplement setTicketType(String ticketType) {
            this.ticketType = ticketType;
            return this;
        }
        //endregion

        @Override
        public String toString() {
            // Passenger defines no toString, so passenger entries print in Object's default
            // class-and-hash form.
            return "Supplement{" +
                    "ticketType=" + ticketType +
                    ", passType='" + passType + '\'' +
                    ", type='" + type + '\'' +
                    ", distance=" + distance +
                    ", passengers=" + passengers +
                    '}';
        }

    }
}
