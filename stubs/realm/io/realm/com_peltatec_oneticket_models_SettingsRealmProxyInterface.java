// Stand-in for the accessor interface Realm generates for the model Settings: its realmGet$/realmSet$ methods.
package io.realm;

public interface com_peltatec_oneticket_models_SettingsRealmProxyInterface {
    int realmGet$id();
    boolean realmGet$notifyBeforeTravel();
    boolean realmGet$notifyTransfer();
    boolean realmGet$notifyEvents();
    boolean realmGet$notifyDelay();
    boolean realmGet$notifyChangePlatform();
    String realmGet$language();
    String realmGet$darkMode();
    boolean realmGet$paymentSecured();
    boolean realmGet$firstRun();
    boolean realmGet$tutorialStep3Seen();
    java.util.Date realmGet$lastPilotBottomsheetTime();
    void realmSet$id(int id);
    void realmSet$notifyBeforeTravel(boolean notifyBeforeTravel);
    void realmSet$notifyTransfer(boolean notifyTransfer);
    void realmSet$notifyEvents(boolean notifyEvents);
    void realmSet$notifyDelay(boolean notifyDelay);
    void realmSet$notifyChangePlatform(boolean notifyChangePlatform);
    void realmSet$paymentSecured(boolean paymentSecured);
    void realmSet$language(String language);
    void realmSet$darkMode(String darkMode);
    void realmSet$firstRun(boolean firstRun);
    void realmSet$tutorialStep3Seen(boolean tutorialStep3Seen);
    void realmSet$lastPilotBottomsheetTime(java.util.Date lastPilotBottomsheetTime);
}
