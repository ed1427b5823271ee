// Stand-in for the accessor interface Realm generates for the model StationHistory: its realmGet$/realmSet$ methods.
package io.realm;

public interface com_peltatec_oneticket_models_StationHistoryRealmProxyInterface {
    int realmGet$counter();
    String realmGet$stationId();
    void realmSet$counter(int counter);
    void realmSet$stationId(String stationId);
}
