/*
 * Keeps the user's preferences in a single Realm-persisted object: language and dark-mode choices
 * as strings, notification toggles, a payment flag, first-run and tutorial flags, and the last
 * time a pilot bottom sheet was shown. Every public getter and chained setter goes through the
 * realmGet$/realmSet$ accessors of the proxy interface rather than touching the fields. The
 * constructor fills in the defaults. canPilotBottomSheet compares the stored time with the current
 * date, so it only limits how often the sheet appears if callers record each showing with
 * setLastPilotBottomsheetTime.
 */
package com.peltatec.oneticket.models;

import io.realm.RealmObject;
import io.realm.com_peltatec_oneticket_models_SettingsRealmProxyInterface;

import java.util.Date;

import app.util.DateUtils2;

public class Settings extends RealmObject implements com_peltatec_oneticket_models_SettingsRealmProxyInterface {

    /**
     * Has no public getter or setter; it is reached only through realmGet$id and realmSet$id.
     */
    int id;
    String language;
    String darkMode;
    boolean notifyBeforeTravel;
    boolean notifyTransfer;
    boolean notifyEvents;
    boolean notifyDelay;
    boolean notifyChangePlatform;
    boolean paymentSecured;
    boolean firstRun;
    boolean tutorialStep3Seen;
    /**
     * Null means no time has been recorded yet, and canPilotBottomSheet treats that as permission
     * to show the sheet.
     */
    Date lastPilotBottomsheetTime;

    /**
     * The language field is a free string. setLanguage stores whatever it is given, and the
     * constructor default is LANG_SYSTEM.
     */
    public static final String LANG_SYSTEM = "system";
    public static final String LANG_CS = "cs";
    public static final String LANG_EN = "en";
    public static final String LANG_DE = "de";

    /**
     * The dark-mode values follow the same pattern as the language values, and the default is
     * DARK_MODE_SYSTEM.
     */
    public static final String DARK_MODE_SYSTEM = "system";
    public static final String DARK_MODE_DARK = "dark";
    public static final String DARK_MODE_LIGHT = "light";

    /**
     * Sets the defaults for a fresh object: all five notification toggles on, paymentSecured off,
     * firstRun true, tutorialStep3Seen false, and language and dark mode both "system". id and
     * lastPilotBottomsheetTime are left unset, so a new object immediately allows the pilot bottom
     * sheet.
     */
    public Settings() {
        realmSet$notifyBeforeTravel(true);
        realmSet$notifyTransfer(true);
        realmSet$notifyEvents(true);
        realmSet$notifyDelay(true);
        realmSet$notifyChangePlatform(true);
        realmSet$paymentSecured(false);
        realmSet$firstRun(true);
        realmSet$tutorialStep3Seen(false);
        realmSet$language(LANG_SYSTEM);
        realmSet$darkMode(DARK_MODE_SYSTEM);
    }

    public boolean isNotifyBeforeTravel() {
        return realmGet$notifyBeforeTravel();
    }

    public boolean isNotifyTransfer() {
        return realmGet$notifyTransfer();
    }

    public boolean isNotifyEvents() {
        return realmGet$notifyEvents();
    }

    public boolean isNotifyDelay() {
        return realmGet$notifyDelay();
    }

    public boolean isNotifyChangePlatform() {
        return realmGet$notifyChangePlatform();
    }

    public boolean isPaymentSecured() {
        return realmGet$paymentSecured();
    }

    public String getLanguage() {
        return realmGet$language();
    }

    public String getDarkMode() {
        return realmGet$darkMode();
    }

    public boolean isFirstRun() {
        return realmGet$firstRun();
    }

    public boolean isTutorialStep3Seen() {
        return realmGet$tutorialStep3Seen();
    }

    public Date getLastPilotBottomsheetTime() {
        return realmGet$lastPilotBottomsheetTime();
    }

    /**
     * Call this with the moment the sheet is shown; without it, canPilotBottomSheet keeps
     * returning true.
     */
    public Settings setLastPilotBottomsheetTime(Date lastPilotBottomsheetTime) {
        realmSet$lastPilotBottomsheetTime(lastPilotBottomsheetTime);
        return this;
    }
    /**
     * Only reads state and never records a showing itself. Example: if the stored time is earlier
     * today, DateUtils2.isSameDay returns true and the result is false; if the stored time is
     * yesterday, the result is true.
     */
    public boolean canPilotBottomSheet(){
        Date lastPilotBottomsheetTime = getLastPilotBottomsheetTime();
        //if never showed than return true
        if(lastPilotBottomsheetTime == null){
            return true;
        }
        //if not same day than can show again
        return !DateUtils2.isSameDay(new Date(),lastPilotBottomsheetTime);
    }

    public Settings setNotifyBeforeTravel(boolean notifyBeforeTravel) {
        realmSet$notifyBeforeTravel(notifyBeforeTravel);
        return this;
    }

    public Settings setNotifyTransfer(boolean notifyTransfer) {
        realmSet$notifyTransfer(notifyTransfer);
        return this;
    }

    public Settings setNotifyEvents(boolean notifyEvents) {
        realmSet$notifyEvents(notifyEvents);
        return this;
    }

    public Settings setNotifyDelay(boolean notifyDelay) {
        realmSet$notifyDelay(notifyDelay);
        return this;
    }

    public Settings setNotifyChangePlatform(boolean notifyChangePlatform) {
        realmSet$notifyChangePlatform(notifyChangePlatform);
        return this;
    }

    public Settings setPaymentSecured(boolean paymentSecured) {
        realmSet$paymentSecured(paymentSecured);
        return this;
    }

    public Settings setLanguage(String language) {
        realmSet$language(language);
        return this;
    }

    public Settings setDarkMode(String darkMode) {
        realmSet$darkMode(darkMode);
        return this;
    }

    public Settings setFirstRun(boolean firstRun) {
        realmSet$firstRun(firstRun);
        return this;
    }

    public Settings setTutorialStep3Seen(boolean tutorialStep3Seen) {
        realmSet$tutorialStep3Seen(tutorialStep3Seen);
        return this;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$notifyBeforeTravel() {
        return notifyBeforeTravel;
    }

    @Override
    public boolean realmGet$notifyTransfer() {
        return notifyTransfer;
    }

    @Override
    public boolean realmGet$notifyEvents() {
        return notifyEvents;
    }

    @Override
    public boolean realmGet$notifyDelay() {
        return notifyDelay;
    }

    @Override
    public boolean realmGet$notifyChangePlatform() {
        return notifyChangePlatform;
    }

    @Override
    public String realmGet$language() {
        return language;
    }

    @Override
    public String realmGet$darkMode() {
        return darkMode;
    }

    @Override
    public boolean realmGet$paymentSecured() {
        return paymentSecured;
    }

    public boolean realmGet$firstRun() {
        return firstRun;
    }

    public boolean realmGet$tutorialStep3Seen() {
        return tutorialStep3Seen;
    }

    public Date realmGet$lastPilotBottomsheetTime() {
        return lastPilotBottomsheetTime;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$notifyBeforeTravel(boolean notifyBeforeTravel) {
        this.notifyBeforeTravel = notifyBeforeTravel;
    }

    public void realmSet$notifyTransfer(boolean notifyTransfer) {
        this.notifyTransfer = notifyTransfer;
    }

    public void realmSet$notifyEvents(boolean notifyEvents) {
        this.notifyEvents = notifyEvents;
    }

    public void realmSet$notifyDelay(boolean notifyDelay) {
        this.notifyDelay = notifyDelay;
    }

    public void realmSet$notifyChangePlatform(boolean notifyChangePlatform) {
        this.notifyChangePlatform = notifyChangePlatform;
    }

    public void realmSet$paymentSecured(boolean paymentSecured) {
        this.paymentSecured = paymentSecured;
    }

    public void realmSet$language(String language) {
        this.language = language;
    }

    public void realmSet$darkMode(String darkMode) {
        this.darkMode = darkMode;
    }

    public void realmSet$firstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public void realmSet$tutorialStep3Seen(boolean tutorialStep3Seen) {
        this.tutorialStep3Seen = tutorialStep3Seen;
    }

    public void realmSet$lastPilotBottomsheetTime(Date lastPilotBottomsheetTime) {
        this.lastPilotBottomsheetTime = lastPilotBottomsheetTime;
    }
}
