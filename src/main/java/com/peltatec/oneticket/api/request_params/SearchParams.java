/*
 * Holds the criteria for a route search and carries them two ways: Jackson turns it into a request
 * body, and Android's Parcel mechanism passes it between components. The fluent setters return
 * this so calls can be chained. The nested Filters object holds the class, accessibility, bicycle
 * and dog options, which the isX and setX pairs read and write. Several fields are marked
 * @JsonIgnore and reach the JSON, if at all, only through derived getters. Writing to a parcel and
 * both ways of reading from one must use the same field order.
 */
package com.peltatec.oneticket.api.request_params;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltatec.oneticket.models.Sorting;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.utils.ModelsUtils;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchParams implements Parcelable {
    /**
     * Android uses this to rebuild instances through the Parcel constructor, so it relies on that
     * constructor reading fields in the order writeToParcel wrote them.
     */
    public static final Creator<SearchParams> CREATOR = new Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            return new SearchParams(in);
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };
    /**
     * Default for maxTransfers. It is serialized unchanged, so this value goes into the JSON
     * unless a caller sets another; TRANSFERS_ONLY_DIRECT is the separate value 0.
     */
    public static final int TRANSFERS_NOT_SET = 5;
    public static final int TRANSFERS_ONLY_DIRECT = 0;
    @JsonProperty
    boolean newSearch;
    /**
     * The stations are not serialized as objects; getFromStationId and getToStationId send their
     * API ids instead.
     */
    @JsonIgnore
    Station from, to;
    @JsonIgnore
    Sorting sorting;
    @JsonProperty
    boolean fullRoute;
    /**
     * when reaches the JSON only as the formatted datetime, and maxTime is never serialized, so it
     * travels only through the parcel.
     */
    @JsonIgnore
    long when, maxTime;
    @JsonProperty
    int passengers = 1;
    @JsonProperty
    int maxTransfers = TRANSFERS_NOT_SET;
    @JsonProperty
    String routeBy = "time";
    @JsonProperty
    Filters filters = new Filters();
    @JsonIgnore
    TimeType timeType;

    /**
     * The field initializers supply the other defaults: one passenger, routeBy "time", the unset
     * transfer sentinel and an empty Filters.
     */
    public SearchParams() {
        newSearch = true;
        sorting = Sorting.BY_TIME;
        fullRoute = true;
    }

    /**
     * Copies the search criteria but not sorting, fullRoute, maxTime or newSearch, which fall back
     * to the constructor defaults or zero. filters is assigned by reference, so calling setAccess,
     * setBike or setDogs on the copy also changes the original's filters.
     */
    public SearchParams copy() {
        SearchParams params = new SearchParams();
        params.when = when;
        params.from = from;
        params.to = to;
        params.passengers = passengers;
        params.maxTransfers = maxTransfers;
        params.routeBy = routeBy;
        params.timeType = timeType;
        params.filters = filters;
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonGetter("datetime")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getDateTime() {
        // A value of 0 means no time was chosen. Returning null lets NON_NULL drop datetime from
        // the JSON instead of formatting a zero timestamp.
        if(when == 0) return null;
        return ModelsUtils.formatDate(when);
    }

    public Station getFrom() {
        return from;
    }

    @JsonGetter("sourceStation")
    public String getFromStationId() {
        // A missing station is sent as an empty string rather than left out, because this getter
        // has no NON_NULL rule.
        return from == null ? "" : from.getApiId();
    }

    public long getMaxTime() {
        return maxTime;
    }

    public int getMaxTransfers() {
        return maxTransfers;
    }

    public Sorting getSorting() {
        return sorting;
    }

    public TimeType getTimeType() {
        return timeType;
    }

    public Station getTo() {
        return to;
    }

    @JsonGetter("targetStation")
    public String getToStationId() {
        return to == null ? "" : to.getApiId();
    }

    public long getWhen() {
        return when;
    }

    @JsonIgnore
    public boolean isAccess() {
        // Accessibility counts as on whenever prm has any entry, not only the pair that
        // setAccess(true) stores.
        return !filters.prm.isEmpty();
    }

    @JsonIgnore
    public boolean isBike() {
        return filters.bicycle != null;
    }

    @JsonIgnore
    public boolean isDogs() {
        return filters.dog;
    }

    /**
     * Performs the same reads as the Parcel constructor but refills an existing instance. Both
     * must mirror writeToParcel field for field, or every later value is read from the wrong
     * position.
     */
    public void readFromParcel(Parcel in) {
        from = in.readParcelable(Station.class.getClassLoader());
        to = in.readParcelable(Station.class.getClassLoader());
        when = in.readLong();
        maxTime = in.readLong();
        passengers = in.readInt();
        newSearch = in.readByte() != 0;
        maxTransfers = in.readInt();
        routeBy = in.readString();
        int tmpTimeType = in.readInt();
        // -1 stands for null; any other value is used as an index into values(), so reordering the
        // TimeType or Sorting constants changes what an existing parcel decodes to.
        timeType = tmpTimeType == -1 ? null : TimeType.values()[tmpTimeType];
        int tmpSorting = in.readInt();
        sorting = tmpSorting == -1 ? null : Sorting.values()[tmpSorting];
        filters = in.readParcelable(Filters.class.getClassLoader());
        fullRoute = in.readByte() != 0;
    }

    @JsonIgnore
    public SearchParams setAccess(boolean access) {
        if(access) {
            // Arrays.asList returns a fixed-size list, so adding to or removing from prm fails
            // until setAccess(false) replaces it with a growable ArrayList.
            filters.prm = Arrays.asList("2", "4");
        }
        else {
            filters.prm = new ArrayList<>();
        }
        return this;
    }

    @JsonIgnore
    public SearchParams setBike(boolean bike) {
        // Off is stored as null rather than 0 so that NON_NULL removes bicycle from the JSON.
        // isBike only tests for null, so any non-null value counts as on, not just 2.
        filters.bicycle = bike ? 2 : null;
        return this;
    }

    @JsonIgnore
    public SearchParams setDogs(boolean dogs) {
        filters.dog = dogs;
        return this;
    }

    public SearchParams setFrom(Station from) {
        this.from = from;
        return this;
    }

    public SearchParams setFullRoute(boolean fullRoute) {
        this.fullRoute = fullRoute;
        return this;
    }

    public SearchParams setMaxTime(long maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    public SearchParams setMaxTransfers(int maxTransfers) {
        this.maxTransfers = maxTransfers;
        return this;
    }

    public SearchParams setRouteBy(String routeBy) {
        this.routeBy = routeBy;
        return this;
    }

    public SearchParams setSorting(Sorting sorting) {
        this.sorting = sorting;
        return this;
    }

    public SearchParams setTimeType(TimeType timeType) {
        this.timeType = timeType;
        return this;
    }

    public SearchParams setTo(Station to) {
        this.to = to;
        return this;
    }

    public SearchParams setWhen(long when) {
        this.when = when;
        return this;
    }

    /**
     * This order defines the parcel layout: from, to, when, maxTime, passengers, newSearch,
     * maxTransfers, routeBy, timeType, sorting, filters, fullRoute.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
        dest.writeLong(when);
        dest.writeLong(maxTime);
        dest.writeInt(passengers);
        dest.writeByte((byte) (newSearch ? 1 : 0));
        dest.writeInt(maxTransfers);
        dest.writeString(routeBy);
        dest.writeInt(timeType == null ? -1 : timeType.ordinal());
        // Enums are written as ordinals, with -1 for null, which matches the checks on the reading
        // side.
        dest.writeInt(sorting != null ? sorting.ordinal() : -1);
        dest.writeParcelable(filters, flags);
        dest.writeByte((byte) (fullRoute ? 1 : 0));
    }

    public SearchParams(Parcel in) {
        from = in.readParcelable(Station.class.getClassLoader());
        to = in.readParcelable(Station.class.getClassLoader());
        when = in.readLong();
        maxTime = in.readLong();
        passengers = in.readInt();
        newSearch = in.readByte() != 0;
        maxTransfers = in.readInt();
        routeBy = in.readString();
        int tmpTimeType = in.readInt();
        timeType = tmpTimeType == -1 ? null : TimeType.values()[tmpTimeType];
        int tmpSorting = in.readInt();
        sorting = tmpSorting == -1 ? null : Sorting.values()[tmpSorting];
        filters = in.readParcelable(Filters.class.getClassLoader());
        fullRoute = in.readByte() != 0;
    }

    /**
     * Kept in timeType but never serialized to JSON; it crosses components only as an ordinal in
     * the parcel.
     */
    public enum TimeType {
        arrival, departure
    }

    /**
     * Serialized as the nested filters object of the search body, and written into the parcel
     * inside SearchParams.
     */
    public static class Filters implements Parcelable {
        public static final Creator<Filters> CREATOR = new Creator<Filters>() {
            @Override
            public Filters createFromParcel(Parcel in) {
                return new Filters(in);
            }

            @Override
            public Filters[] newArray(int size) {
                return new Filters[size];
            }
        };
        @JsonProperty
        int travelClass = 2;
        @JsonProperty
        List<String> prm = new ArrayList<>();
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty
        Integer bicycle;
        /**
         * NON_DEFAULT keeps dog out of the JSON while it is false, so the key only appears when it
         * is true.
         */
        @JsonInclude(JsonInclude.Include.NON_DEFAULT)
        @JsonProperty(defaultValue = "false")
        boolean dog = false;

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel in) {
            travelClass = in.readInt();
            prm = in.createStringArrayList();
            // readValue and writeValue carry a type tag, which lets a null bicycle survive the
            // round trip; readInt could not express null.
            bicycle = (Integer) in.readValue(Integer.class.getClassLoader());
            dog = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(travelClass);
            // The list is read back with createStringArrayList, so after unparcelling it is an
            // ArrayList even if setAccess(true) had stored a fixed-size list.
            dest.writeStringList(prm);
            dest.writeValue(bicycle);
            dest.writeByte((byte) (dog ? 1 : 0));
        }

        public Filters() {
        }

        public Filters(Parcel in) {
            travelClass = in.readInt();
            prm = in.createStringArrayList();
            bicycle = (Integer) in.readValue(Integer.class.getClassLoader());
            dog = in.readByte() != 0;
        }
    }
}
