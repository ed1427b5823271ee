// Stand-in for the accessor interface Realm generates for the model Station: its realmGet$/realmSet$ methods.
package io.realm;

public interface com_peltatec_oneticket_models_StationRealmProxyInterface {
    String realmGet$apiId();
    String realmGet$shortName();
    String realmGet$name();
    String realmGet$normName();
    int realmGet$normNameLen();
    Double realmGet$lat();
    Double realmGet$lon();
    int realmGet$latE6();
    int realmGet$lonE6();
    String realmGet$municipality();
    String realmGet$district();
    String realmGet$region();
    String realmGet$country();
    int realmGet$searchPriority();
    boolean realmGet$isActive();
    void realmSet$apiId(String apiId);
    void realmSet$shortName(String shortName);
    void realmSet$name(String name);
    void realmSet$normName(String normName);
    void realmSet$normNameLen(int normNameLen);
    void realmSet$lat(Double lat);
    void realmSet$lon(Double lon);
    void realmSet$latE6(int latE6);
    void realmSet$lonE6(int lonE6);
    void realmSet$municipality(String municipality);
    void realmSet$district(String district);
    void realmSet$region(String region);
    void realmSet$country(String country);
    void realmSet$searchPriority(int searchPriority);
    void realmSet$isActive(boolean isActive);
}
