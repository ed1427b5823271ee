/*
 * Stores a user profile as a Realm model and maps it to and from JSON with Jackson. The public
 * getters and setters go through realmGet$/realmSet$ methods, which here read and write the fields
 * directly. Birth is held as epoch millis but travels in JSON as a yyyy-MM-dd "birthdate" string
 * through getBirthdate and setBirthdate, with 0 meaning no date and -1 a failed parse. The
 * verified flag is read from JSON into isAuthorized but never written out. Setters return this so
 * calls can be chained.
 */
package com.peltatec.oneticket.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import io.realm.RealmModel;
import io.realm.com_peltatec_oneticket_models_UserRealmProxyInterface;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.ui.StringUtils;

public class User implements RealmModel, com_peltatec_oneticket_models_UserRealmProxyInterface {

    /**
     * NON_EMPTY drops null or empty strings from the written JSON, so an unset id is not sent.
     */
    @JsonProperty @JsonInclude(JsonInclude.Include.NON_EMPTY) String id;

    @JsonProperty String name;
    @JsonProperty String surname;
    @JsonInclude(JsonInclude.Include.NON_EMPTY) @JsonProperty String email;
    @JsonInclude(JsonInclude.Include.NON_EMPTY) @JsonProperty String password;
    /**
     * The field and the isAuthorized getter both carry JsonIgnore, which leaves setAuthorized as
     * the only JSON path for "verified", and that path is read-only.
     */
    @JsonIgnore @JsonInclude(JsonInclude.Include.NON_EMPTY) @JsonProperty("verified") boolean isAuthorized;
    @JsonInclude(JsonInclude.Include.NON_EMPTY) @JsonProperty String userIdent;
    /**
     * Epoch millis with no JSON annotation of its own; JSON reaches it only through the birthdate
     * getter and setter.
     */
    long birth;
    @JsonInclude(JsonInclude.Include.NON_EMPTY) @JsonProperty String street;
    @JsonInclude(JsonInclude.Include.NON_EMPTY) @JsonProperty String zip;
    @JsonInclude(JsonInclude.Include.NON_EMPTY) @JsonProperty String city;
    @JsonInclude(JsonInclude.Include.NON_EMPTY) @JsonProperty String country;
    @JsonInclude(JsonInclude.Include.NON_EMPTY) @JsonProperty String phone;

    /**
     * One formatter is shared by every instance; SimpleDateFormat is not thread-safe, so each use
     * locks on it. It uses Locale.US and the default time zone.
     */
    @JsonIgnore
    private static java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd",
            Locale.US);

    public User() {
        realmSet$isAuthorized(false);
    }

    /**
     * The Customer's email fills both userIdent and email, and its birth millis are copied as they
     * are, including 0 or -1.
     */
    public User(Customer c) {
        realmSet$isAuthorized(false);
        realmSet$userIdent(c.realmGet$email());
        realmSet$name(c.realmGet$firstName());
        realmSet$surname(c.realmGet$lastName());
        realmSet$email(c.realmGet$email());
        realmSet$birth(c.realmGet$birth());
    }

    /**
     * @return birth date in millis
     */
    @JsonIgnore
    public long getBirth() {
        return realmGet$birth();
    }

    /**
     * Whether a birth time holds a date: no date is 0, or the -1 stored after a failed parse. Dates
     * before 1970 are below zero and count.
     */
    public static boolean hasBirthdate(long birth) {
        return birth != 0 && birth != -1;
    }

    @JsonGetter
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String getBirthdate() {
        // No date gives "", which NON_EMPTY leaves out of the JSON.
        synchronized (sdf) {
            return hasBirthdate(realmGet$birth()) ? sdf.format(Long.valueOf(realmGet$birth())) : "";
        }
    }

    public String getCity() {
        return realmGet$city();
    }

    public String getCountry() {
        return realmGet$country();
    }

    public String getEmail() {
        return realmGet$email();
    }

    @JsonIgnore
    public String getFullName() {
        // The name is followed by a space only when present. A name with no surname ends in a
        // space, a surname alone comes back as just the surname, and neither gives "".
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(realmGet$name())) sb.append(realmGet$name() + " ");
        if (StringUtils.isNotEmpty(realmGet$surname())) sb.append(realmGet$surname());
        return sb.toString();
    }

    public String getId() {
        return realmGet$id();
    }


    public String getName() {
        return realmGet$name();
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public String getStreet() {
        return realmGet$street();
    }

    public String getSurname() {
        return realmGet$surname();
    }

    public String getZip() {
        return realmGet$zip();
    }

    /**
     * Bound to the JSON key "verified"; returns this like the other setters.
     */
    @JsonSetter("verified")
    public User setAuthorized(boolean isAuthorized) {
        realmSet$isAuthorized(isAuthorized);
        return this;
    }

    @JsonIgnore
    public User setBirth(long b) {
        realmSet$birth(b);
        return this;
    }

    /**
     * A null or unparseable string stores -1. hasBirthdate then reports no date, so getBirthdate
     * returns "" and the key is left out of the JSON.
     */
    public User setBirthdate(String birthdate) {
        try {
            synchronized (sdf) {
                realmSet$birth(sdf.parse(birthdate).getTime());
            }
        } catch (Exception e) {
            realmSet$birth(-1);
        }
        return this;
    }

    public User setCity(String city) {
        realmSet$city(city);
        return this;
    }

    public User setCountry(String country) {
        realmSet$country(country);
        return this;
    }

    public User setEmail(String email) {
        realmSet$email(email);
        return this;
    }

    public User setId(String id) {
        realmSet$id(id);
        return this;
    }

    public User setName(String name) {
        realmSet$name(name);
        return this;
    }

    /**
     * Assigns the field directly, not through a realmSet$ method like the other setters.
     */
    public User setPassword(String password) {
        this.password = password;
        return this;
    }

    public User setPhone(String phone) {
        realmSet$phone(phone);
        return this;
    }

    public User setStreet(String street) {
        realmSet$street(street);
        return this;
    }

    public User setSurname(String surname) {
        realmSet$surname(surname);
        return this;
    }

    public User setZip(String zip) {
        realmSet$zip(zip);
        return this;
    }

    @JsonIgnore
    public boolean isAuthorized() {
        return realmGet$isAuthorized();
    }

    public String getUserIdent() {
        return realmGet$userIdent();
    }

    public User setUserIdent(String userIdent) {
        realmSet$userIdent(userIdent);
        return this;
    }

    /**
     * Each realmGet$ and realmSet$ below only returns or assigns its field, and there is no pair
     * for password.
     */
    @Override
    public long realmGet$birth() {
        return birth;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isAuthorized() {
        return isAuthorized;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$street() {
        return street;
    }

    @Override
    public String realmGet$surname() {
        return surname;
    }

    @Override
    public String realmGet$userIdent() {
        return userIdent;
    }

    @Override
    public String realmGet$zip() {
        return zip;
    }

    @Override
    public void realmSet$birth(long birth) {
        this.birth = birth;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isAuthorized(boolean isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$street(String street) {
        this.street = street;
    }

    @Override
    public void realmSet$surname(String surname) {
        this.surname = surname;
    }

    @Override
    public void realmSet$userIdent(String userIdent) {
        this.userIdent = userIdent;
    }

    @Override
    public void realmSet$zip(String zip) {
        this.zip = zip;
    }
}
