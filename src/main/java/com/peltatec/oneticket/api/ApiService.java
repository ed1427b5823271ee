/*
 * Declares the app's REST client as a Retrofit interface, with nested constant holders and
 * Jackson-mapped classes for the server's numbered codelists. Each endpoint method only builds a
 * Call, and nothing goes over the network until the caller executes or enqueues it. Many endpoints
 * are overloaded on the body type, so Java picks the method from the static type of the argument
 * and Jackson serializes that class as the JSON body. Pricing, refund pricing and supplement
 * pricing all post to the same "price" path, where the method query string picks the calculation.
 * Codelist classes filled from JSON keep their entries in a public data list, and their helper
 * methods search it linearly.
 */
package com.peltatec.oneticket.api;

import com.peltatec.oneticket.api.request_params.AnonymousUserParams;
import com.peltatec.oneticket.api.request_params.ClaimParams;
import com.peltatec.oneticket.api.request_params.ConnectCardParams;
import com.peltatec.oneticket.api.request_params.HardReservation;
import com.peltatec.oneticket.api.request_params.HardReservationReturn;
import com.peltatec.oneticket.api.request_params.NewTicketParams;
import com.peltatec.oneticket.api.request_params.NewTokenParams;
import com.peltatec.oneticket.api.request_params.PaymentParams;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.request_params.ResetPasswordParams;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.api.request_params.SoftReservation;
import com.peltatec.oneticket.api.request_params.SupplementParams;
import com.peltatec.oneticket.api.request_params.TicketReturnParams;
import com.peltatec.oneticket.api.request_params.UpdatePasswordParams;
import com.peltatec.oneticket.api.responses.AddSupplementResponse;
import com.peltatec.oneticket.api.responses.ClaimResponse;
import com.peltatec.oneticket.api.responses.ConnectCardResponse;
import com.peltatec.oneticket.api.responses.GetStationList;
import com.peltatec.oneticket.api.responses.GetTokenResponse;
import com.peltatec.oneticket.api.responses.GooglePayInfoResponse;
import com.peltatec.oneticket.api.responses.HardReservationResponse;
import com.peltatec.oneticket.api.responses.NewTicketResponse;
import com.peltatec.oneticket.api.responses.PaymentGateResponse;
import com.peltatec.oneticket.api.responses.PaymentResponse;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.api.responses.RawJson;
import com.peltatec.oneticket.api.responses.ReservationDeleteResponse;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.api.responses.SearchResponse;
import com.peltatec.oneticket.api.responses.SearchResultResponse;
import com.peltatec.oneticket.api.responses.SeatPlanResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.api.responses.TicketQRResponse;
import com.peltatec.oneticket.api.responses.TicketReturnResponse;
import com.peltatec.oneticket.api.responses.UserResponse;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.utils.ModelsUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import cz.cendis.oneticket.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Marked deprecated together with the RoutePass overload of price; the other pricing method
     * names below stay current and are passed as the method query value of price or refund.
     */
    @Deprecated
    String PRINCING_METHOD_ROUTE_PASS = "priceRoutePass";
    String PRINCING_METHOD_NETWORK_PASS = "priceNetworkPass";
    String PRINCING_METHOD_BY_ROUTE = "priceByRoute";
    String PRINCING_METHOD_BY_DISTANCE = "priceByDistance";
    String PRICING_METHOD_BY_PATH_ID = "priceBySearchId";
    String PRINCING_METHOD_PRICE_REFUND = "priceRefund";
    String PRINCING_METHOD_OT_ABO = "priceOtAbo";
    String PRICING_METHOD_SUPPLEMENT = "priceSupplement";

    /**
     * Sale and point types are kept as strings, not ints, so they are compared with equals and
     * sent as text.
     */
    String SELL_POINT_TYPE_APP = "2";
    String POINT_TYPE_VIRTUAL = "3";

    /**
     * Implemented by each codelist holder; getId returns the fixed number of that codelist, which
     * matches the number in its source-only annotation name (for example 73 for BikeCompartments
     * and Codelist73).
     */
    interface Codelist {
        int getId();
    }

    /**
     * Bike compartment codes come in two families of three, deposit (0 to 2) and luggage van (3 to
     * 5), each ordered as plain, optional reservation and mandatory reservation; 6 marks no bike.
     */
    final class BikeCompartments implements Codelist {
        public static final int DEPOSIT = 0; //odložení kola
        public static final int DEPOSIT_CAN_RESERVE = 1; //odložení kola volitelně s rezervací
        public static final int DEPOSIT_MUST_RESERVE = 2; //odložení kola s povinnou rezervací
        public static final int LUGGAGE = 3; //zavazadlový vůz
        public static final int LUGGAGE_CAN_RESERVE = 4; //zavazadlový vůz volitelně s rezervací
        public static final int LUGGAGE_MUST_RESERVE = 5; //zavazadlový vůz povinný s rezervací
        public static final int NO_BIKE = 6;

        /**
         * Source retention means the annotation is dropped at compile time; it only tags int
         * parameters that hold a value of codelist 73, as on getIcon below.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Codelist73 {
        }

        /**
         * Filled by Jackson from the codelist JSON; the initial empty list keeps getGroupId's loop
         * from running on null when the JSON has no data field.
         */
        @JsonProperty
        public List<Item> data = new ArrayList<>();

        /**
         * A null code is treated as no compartment rather than unboxed, which would throw; the
         * Integer compared with an int constant is unboxed, so == compares values, not references.
         */
        public static boolean isLuggage(Integer bikeCompartment) {
            if (bikeCompartment == null) return false;
            return bikeCompartment == LUGGAGE	|| bikeCompartment == LUGGAGE_CAN_RESERVE || bikeCompartment == LUGGAGE_MUST_RESERVE;
        }

        /**
         * Only code 5 counts as mandatory; code 2, mandatory deposit, is not a luggage case here
         * and returns false.
         */
        public static boolean isMandatoryLuggage(Integer bikeCompartment) {
            if (bikeCompartment == null) return false;
            return bikeCompartment == LUGGAGE_MUST_RESERVE;
        }

        /**
         * Covers codes 0, 1 and 2; NO_BIKE (6) and null both give false.
         */
        public static boolean isDeposit(Integer bikeCompartment) {
            if (bikeCompartment == null) return false;
            return bikeCompartment == DEPOSIT || bikeCompartment == DEPOSIT_CAN_RESERVE || bikeCompartment == DEPOSIT_MUST_RESERVE;
        }

        /**
         * Takes a primitive int, so callers must unbox first; any code other than 2 and 5 returns
         * true, including NO_BIKE (6) and values outside the codelist.
         */
        public static boolean isOptionally(int bikeCompartment) {
            return bikeCompartment != DEPOSIT_MUST_RESERVE && bikeCompartment != LUGGAGE_MUST_RESERVE;
        }

        /**
         * Switching on a null Integer throws NullPointerException, because the switch unboxes it.
         */
        public static int getIcon(@Codelist73 Integer bikeCompartment) {
            switch (bikeCompartment) {
                case DEPOSIT:
                    return R.drawable.ico_servis_kola_0;
                case DEPOSIT_MUST_RESERVE:
                    return R.drawable.ico_servis_kola_2;
                case LUGGAGE:
                    return R.drawable.ico_servis_spoluz_0;
                case LUGGAGE_CAN_RESERVE:
                    return R.drawable.ico_servis_spoluz_1;
                case LUGGAGE_MUST_RESERVE:
                    return R.drawable.ico_servis_spoluz_2;

                // DEPOSIT_CAN_RESERVE shares the default branch, so NO_BIKE (6) or any unknown
                // code gets the same icon as code 1; for example, getIcon(6) returns
                // ico_servis_kola_1.
                case DEPOSIT_CAN_RESERVE:
                default:
                    return R.drawable.ico_servis_kola_1;
            }
        }

        /**
         * Returns the groupId of the first item whose id equals the code, so with duplicate ids
         * the earlier entry wins; a null code, a null list or no match gives null. Unlike the
         * static helpers, this needs a loaded instance.
         */
        public String getGroupId(Integer bikeCompartment) {
            if (bikeCompartment != null && data != null) {
                for (Item item : data) {
                    if (item.id == bikeCompartment) {
                        return item.groupId;
                    }
                }
            }
            return null;
        }

        /**
         * Fixed codelist number, independent of the loaded data.
         */
        @Override
        public int getId() {
            return 73;
        }

        public static class Item {
            @JsonProperty
            public int id;
            @JsonProperty
            public String groupId;
        }

    }

    /**
     * Carries only its codelist number (74); it has no data list or helpers.
     */
    final class BikeCompartmentGroups implements Codelist {

        @Override
        public int getId() {
            return 74;
        }
    }

    /**
     * Code 7 is not defined among these constants, so the values jump from 6 to 8.
     */
    final class BikeTypes implements Codelist {

        public static final int NO_BIKE = 0;
        public static final int BIKE_AND_RESERVATION = 1;
        public static final int ONLY_BIKE = 2;
        public static final int OWN_SUPREVISION_NO_RESERVATION = 3;
        public static final int OWN_SUPREVISION_RESERVATION = 4;
        public static final int OWN_SUPREVISION_RESERVATION_ONLY_BIKE = 5;
        public static final int CONDUCTOR_SUPREVISION_NO_RESERVATION = 6;
        public static final int CONDUCTOR_SUPREVISION_ONLY_BIKE_RESERVATION = 8;


        /**
         * Returns 72, matching the Codelist72 marker annotation below.
         */
        @Override
        public int getId() {
            return 72;
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Codelist72 {
        }

    }

    /**
     * Source-only marker for String parameters that take one of the ticket state values below, as
     * on getTickets; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TicketStateDef {
    }

    //stav jizdenky
    String TICKET_STATE_UNPAID = "unpaid"; //zatím nezaplacená
    /**
     * Ticket states are lowercase strings sent as the state query value of getTickets.
     */
    String TICKET_STATE_CANCELED = "canceled"; //neplatná
    @SuppressWarnings("WeakerAccess")
    String TICKET_STATE_USED = "used"; //použitá
    String TICKET_STATE_VALID = "valid"; //platná
    @SuppressWarnings("WeakerAccess")
    String TICKET_STATE_HISTORIC = "historic"; //prošlé

    /**
     * Interfaces that extend Codelist hold only constants and a marker annotation; none of them
     * implements getId.
     */
    interface ReservationType extends Codelist {
        int PASENGER = 0;
        int WHELLCHAIR = 1;
        int BIKE = 2;

        @Retention(RetentionPolicy.SOURCE)
        @interface Codelist21 {
        }

    }

    /**
     * Values 0 to 11 of codelist 53; 0 means no preference, as in the seat position list.
     */
    interface ReservationSeatingType extends Codelist {
        int NO_PREF = 0;
        int BIG_SALON = 1;
        int CUPE = 2;
        int KIDS = 3;
        int SLEEPING = 4;
        int SLEEPING_2 = 5;
        int SLEEPING_BIG = 6;
        int DESK = 7;
        int KIDS_MOVIE = 8;
        int WHEELCHAIR = 9;
        int HANDICAP = 10;
        int SILENCE_11 = 11;

        @Retention(RetentionPolicy.SOURCE)
        @interface Codelist53 {
        }

    }

    /**
     * Sleeper berth positions (3 to 5) share this list with ordinary seat positions (1, 2, 6).
     */
    interface ReservationSeatPosition extends Codelist {
        int NO_PREF = 0;
        int WINDOW = 1;
        int CORRIDOR = 2;
        int SLEEP_BOTTOM = 3;
        int SLEEP_MIDDLE = 4;
        int SLEEP_TOP = 5;
        int MIDDLE = 6;

        @Retention(RetentionPolicy.SOURCE)
        @interface Codelist54 {
        }

    }

    /**
     * Features are two-letter string codes rather than ints, unlike the other reservation
     * codelists.
     */
    interface ReservationFeature extends Codelist {
        String NO = "";
        String WIFI = "WI";
        String USB_PLUG = "UP";
        String POWER_PLUG = "PP";
        String DESK = "ST";
        String LARGE_TABLE = "LT";
        String SILENCE = "SS";
        String SPACE_LUGGAGE = "BG";

        @Retention(RetentionPolicy.SOURCE)
        @interface Codelist55 {
        }

    }

    /**
     * Supplement types are numeric strings, so "5" and 5 are not interchangeable when compared
     * with equals.
     */
    interface SupplementType extends Codelist {
        String FIRST_CLASS = "1";
        String DOG = "5";
        String BIKE = "6";

        @Retention(RetentionPolicy.SOURCE)
        @interface Codelist24 {
        }

    }

    /**
     * Typy jízdného (číselník 14)
     */
    class FareType implements Codelist {

        /**
         * Fare ids match the id field of Item entries loaded into data, which get() searches.
         */
        public static final int GENERAL = 1; //VZT plné
        public static final int CHILD = 2; //VZT dítě
        public static final int JUNIOR = 3; //VZT junior
        public static final int STUDENT = 4; //VZT žák a student
        public static final int SENIOR = 5; //VZT senior
        public static final int ZTP = 6; //VZT ZTP
        public static final int FOR_PARENT_WITH_CHILD_IN_ASYLUM = 7; //VZT FAR PWC HC
        public static final int BABY = 8;
        public static final int ZTP_GUIDE = 9;
        public static final int SJT25 = 10;
        public static final int BABY2 = 11;
        public static final int DISABLED = 12;
        public static final int SPEC_UA = 13; //FAR SPEC UA

        /**
         * Values of the special_feature JSON field; getOrder checks only for the Default one.
         */
        public static final String SPECIAL_FEATURE_VISIT = "Visit";
        public static final String SPECIAL_FEATURE_DEFAULT = "Default";
        public static final String SPECIAL_FEATURE_SJT25 = "SJT25";
        public static final String SPECIAL_FEATURE_EMPTY = "";

        @Retention(RetentionPolicy.SOURCE)
        public @interface SpecialFeatures {}

        @Retention(RetentionPolicy.SOURCE)
        public @interface Codelist14 {
        }

        @Override
        public int getId() {
            return 14;
        }

        /**
         * One entry of fare codelist 14 as sent by the server; validity dates go through the app's
         * own date-time deserializer instead of Jackson's default parsing.
         */
        public static class Item {
            @JsonProperty
            public int id;

            @JsonProperty("valid_from")
            @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class)
            public Date validFrom;

            @JsonProperty("valid_to")
            @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class)
            public Date validTo;

            @JsonProperty
            public String value;

            @JsonProperty
            public List<String> passtypesAllowed;

            /**
             * Starts as SPECIAL_FEATURE_EMPTY when the JSON leaves the field out; getOrder calls
             * equals on it, so it must not be null.
             */
            @JsonProperty("special_feature")
            public String specialFeature = SPECIAL_FEATURE_EMPTY;

            @JsonProperty
            public int order;

            /**
             * Marks fares tied to an ISIC card; hasIsic scans passengers for this flag.
             */
            @JsonProperty
            public boolean isic;

            /**
             * Puts the Default fare ahead of all others by giving it 0 and shifting every other
             * fare up by one; for example, order 0 becomes 1 and order 3 becomes 4, so a Default
             * entry sorts first even against one with order 0.
             */
            public int getOrder() {
                if (specialFeature.equals(SPECIAL_FEATURE_DEFAULT)) {
                    return 0;
                } else {
                    return order + 1;
                }
            }

        }

        /**
         * Filled from the fare codelist JSON; get and hasIsic iterate it directly, so it must not
         * be set to null.
         */
        @JsonProperty
        public List<Item> data = new ArrayList<>();

        /**
         * Child, junior and baby share one icon; BABY2, ZTP, ZTP_GUIDE, SPEC_UA and any unknown id
         * fall to the default, so getIcon(11) returns ico_24_age_normal.
         */
        public int getIcon(int fareId) {
            switch (fareId) {
                case ApiService.FareType.CHILD:
                case ApiService.FareType.JUNIOR:
                case ApiService.FareType.BABY:
                    return R.drawable.ico_24_age_child;
                case ApiService.FareType.STUDENT:
                    return R.drawable.ico_24_age_student;
                case ApiService.FareType.SENIOR:
                    return R.drawable.ico_24_age_senior;
                case ApiService.FareType.DISABLED:
                    return R.drawable.ico_24_age_discount;
                case ApiService.FareType.SJT25:
                    return R.drawable.ico_24_age_sjt25;
                case FareType.GENERAL:
                default:
                    return R.drawable.ico_24_age_normal;
            }
        }

        /**
         * Kept out of JSON so Jackson does not try to treat the lookup as a property; a linear
         * scan returns the first item with a matching id, or null if there is none.
         */
        @JsonIgnore
        public Item get(int fareType) {
            for (Item item : data) {
                if (item.id == fareType) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Returns true as soon as any passenger's fare item has isic set; passenger fare ids
         * missing from data are skipped, an empty list gives false, and a null element throws when
         * it is unboxed for get.
         */
        @JsonIgnore
        public boolean hasIsic(List<Integer> passengers) {
            for (Integer p : passengers) {
                Item item = get(p);
                if (item != null && item.isic) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Durations are encoded as codes, not days, so TIME_PASS_1D is "15" while TIME_PASS_7D is "1".
     */
    interface TicketPassType extends Codelist {
        String TIME_PASS_7D = "1";
        String TIME_PASS_30D = "2";
        String TIME_PASS_90D = "3";
        String TIME_PASS_180D = "4";
        String TIME_PASS_365D = "5";
        String TIME_PASS_1D = "15";
        String ROUTE_PASS_7D = "6";
        String ROUTE_PASS_30D = "7";
        String ROUTE_PASS_90D = "8";
        String SJT25_PASS_90D = "13";
        String SJT25_PASS_365D = "14";

        @Retention(RetentionPolicy.SOURCE)
        @interface Codelist27 {
        }

    }

    interface TicketType extends Codelist {
        String RESERVATION = "1";
        String PATH_SINGLE = "2";
        String PATH_BI = "3";
        String DISCOUNT = "10";

        String ROUTE_PASS = "6";
        /**
         * NETWORK is the same string as ROUTE_PASS ("6"), so a network ticket and a route pass
         * ticket cannot be told apart by this type code alone.
         */
        String NETWORK = ROUTE_PASS;

        String SUPPLEMENT = "7";
        String SJT25_PASS = "9";

        @Retention(RetentionPolicy.SOURCE)
        @interface Codelist29 {
        }

    }

    /**
     * Code "3" is not listed, so a status of "3" matches none of these constants.
     */
    interface TicketStatus extends Codelist {
        String OK = "1"; //OK
        String REFUNDED = "2"; //odvoláno (refunded)
        String EXPIRED = "4"; //uskutečněno (expired)

        @Retention(RetentionPolicy.SOURCE)
        @interface Codelist28 {
        }

    }

    /**
     * Only PAYMENT_GP goes straight to Google Pay; the other two codes go through the payment
     * gateway.
     */
    interface PaymentGateProvider extends Codelist {
        @SuppressWarnings("unused") int PAYMENT_GATEWAY_CARD = 1;   //voláme paygate
        int PAYMENT_GP = 2;         //přímo google pay
        int PAYMENT_GATEWAY_GP = 4; //voláme paygate

        @Retention(RetentionPolicy.SOURCE)
        @interface Codelist48 {
        }

    }

    /**
     * GET user
     *
     * @return Call
     */
    @GET("user")
    Call<User> getMyUser();

    /**
     * Zaregistruje nového anonymního uživatele
     *
     * @param anonymousUserParams - objekt anonymního uživatele
     * @return - data o novém uživateli.
     */
    @POST("user/new/anonymous")
    Call<UserResponse> registerAnonymousUser(@Body AnonymousUserParams anonymousUserParams);

    /**
     * Uloží odeslaný objekt uživatele
     *
     * @param user - objekt s daty uživatele
     * @return - data o uživateli.
     */
    @PUT("user")
    Call<UserResponse> saveUser(@Body User user);

    /**
     * Smaže uživatele
     */
    @DELETE("user")
    Call<Void> deleteUser();

    /**
     * Požadavek na reset hesla
     *
     * @param resetPasswordParams - data o emailu
     */
    @POST("https://oauth.api.example/v2/client/password/reset")
    Call<Void> resetPassword(@Body ResetPasswordParams resetPasswordParams);

    /**
     * GET user tickets
     *
     * @param state - ticket state
     * @return Call
     */
    @GET("user/ticket")
    Call<List<TicketDetailResponse>> getTickets(@TicketStateDef @Query("state") String state);

    /**
     * Paged variant of the ticket list; Retrofit leaves out query parameters whose value is null,
     * so a null category or state is not sent, while page and perPage are always sent because they
     * are primitives.
     */
    @GET("user/ticket")
    Call<List<TicketDetailResponse>> getTickets(@TicketStateDef @Query("state") String usStates,
                                                @Query("category") String category,
                                                @Query("page") int page, @Query("perPage") int perPage);

    /**
     * The four newTicket overloads hit the same path; which one runs depends on the compile-time
     * type of the argument, and that class decides the JSON fields sent.
     */
    @POST("ticket/new")
    Call<NewTicketResponse> newTicket(@Body NewTicketParams.Common ticketParams);

    @POST("ticket/new")
    Call<NewTicketResponse> newTicket(@Body NewTicketParams.Network ticketParams);

    @POST("ticket/new")
    Call<NewTicketResponse> newTicket(@Body NewTicketParams.RoutePass ticketParams);

    @POST("ticket/new")
    Call<NewTicketResponse> newTicket(@Body NewTicketParams.SJT25 ticketParams);

    /**
     * Sets the first passenger of the ticket.
     */
    @PUT("ticket/{ticketId}/firstpassenger")
    Call<TicketDetailResponse> addFirstPassenger(@Path("ticketId") String ticketId, @Body NewTicketParams.FirstPassenger firstPassenger);

    /**
     * These header entries apply to this request only and are sent as ordinary request headers
     * named CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT and MAX_REPEAT.
     */
    @Headers(value = {
            "CONNECT_TIMEOUT:50000",
            "READ_TIMEOUT:50000",
            "WRITE_TIMEOUT:50000",
            "MAX_REPEAT:1",
    })
    @POST("payment")
    Call<PaymentGateResponse> getPaymentGate(@Body PaymentParams paymentParams);

    /**
     * Get payment data
     *
     * @param paymentId - id platby
     * @return payment data
     */
    @GET("payment/{id}")
    Call<PaymentResponse> getPayment(@Path("id") String paymentId);

    /**
     * Get ticket detail data
     *
     * @param ticketId - potřebné je specifikovat ticket ID
     * @return všechna data o zadaném ticketu
     */
    @GET("ticket/{ticketId}")
    Call<TicketDetailResponse> getTicket(@Path("ticketId") String ticketId);

    /**
     * Get ticket qr data
     *
     * @param ticketId - potřebné je specifikovat ticket ID
     */
    @GET("ticket/{ticket}/encode")
    Call<TicketQRResponse> getTicketQR(@Path("ticket") String ticketId, @Query("speciman") String specimanParameter);

    /**
     * Disconnect discount card.
     */
    @DELETE("user/card/{ticketId}/disconnect")
    Call<Void> disconnectDiscountCard(@Path("ticketId") String ticketId);

    /**
     * Connect discount card.
     *
     * @param cardParams - data from the card qr code
     */
    @POST("user/card/connect")
    Call<ConnectCardResponse> connectDiscountCard(@Body ConnectCardParams cardParams);

    /**
     * @deprecated - nepoužívá se
     */
    @Deprecated
    @POST("price")
    Call<PriceResponse> price(@Query("method") String method, @Body PricingParams.RoutePass pnp);

    /**
     * Every price overload posts to the same path; the method query should be one of the pricing
     * constants at the top, and the body class picked by overload resolution decides the JSON
     * shape.
     */
    @POST("price")
    Call<PriceResponse> price(@Query("method") String method, @Body PricingParams.Common pnp);

    @POST("price")
    Call<PriceResponse> price(@Query("method") String method, @Body PricingParams.Network pnp);

    @POST("price")
    Call<PriceResponse> price(@Query("method") String method, @Body PricingParams.Supplement pnp);

    @POST("price")
    Call<PriceResponse> price(@Query("method") String method, @Body PricingParams.Bikes pnp);

    @POST("price")
    Call<PriceResponse> price(@Query("method") String method, @Body PricingParams.Dogs pnp);

    @POST("price")
    Call<PriceResponse> price(@Query("method") String method, @Body PricingParams.Distance pnp);

    @POST("price")
    Call<PriceResponse> price(@Query("method") String method, @Body PricingParams.SJT25 pnp);

    /**
     * Returns a typed station list, whereas fare data and codelists come back as RawJson.
     */
    @GET("system/data/stationlist")
    Call<GetStationList> getStationList();

    /**
     * Get datafare
     */
    @GET("system/data/fare")
    Call<RawJson> getDataFare();

    /**
     * Takes no parameters; the server returns the Google Pay information for the current client.
     */
    @GET("payment/googlepay/info")
    Call<GooglePayInfoResponse> getGooglePayInfo();

    /**
     * Load seat plan data.
     *
     * @param pathRequestId - id vyhledávání
     * @param ticketResponseId - id cesty
     */
    @GET("ticket/reservation/schemas")
    Call<SeatPlanResponse> getSeatPlan(@Query("searchId") String pathRequestId, @Query("pathId") String ticketResponseId,
                                       @Query("width") int width, @Query("maxHeight") int height, @Query("vertical") boolean verticalSeats);

    /**
     * Pomocná metoda, volá getSeatPlan s výchozími parametry.
     *
     * @param pathRequestId - id vyhledávání
     * @param ticketResponseId - id cesty
     */
    default Call<SeatPlanResponse> getSeatPlanDefault(String pathRequestId, String ticketResponseId) {
        // Sends width=0, maxHeight=0 and vertical=false as query values; as a default interface
        // method it runs locally and only delegates to getSeatPlan.
        return getSeatPlan(pathRequestId, ticketResponseId, 0, 0, false);
    }

    /**
     * Register new classic user.
     *
     * @param newUserParams - parametry nového uživatele
     * @return response with new user object
     */
    @POST("user/new")
    Call<UserResponse> registerUser(@Body User newUserParams);

    /**
     * A POST with a body to the reservation's return path, rather than a DELETE; both the ticket
     * id and the reservation id go into the URL.
     */
    @POST("ticket/{ticketId}/reservation/{reservationId}/return")
    Call<ReservationDeleteResponse> removeHardReservation(@Path("ticketId") String ticketId, @Path("reservationId") String reservationId, @Body HardReservationReturn reservation);

    /**
     * @param reservation - reservation
     */
    @PUT("ticket/{ticketId}/reservation")
    Call<HardReservationResponse> makeHardReservation(@Path("ticketId") String ticketId, @Body HardReservation reservation);

    /**
     * @param reservation - reservation
     */
    @POST("ticket/reservation")
    Call<SoftReservationResponse> makeSoftReservation(@Body SoftReservation reservation);

    /**
     * The path segment is filled from the pathRequestId argument, so the value passed must be
     * whatever identifies the soft reservation on the server.
     */
    @DELETE("ticket/reservation/{reservation}")
    Call<ReservationDeleteResponse> removeSoftReservation(@Path("reservation") String pathRequestId);

    /**
     * Make request for ticket return.
     *
     * @param ticketId - ticket to return
     * @param params - data required for return
     */
    @POST("ticket/{ticket}/return")
    Call<TicketReturnResponse> ticketReturn(@Path("ticket") String ticketId, @Body TicketReturnParams params);

    /**
     * Make request for supplement on proper ticket
     *
     * @param ticketId - ticket to add supplement on
     * @param params - data required for supplement
     */
    @POST("ticket/{ticketId}/add")
    Call<AddSupplementResponse> addSupplement(@Path("ticketId") String ticketId, @Body SupplementParams params);

    /**
     * Try get seat reservation free place.
     *
     * @return reservation result.
     */
    @GET("ticket/reservation/search")
    Call<ReservationSearchResponse> searchReservation(@Query("date") String dateStr, @Query("line") String lineCode,
                                                      @Query("from") String fromStationCode, @Query("to") String toStationCode,
                                                      @Query("type") int reservationType, @Query("quantity") int reservationQuantity);

    /**
     * Same request as the overload above, with the travel class added as the class query value.
     */
    @GET("ticket/reservation/search")
    Call<ReservationSearchResponse> searchReservation(@Query("date") String dateStr, @Query("line") String lineCode,
                                                      @Query("from") String fromStationCode, @Query("to") String toStationCode,
                                                      @Query("type") int reservationType, @Query("quantity") int reservationQuantity, @Query("class") int choosenClass);

    /**
     * Get search result
     *
     * @param searchId - search id
     * @return search result object
     */
    @GET("search/get")
    Call<SearchResultResponse> searchResult(@Query("searchId") String searchId);

    /**
     * search and searchRoute build identical requests (POST to search with a SearchParams body);
     * either can be used.
     */
    @POST("search")
    Call<SearchResponse> search(@Body SearchParams searchRequest);

    /**
     * Search route.
     *
     * @param searchRequest - parametry hledání
     * @return seznam cest
     */
    @POST("search")
    Call<SearchResponse> searchRoute(@Body SearchParams searchRequest);

    /**
     * Price of the ticket refund.
     *
     * @param method - pricing method
     * @param refundParams - refund parameters
     */
    @POST("price")
    Call<PriceResponse> refund(@Query("method") String method, @Body PricingParams.Refund refundParams);

    /**
     * Posts a claim for one ticket, named in the path, with the claim data as the body.
     */
    @POST("ticket/{ticket}/claim")
    Call<ClaimResponse> claim(@Path("ticket") String ticketId, @Body ClaimParams params);

    /**
     * Call<Void> means any response body is discarded, so this only reports whether the request
     * succeeded.
     */
    @GET("system/codelist")
    Call<Void> codelists();

    /**
     * Takes the codelist number in the path and returns the body as RawJson for the caller to map,
     * for example into BikeCompartments or FareType.
     */
    @GET("system/codelist/{codelistId}")
    Call<RawJson> getCodelist(@Path("codelistId") int codelistId);

    /**
     * An absolute URL in the annotation overrides Retrofit's base URL, so token, password reset
     * and password update requests go to a separate host from the rest of the API.
     */
    @POST("https://oauth.api.example/v2/client/token")
    Call<GetTokenResponse> getToken(@Body NewTokenParams refrshToken);

    @POST("https://oauth.api.example/v2/client/password/update")
    Call<Void> updatePassword(@Body UpdatePasswordParams passwordParams);

    /**
     * A PUT with no body and no parameters; the user is taken from the request context.
     */
    @PUT("user/verification/resend")
    Call<Void> resendVerification();
}
