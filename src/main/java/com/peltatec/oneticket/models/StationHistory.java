/*
 * Counts uses per station, keyed by the station id string, as a Realm-persisted object. The
 * no-argument constructor leaves the id null and the counter at 0; the one-argument constructor
 * sets only the id, so a new record counts from 0 until inc is called.
 */
package com.peltatec.oneticket.models;

import io.realm.RealmObject;
import io.realm.com_peltatec_oneticket_models_StationHistoryRealmProxyInterface;

public class StationHistory extends RealmObject implements com_peltatec_oneticket_models_StationHistoryRealmProxyInterface {
    String stationId;
    int counter;

    public StationHistory() {
    }

    public StationHistory(String stationId) {
        this.realmSet$stationId(stationId);
    }

    /**
     * Reads the counter and writes back that value plus one. On a managed Realm object this must
     * run inside a write transaction, as any field change must. Past Integer.MAX_VALUE the count
     * wraps around to a negative number.
     */
    public void inc() {
        realmSet$counter(realmGet$counter() + 1);
    }

    public int getCounter() {
        return realmGet$counter();
    }

    public String getStationId() {
        return realmGet$stationId();
    }

    @Override
    public int realmGet$counter() {
        return counter;
    }

    @Override
    public String realmGet$stationId() {
        return stationId;
    }

    @Override
    public void realmSet$counter(int counter) {
        this.counter = counter;
    }

    @Override
    public void realmSet$stationId(String stationId) {
        this.stationId = stationId;
    }
}
