/*
 * Stores one past trip search: a timestamp, the origin and destination stations, and whether the
 * given time meant arrival or departure. The public getters and chained setters do not touch the
 * fields directly. They go through the realmGet$/realmSet$ accessors that the implemented proxy
 * interface declares, and here those accessors just read and write the plain fields.
 * toSearchParams turns a stored record back into query parameters, so the same search can be run
 * again.
 */
package com.peltatec.oneticket.models;

import com.peltatec.oneticket.api.request_params.SearchParams;

import io.realm.RealmModel;
import io.realm.com_peltatec_oneticket_models_SearchHistoryRealmProxyInterface;

public class SearchHistory implements RealmModel, com_peltatec_oneticket_models_SearchHistoryRealmProxyInterface<Station> {
    long timestamp;
    Station from;
    Station to;
    /**
     * True maps to TimeType.arrival in toSearchParams, and false maps to TimeType.departure.
     */
    boolean isArrivalTime;

    public boolean isArrivalTime() {
        return realmGet$isArrivalTime();
    }

    public Station getFrom() {
        return realmGet$from();
    }

    public Station getTo() {
        return realmGet$to();
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public SearchHistory setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
        return this;
    }

    public SearchHistory setFrom(Station from) {
        realmSet$from(from);
        return this;
    }

    public SearchHistory setTo(Station to) {
        realmSet$to(to);
        return this;
    }

    public SearchHistory setArrivalTime(boolean arrivalTime) {
        realmSet$isArrivalTime(arrivalTime);
        return this;
    }

    public SearchParams toSearchParams() {
        // The stored stations and time type are carried over, but the stored timestamp is not:
        // setWhen always receives -1L.
        return new SearchParams()
                .setFrom(realmGet$from())
                .setTo(realmGet$to())
                .setTimeType(realmGet$isArrivalTime() ? SearchParams.TimeType.arrival : SearchParams.TimeType.departure)
                .setWhen(-1L);
    }

    @Override
    public boolean realmGet$isArrivalTime() {
        return isArrivalTime;
    }

    @Override
    public Station realmGet$from() {
        return from;
    }

    @Override
    public Station realmGet$to() {
        return to;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$isArrivalTime(boolean isArrivalTime) {
        this.isArrivalTime = isArrivalTime;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$from(Station from) {
        this.from = from;
    }

    @Override
    public void realmSet$to(Station to) {
        this.to = to;
    }
}
