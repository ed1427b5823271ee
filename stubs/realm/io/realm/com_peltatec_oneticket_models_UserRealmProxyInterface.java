// Stand-in for the accessor interface Realm generates for the model User: its realmGet$/realmSet$ methods.
package io.realm;

public interface com_peltatec_oneticket_models_UserRealmProxyInterface {
    long realmGet$birth();
    String realmGet$city();
    String realmGet$country();
    String realmGet$email();
    String realmGet$id();
    boolean realmGet$isAuthorized();
    String realmGet$name();
    String realmGet$phone();
    String realmGet$street();
    String realmGet$surname();
    String realmGet$userIdent();
    String realmGet$zip();
    void realmSet$birth(long birth);
    void realmSet$city(String city);
    void realmSet$country(String country);
    void realmSet$email(String email);
    void realmSet$id(String id);
    void realmSet$isAuthorized(boolean isAuthorized);
    void realmSet$name(String name);
    void realmSet$phone(String phone);
    void realmSet$street(String street);
    void realmSet$surname(String surname);
    void realmSet$userIdent(String userIdent);
    void realmSet$zip(String zip);
}
