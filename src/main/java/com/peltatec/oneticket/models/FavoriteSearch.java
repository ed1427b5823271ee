/*
 * Persists a pair of stations from a search as a Realm object, with a string key for comparing
 * saved pairs and the time the pair was saved. The SearchParams constructor copies the stations
 * and stamps the current time. toSearchParams turns a saved pair back into a search for now.
 */
package com.peltatec.oneticket.models;

import com.peltatec.oneticket.api.request_params.SearchParams;

import io.realm.RealmObject;
import io.realm.com_peltatec_oneticket_models_FavoriteSearchRealmProxyInterface;

/**
 * Store station pairs search queries.
 */
public class FavoriteSearch extends RealmObject implements com_peltatec_oneticket_models_FavoriteSearchRealmProxyInterface<Station> {

    Station from;
    String hash;
    Station to;
    /**
     * Epoch milliseconds at which the favorite was created.
     */
    long when;

    public FavoriteSearch() {
    }

    /**
     * Create hash from search parameters to ease equals operation.
     *
     * @param params search parameters
     * @return station api ids joined by "-" in "{@code from-to}" form, or empty string
     */
    public static String hash(SearchParams params) {
        // Example: api ids 12 and 34 give "12-34"; a null params or a missing station gives "", so
        // all incomplete searches share one hash.
        if (params != null && params.getFrom() != null && params.getTo() != null)
            return String.format("%s-%s", params.getFrom().realmGet$apiId(), params.getTo().realmGet$apiId());
        else
            return "";
    }

    public Station getFrom() {
        return realmGet$from();
    }

    public Station getTo() {
        return realmGet$to();
    }

    @Override
    public Station realmGet$from() {
        return from;
    }

    @Override
    public String realmGet$hash() {
        return hash;
    }

    @Override
    public Station realmGet$to() {
        return to;
    }

    @Override
    public long realmGet$when() {
        return when;
    }

    @Override
    public void realmSet$from(Station from) {
        this.from = from;
    }

    @Override
    public void realmSet$hash(String hash) {
        this.hash = hash;
    }

    @Override
    public void realmSet$to(Station to) {
        this.to = to;
    }

    @Override
    public void realmSet$when(long when) {
        this.when = when;
    }

    public SearchParams toSearchParams() {
        // The search time is the current time, not the stored when value.
        return new SearchParams()
                .setFrom(realmGet$from())
                .setTo(realmGet$to())
                .setWhen(System.currentTimeMillis());
    }

    /**
     * params must be non-null, since its getters are called before the hash is computed.
     */
    public FavoriteSearch(SearchParams params) {
        realmSet$from(params.getFrom());
        realmSet$to(params.getTo());
        realmSet$hash(hash(params));
        realmSet$when(System.currentTimeMillis());
    }
}
