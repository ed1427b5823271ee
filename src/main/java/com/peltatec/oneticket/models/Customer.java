/*
 * Stores one customer's personal and company details as a Realm object and derives receipt data
 * and a completeness check from them. Every public getter and setter goes through the realmGet$
 * and realmSet$ accessors rather than the fields, so a managed Realm proxy, which overrides those
 * accessors, reads and writes the database instead. getReceipt chooses between the corporate and
 * personal fields by the useCorporate flag. isNotComplete applies required-field rules that depend
 * on the same flag and on the company country. Setters return the instance so calls can be
 * chained.
 */
package com.peltatec.oneticket.models;

import io.realm.RealmObject;
import io.realm.com_peltatec_oneticket_models_CustomerRealmProxyInterface;

import app.ui.StringUtils;

/**
 * A customer representation.
 * Contains both personal and corporate data, one of them is used for the receipt.
 */
public class Customer extends RealmObject implements com_peltatec_oneticket_models_CustomerRealmProxyInterface {

    /**
     * Birth value as a long, 0 until set; isNotComplete lets User.hasBirthdate judge whether it
     * counts as a birthdate.
     */
    long birth;

    String corporateAddress;
    String corporateCity;
    String corporateCountry;
    String corporateId;
    String corporateName;
    String corporateVatId;
    String corporateZip;

    String firstName;
    String lastName;

    String email;
    String personalAddress;
    String personalCity;
    String personalZip;
    /**
     * Selects the field group getReceipt uses and whether isNotComplete checks the corporate
     * fields.
     */
    boolean useCorporate;

    String userId;

    /**
     * Sets the address and company strings to empty and useCorporate to false so they start
     * non-null; names, email, userId and birth keep their null or 0 defaults.
     */
    public Customer() {
        realmSet$corporateVatId("");
        realmSet$corporateId("");
        realmSet$corporateName("");
        realmSet$corporateAddress("");
        realmSet$corporateCity("");
        realmSet$corporateZip("");
        realmSet$corporateCountry("");
        realmSet$personalAddress("");
        realmSet$personalCity("");
        realmSet$personalZip("");
        realmSet$useCorporate(false);
    }

    public long getBirth() {
        return realmGet$birth();
    }

    public String getCorporateAddress() {
        return realmGet$corporateAddress();
    }

    public String getCorporateCity() {
        return realmGet$corporateCity();
    }

    public String getCorporateCountry() {
        return realmGet$corporateCountry();
    }

    public String getCorporateId() {
        return realmGet$corporateId();
    }

    public String getCorporateName() {
        return realmGet$corporateName();
    }

    public String getCorporateVatId() {
        return realmGet$corporateVatId();
    }

    public String getCorporateZip() {
        return realmGet$corporateZip();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    /**
     * Joins whichever parts are non-empty. Example: "Ann" and "Lee" give "Ann Lee"; "Ann" with an
     * empty last name gives "Ann " with a trailing space; both empty give "".
     */
    public String getFullName() {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotEmpty(realmGet$firstName())) {
            builder.append(realmGet$firstName());
            builder.append(" ");
        }
        if (StringUtils.isNotEmpty(realmGet$lastName())) {
            builder.append(realmGet$lastName());
        }
        return builder.toString();
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public String getPersonalAddress() {
        return realmGet$personalAddress();
    }

    public String getPersonalCity() {
        return realmGet$personalCity();
    }

    public String getPersonalZip() {
        return realmGet$personalZip();
    }

    /**
     * @return receipt built from corporate or personal data, or null if neither is usable
     */
    public Receipt getReceipt() {
        // The corporate branch is taken whenever the flag is set, even if the corporate fields are
        // empty; only isNotComplete checks them.
        if (isUseCorporate()) {
            // Mapping: ico takes corporateId, dic takes corporateVatId and psc takes the zip.
            Receipt receipt = new Receipt()
                    .setName(realmGet$corporateName())
                    .setIco(realmGet$corporateId())
                    .setDic(realmGet$corporateVatId())
                    .setAddress(realmGet$corporateAddress())
                    .setPsc(realmGet$corporateZip())
                    .setCity(realmGet$corporateCity());
            return receipt;
        } else if (StringUtils.isNotEmpty(realmGet$personalAddress())) {
            Receipt receipt = new Receipt()
                    .setName(getFullName())
                    .setAddress(realmGet$personalAddress())
                    .setPsc(realmGet$personalZip())
                    .setCity(realmGet$personalCity());
            return receipt;
        } else return null;
    }


    public String getUserId() {
        return realmGet$userId();
    }

    /**
     * Basic check if Customer is filled.
     *
     * @param skipBirthday if birthday should be ignored in check
     * @return true if some required field is missing
     */
    public boolean isNotComplete(boolean skipBirthday, float threshold) {

        // First name, last name and email are required whichever data group is in use.
        boolean customerNotComplete = StringUtils.isEmpty(realmGet$firstName())
                || StringUtils.isEmpty(realmGet$lastName())
                || StringUtils.isEmpty(realmGet$email())
        ;

        // Birthdate is required unless the caller skips it, and User.hasBirthdate decides whether
        // the stored value qualifies.
        if (!skipBirthday) {
            customerNotComplete = customerNotComplete || !User.hasBirthdate(realmGet$birth());
        }

        // Corporate fields are checked only when they are used for the receipt.
        if (isUseCorporate()) {
            boolean corporateNotComplete = StringUtils.isEmpty(realmGet$corporateName())
                    || StringUtils.isEmpty(realmGet$corporateAddress())
                    || StringUtils.isEmpty(realmGet$corporateZip())
                    || StringUtils.isEmpty(realmGet$corporateCity())
                    || StringUtils.isEmpty(realmGet$corporateCountry());
            // Country decides which identifier is required. "cz" in any letter case needs
            // corporateId, and any other country, including empty, needs corporateVatId. Example:
            // country "CZ" with corporateId "" marks the customer incomplete even if the VAT id is
            // filled.
            if (realmGet$corporateCountry() != null && realmGet$corporateCountry().equalsIgnoreCase("cz")) {
                corporateNotComplete = corporateNotComplete
                        || StringUtils.isEmpty(realmGet$corporateId());
            } else {
                corporateNotComplete = corporateNotComplete
                        || StringUtils.isEmpty(realmGet$corporateVatId());
            }
            // Example: with the flag set, filled names and email but an empty corporate city give
            // true.
            customerNotComplete = customerNotComplete || corporateNotComplete;
        }
        // True means something is missing; false means every applied check passed.
        return customerNotComplete;
    }

    public boolean isUseCorporate() {
        return realmGet$useCorporate();
    }

    /**
     * The realmGet$ and realmSet$ pairs below satisfy the Realm proxy interface by plain field
     * access; on an unmanaged object these are what the public accessors reach.
     */
    @Override
    public long realmGet$birth() {
        return birth;
    }

    @Override
    public String realmGet$corporateAddress() {
        return corporateAddress;
    }

    @Override
    public String realmGet$corporateCity() {
        return corporateCity;
    }

    @Override
    public String realmGet$corporateCountry() {
        return corporateCountry;
    }

    @Override
    public String realmGet$corporateId() {
        return corporateId;
    }

    @Override
    public String realmGet$corporateName() {
        return corporateName;
    }

    @Override
    public String realmGet$corporateVatId() {
        return corporateVatId;
    }

    @Override
    public String realmGet$corporateZip() {
        return corporateZip;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$personalAddress() {
        return personalAddress;
    }

    @Override
    public String realmGet$personalCity() {
        return personalCity;
    }

    @Override
    public String realmGet$personalZip() {
        return personalZip;
    }

    @Override
    public boolean realmGet$useCorporate() {
        return useCorporate;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    /**
     * Setters only assign the field and do no validation or trimming.
     */
    @Override
    public void realmSet$birth(long birth) {
        this.birth = birth;
    }

    @Override
    public void realmSet$corporateAddress(String corporateAddress) {
        this.corporateAddress = corporateAddress;
    }

    @Override
    public void realmSet$corporateCity(String corporateCity) {
        this.corporateCity = corporateCity;
    }

    @Override
    public void realmSet$corporateCountry(String corporateCountry) {
        this.corporateCountry = corporateCountry;
    }

    @Override
    public void realmSet$corporateId(String corporateId) {
        this.corporateId = corporateId;
    }

    @Override
    public void realmSet$corporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    @Override
    public void realmSet$corporateVatId(String corporateVatId) {
        this.corporateVatId = corporateVatId;
    }

    @Override
    public void realmSet$corporateZip(String corporateZip) {
        this.corporateZip = corporateZip;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$personalAddress(String personalAddress) {
        this.personalAddress = personalAddress;
    }

    @Override
    public void realmSet$personalCity(String personalCity) {
        this.personalCity = personalCity;
    }

    @Override
    public void realmSet$personalZip(String personalZip) {
        this.personalZip = personalZip;
    }

    @Override
    public void realmSet$useCorporate(boolean useCorporate) {
        this.useCorporate = useCorporate;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    /**
     * Fluent setters delegate to the realmSet$ accessor and return this, as in new
     * Customer().setFirstName(a).setLastName(b).
     */
    public Customer setBirth(long birth) {
        realmSet$birth(birth);
        return this;
    }

    public Customer setCorporateAddress(String corporateAddress) {
        realmSet$corporateAddress(corporateAddress);
        return this;
    }

    public Customer setCorporateCity(String corporateCity) {
        realmSet$corporateCity(corporateCity);
        return this;
    }

    public Customer setCorporateCountry(String corporateCountry) {
        realmSet$corporateCountry(corporateCountry);
        return this;
    }

    public Customer setCorporateId(String corporateId) {
        realmSet$corporateId(corporateId);
        return this;
    }

    public Customer setCorporateName(String corporateName) {
        realmSet$corporateName(corporateName);
        return this;
    }

    public Customer setCorporateVatId(String corporateVatId) {
        realmSet$corporateVatId(corporateVatId);
        return this;
    }

    public Customer setCorporateZip(String corporateZip) {
        realmSet$corporateZip(corporateZip);
        return this;
    }

    public Customer setEmail(String email) {
        realmSet$email(email);
        return this;
    }

    public Customer setFirstName(String firstName) {
        realmSet$firstName(firstName);
        return this;
    }

    public Customer setLastName(String lastName) {
        realmSet$lastName(lastName);
        return this;
    }

    public Customer setPersonalAddress(String personalAddress) {
        realmSet$personalAddress(personalAddress);
        return this;
    }

    public Customer setPersonalCity(String personalCity) {
        realmSet$personalCity(personalCity);
        return this;
    }

    public Customer setPersonalZip(String personalZip) {
        realmSet$personalZip(personalZip);
        return this;
    }

    /**
     * Changing this flag switches getReceipt's branch and turns isNotComplete's corporate checks
     * on or off.
     */
    public Customer setUseCorporate(boolean useCorporate) {
        realmSet$useCorporate(useCorporate);
        return this;
    }

    public Customer setUserId(String userId) {
        realmSet$userId(userId);
        return this;
    }
}
