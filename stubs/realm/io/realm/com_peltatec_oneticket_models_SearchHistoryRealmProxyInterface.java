// Stand-in for the accessor interface Realm generates for the model SearchHistory: its realmGet$/realmSet$ methods.
package io.realm;

/** S is the linked class, Station: a parameter, so that this stand-in compiles without the models. */
public interface com_peltatec_oneticket_models_SearchHistoryRealmProxyInterface<S> {
    boolean realmGet$isArrivalTime();
    S realmGet$from();
    S realmGet$to();
    long realmGet$timestamp();
    void realmSet$isArrivalTime(boolean isArrivalTime);
    void realmSet$timestamp(long timestamp);
    void realmSet$from(S from);
    void realmSet$to(S to);
}
