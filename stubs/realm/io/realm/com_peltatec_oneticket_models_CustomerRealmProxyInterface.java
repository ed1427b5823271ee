// Stand-in for the accessor interface Realm generates for the model Customer: its realmGet$/realmSet$ methods.
package io.realm;

public interface com_peltatec_oneticket_models_CustomerRealmProxyInterface {
    long realmGet$birth();
    String realmGet$corporateAddress();
    String realmGet$corporateCity();
    String realmGet$corporateCountry();
    String realmGet$corporateId();
    String realmGet$corporateName();
    String realmGet$corporateVatId();
    String realmGet$corporateZip();
    String realmGet$email();
    String realmGet$firstName();
    String realmGet$lastName();
    String realmGet$personalAddress();
    String realmGet$personalCity();
    String realmGet$personalZip();
    boolean realmGet$useCorporate();
    String realmGet$userId();
    void realmSet$birth(long birth);
    void realmSet$corporateAddress(String corporateAddress);
    void realmSet$corporateCity(String corporateCity);
    void realmSet$corporateCountry(String corporateCountry);
    void realmSet$corporateId(String corporateId);
    void realmSet$corporateName(String corporateName);
    void realmSet$corporateVatId(String corporateVatId);
    void realmSet$corporateZip(String corporateZip);
    void realmSet$email(String email);
    void realmSet$firstName(String firstName);
    void realmSet$lastName(String lastName);
    void realmSet$personalAddress(String personalAddress);
    void realmSet$personalCity(String personalCity);
    void realmSet$personalZip(String personalZip);
    void realmSet$useCorporate(boolean useCorporate);
    void realmSet$userId(String userId);
}
