/*
 * Persists one purchased ticket as a Realm record: its route endpoints and via stations as station
 * API ids, a validity window, prices, passenger details and several JSON payloads. Fluent setters
 * write through the realmSet$ accessors and return the ticket for chaining, and getters read
 * through realmGet$. The derived queries decode fares with a caller-supplied TicketMapper, compare
 * the validity dates with the current time to decide expiry, validity and whether the path may
 * still change, and resolve station ids through a TicketStore to build a display line with bold
 * endpoints. The via field is a comma-joined string that setVia writes and getVia splits back
 * apart.
 */
package com.peltatec.oneticket.models;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.annotation.IntDef;

import app.ui.CollectionUtils;

import com.fasterxml.jackson.core.JsonProcessingException;

import app.data.TicketMapper;

import app.util.DateUtils2;

import io.realm.RealmObject;
import io.realm.com_peltatec_oneticket_models_TicketRealmProxyInterface;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.TicketStore;

/**
 * Model for ticket
 */
public class Ticket extends RealmObject implements com_peltatec_oneticket_models_TicketRealmProxyInterface {
    /**
     * The state value gates behaviour elsewhere in this class: isTicketValid rejects only
     * STATE_REFUNDED, while canChangePath and canChangeReturnPath require STATE_PAID.
     */
    public static final int STATE_PAID = 0;
    public static final int STATE_REFUNDED  = 1;
    public static final int STATE_UNPAID  = 2;

    /**
     * With SOURCE retention these IntDef groups are checked by lint only and leave nothing at
     * runtime, so setTicketType and setState, which take a plain int, accept any value.
     */
    @IntDef({TYPE_COMMON, TYPE_ROAD_PASS, TYPE_NETWORK, TYPE_OPEN, TYPE_SJT25, TYPE_RESERVATION, TYPE_SUPPLEMENT, TYPE_DISCOUNT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TicketTypeDef {}
    /**
     * getSortOrder maps these codes to a display order; TYPE_RESERVATION and TYPE_SUPPLEMENT have
     * no case there and sort with TYPE_COMMON at 0.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_ROAD_PASS = 1;
    public static final int TYPE_NETWORK = 2;
    public static final int TYPE_OPEN = 3;
    public static final int TYPE_SJT25 = 4;
    public static final int TYPE_RESERVATION = 5;
    public static final int TYPE_SUPPLEMENT = 6;
    public static final int TYPE_DISCOUNT = 7;

    @IntDef({STATE_PAID, STATE_REFUNDED, STATE_UNPAID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TicketStateDef {}

    /**
     * from and to hold station API ids, which getPathLine resolves through
     * TicketStore.findStationByApiId; type is a string code kept apart from the int ticketType,
     * and isReturn tests it for "3".
     */
    String ticketId, from, to, pathsJson, faresJson, transactionCode, verificationCode,
            firstName, lastName, email, type, passtype;
    Date validFrom, validTo, birth;
    float price, distance;
    int travelClass;
    /**
     * Comma-separated station API ids, for example "11,12,13", written by setVia and split again
     * by getVia.
     */
    String via;
    @TicketStateDef int state;
    @TicketTypeDef int ticketType;
    boolean canBeReturned;
    boolean isFromRegisteredUser;

    // only for returning
    Float returnPrice;
    String returnPathJson;

    String reservationsJson;
    String supplementsJson;

    /**
     * Every new ticket starts as a paid common ticket with type code "2", travel class 2, zero
     * distance, not returnable and not from a registered user; the defaults go through the
     * realmSet$ accessors like every other write.
     */
    public Ticket() {
        realmSet$ticketType(TYPE_COMMON);
        realmSet$type("2");
        realmSet$state(STATE_PAID);
        realmSet$distance(0);
        realmSet$canBeReturned(false);
        realmSet$isFromRegisteredUser(false);
        realmSet$travelClass(2);
    }

    /**
     * Each setter returns this so that a ticket can be built in one chained expression.
     */
    public Ticket setTicketId(String ticketId) {
        this.realmSet$ticketId(ticketId);
        return this;
    }

    public Ticket setFrom(String from) {
        this.realmSet$from(from);
        return this;
    }

    public Ticket setTo(String to) {
        this.realmSet$to(to);
        return this;
    }

    public Ticket setPathsJson(String pathsJson) {
        this.realmSet$pathsJson(pathsJson);
        return this;
    }

    public Ticket setFaresJson(String faresJson) {
        this.realmSet$faresJson(faresJson);
        return this;
    }

    public Ticket setValidFrom(Date validFrom) {
        this.realmSet$validFrom(validFrom);
        return this;
    }

    public Ticket setValidTo(Date validTo) {
        this.realmSet$validTo(validTo);
        return this;
    }

    /**
     * Joins each station's apiId with commas and omits the separator after the element that
     * CollectionUtils.isLast reports as last; for stations with apiIds 11 and 12 the result is
     * "11,12", and an empty list stores "".
     */
    public Ticket setVia(List<Station> stations) {
        StringBuilder stationsIds = new StringBuilder();
        for (Station station : stations) {
            stationsIds.append(station.realmGet$apiId());
            if (!CollectionUtils.isLast(station, stations)) {
                stationsIds.append(",");
            }
        }
        this.realmSet$via(stationsIds.toString());
        return this;
    }

    public Ticket setPrice(float price) {
        this.realmSet$price(price);
        return this;
    }

    public Ticket setReturnPathJson(String json) {
        this.realmSet$returnPathJson(json);
        return this;
    }

    public Ticket setReturnPrice(Float price) {
        this.realmSet$returnPrice(price);
        return this;
    }

    public Ticket setVerificationCode(String verificationCode) {
        this.realmSet$verificationCode(verificationCode);
        return this;
    }

    public Ticket setFirstName(String firstName) {
        this.realmSet$firstName(firstName);
        return this;
    }

    public Ticket setLastName(String lastName) {
        this.realmSet$lastName(lastName);
        return this;
    }

    public Ticket setEmail(String email) {
        this.realmSet$email(email);
        return this;
    }

    public Ticket setBirth(Date birth) {
        this.realmSet$birth(birth);
        return this;
    }

    public Ticket setTransactionCode(String code) {
        this.realmSet$transactionCode(code);
        return this;
    }

    public Ticket setPasstype(String passtype) {
        this.realmSet$passtype(passtype);
        return this;
    }

    public Ticket setTicketType(int ticketType) {
        this.realmSet$ticketType(ticketType);
        return this;
    }

    public Ticket setType(String type) {
        this.realmSet$type(type);
        return this;
    }

    public Ticket setDistance(float distance) {
        this.realmSet$distance(distance);
        return this;
    }

    public Ticket setTravelClass(int travelClass) {
        this.realmSet$travelClass(travelClass);
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it ends any chain it is used in.
     */
    public void setReservationsJson (String json) {
        this.realmSet$reservationsJson(json);
    }

    public Ticket setSupplementsJson(String json) {
        this.realmSet$supplementsJson(json);
        return this;
    }

    public Ticket setCanBeReturned(boolean canBeReturned) {
        realmSet$canBeReturned(canBeReturned);
        return this;
    }

    public Ticket setState(int state) {
        realmSet$state(state);
        return this;
    }

    public Ticket setFromRegisteredUser(boolean fromRegisteredUser) {
        realmSet$isFromRegisteredUser(fromRegisteredUser);
        return this;
    }

    public String getTicketId() {
        return realmGet$ticketId();
    }

    public String getFrom() {
        return realmGet$from();
    }

    public String getTo() {
        return realmGet$to();
    }

    /**
     * Compares the stored string type code with "3" using equals, so the type must not be null.
     */
    public boolean isReturn() {
        return this.realmGet$type().equals("3");
    }

    public String getType() {
        return realmGet$type();
    }

    public String getPathsJson() {
        return realmGet$pathsJson();
    }

    /**
     * String.split drops trailing empty strings but a stored "" still yields one empty element, so
     * a ticket without via stations returns [""]; getPathLine copes because the lookup for that id
     * returns null and is skipped.
     */
    public String[] getVia() {
        return realmGet$via().split(",");
    }

    public float getPrice() {
        return realmGet$price();
    }

    /**
     * May return null, since the field is a boxed Float.
     */
    public Float getReturnPrice() { return realmGet$returnPrice(); }

    public String getReturnPathJson() { return realmGet$returnPathJson(); }

    public String getFaresJson() {
        return realmGet$faresJson();
    }

    public String getVerificationCode() {
        return realmGet$verificationCode();
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public Date getBirth() {
        return realmGet$birth();
    }


    public String getTransactionCode() {
        return realmGet$transactionCode();
    }

    public String getPasstype() {
        return realmGet$passtype();
    }

    public Date getValidFrom() {
        return realmGet$validFrom();
    }

    public Date getValidTo() {
        return realmGet$validTo();
    }

    @TicketTypeDef public int getTicketType() {
        return realmGet$ticketType();
    }

    public float getDistance() {
        return realmGet$distance();
    }

    public int getTravelClass() {
        return realmGet$travelClass();
    }

    public @TicketStateDef int getState() {
        return realmGet$state();
    }

    public String getReservationsJson() {
        return realmGet$reservationsJson();
    }

    public String getSupplementsJson() {
        return realmGet$supplementsJson();
    }

    public boolean canBeReturned() {
        return realmGet$canBeReturned();
    }

    public boolean isFromRegisteredUser() {
        return realmGet$isFromRegisteredUser();
    }

    /**
     *
     * @return sort order of the ticket, derived from its type.
     */
    public int getSortOrder() {
        // Lower values come first: common 0, open 1, road pass 2, network 3, SJT25 4, discount 5;
        // any type without a case, including unknown codes, falls to 0.
        switch (realmGet$ticketType()) {
            case TYPE_ROAD_PASS:
                return 2;
            case TYPE_NETWORK:
                return 3;
            case TYPE_OPEN:
                return 1;
            case TYPE_SJT25:
                return 4;
            case TYPE_DISCOUNT:
                return 5;
            case TYPE_COMMON:
            default:
                return 0;
        }
    }

    /**
     * Decodes faresJson into a map using the supplied mapper; if Jackson throws
     * JsonProcessingException the caller gets an empty map, so a malformed payload looks like no
     * fares at all.
     */
    public Map<String, Integer> getFares(TicketMapper mapper) {
        try {
            return mapper.readValue(realmGet$faresJson(), Map.class);
        } catch (JsonProcessingException e) {
            return new HashMap<>();
        }
    }

    /**
     * Adds up the map values and skips null ones; for faresJson {"1":2,"4":1} the count is 3, and
     * a payload that fails to parse gives 0.
     */
    public int getPersonsCount(TicketMapper mapper) {
        Map<String, Integer> fares = getFares(mapper);
        int count = 0;

        for (String key : getFares(mapper).keySet()) {
            final Integer sum = fares.get(key);
            if (sum != null) {
                count += sum;
            }
        }

        return count;
    }

    /**
     * True only once validTo lies strictly before the current moment.
     */
    public boolean isExpired() {
        return realmGet$validTo().before(new Date());
    }

    /**
     * True while validFrom lies strictly after the current moment, i.e. validity has not yet
     * begun.
     */
    public boolean isBefore() {
        return realmGet$validFrom().after(new Date());
    }

    /**
     * Both bounds are strict, so at exactly validFrom or validTo the ticket is not valid; only the
     * refunded state is excluded here, so an unpaid ticket inside its window counts as valid.
     */
    public boolean isTicketValid() {
        Date currentDate = new Date();
        return !(realmGet$state() == STATE_REFUNDED) && realmGet$validFrom().before(currentDate) && realmGet$validTo().after(currentDate);
    }

    public boolean isCommonOrOpen () {
        return realmGet$ticketType() == TYPE_COMMON || realmGet$ticketType() == TYPE_OPEN;
    }

    /**
     * A paid ticket may change its path before validity starts, and also on the calendar day
     * validity starts as judged by DateUtils2.isSameDay, even after the start time has passed.
     */
    public boolean canChangePath() {
        return this.realmGet$state() == STATE_PAID &&
                (isBefore() || DateUtils2.isSameDay(new Date(), realmGet$validFrom()));
    }

    /**
     * Allows a change for a paid ticket from before validity until validTo, a longer window than
     * canChangePath, which stops after the first day.
     */
    public boolean canChangeReturnPath() {
        return this.realmGet$state() == STATE_PAID &&
                (isBefore() || isTicketValid());
    }

    /**
     * Scans the top-level keys of faresJson for the exact key "10"; malformed JSON is sent to
     * ErrorLogger and the method answers false.
     */
    public boolean hasSJT25() {
        try {
            Iterator<String> it = new JSONObject(realmGet$faresJson()).keys();
            while (it.hasNext()) {
                String key = it.next();
                if (key.equals("10")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
        return false;
    }

    /**
     * Uses this ticket's id; the overloads below resolve the app's internal files directory and
     * then append the name.
     */
    public File getQRFile(Context context) {
        return getQRFile(context, realmGet$ticketId());
    }

    public static File getQRFile(Context context, String ticketId) {
        return getQRFile(context.getFilesDir(), ticketId);
    }

    /**
     * Only builds the path and does not create or check the file; ticket id "A1" maps to "A1.qr"
     * inside dir.
     */
    public static File getQRFile(File dir, String ticketId) {
        return new File(dir, ticketId + ".qr");
    }

    /**
     * Builds "Start • Via… • End" from station names; reversed swaps the endpoints and walks the
     * via list backwards, and via ids with no matching station are left out while the two endpoint
     * lookups have no null check.
     */
    public SpannableStringBuilder getPathLine(TicketStore store, boolean reversed) {
        StringBuilder line = new StringBuilder();
        line.append(store.findStationByApiId(reversed ? realmGet$to() : realmGet$from()).getName()).append(" • ");
        // Arrays.asList gives a fixed-size list backed by the array, which Collections.reverse can
        // reorder because it only swaps elements.
        List<String> via = Arrays.asList(getVia());
        if (reversed) {
            Collections.reverse(via);
        }
        for (String id : via) {
            final Station station = store.findStationByApiId(id);
            if (station != null) {
                line.append(station.getName()).append(" • ");
            }
        }
        line.append(store.findStationByApiId(reversed ? realmGet$from() : realmGet$to()).getName());
        // The bullets delimit the bold parts: in "A • B • C" the first bullet is at index 2, so 0
        // to 1 bolds "A", and the last is at 6, so 7 to 9 bolds " C"; with no via stations both
        // searches find the same bullet.
        int firstDotPos = line.indexOf("•");
        int lastDotPos = line.lastIndexOf("•");
        String strLine = line.toString();
        SpannableStringBuilder str = new SpannableStringBuilder(strLine);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, firstDotPos - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), lastDotPos + 1, strLine.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return str;
    }

    /**
     * The realmGet$ and realmSet$ methods implement the Realm proxy interface as plain field
     * access; the class itself reads and writes through them rather than the fields, which lets a
     * Realm proxy subclass override them for a managed object.
     */
    @Override
    public Date realmGet$birth() {
        return birth;
    }

    @Override
    public boolean realmGet$canBeReturned() {
        return canBeReturned;
    }

    @Override
    public float realmGet$distance() {
        return distance;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$faresJson() {
        return faresJson;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$from() {
        return from;
    }

    @Override
    public boolean realmGet$isFromRegisteredUser() {
        return isFromRegisteredUser;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$passtype() {
        return passtype;
    }

    @Override
    public String realmGet$pathsJson() {
        return pathsJson;
    }

    @Override
    public float realmGet$price() {
        return price;
    }

    @Override
    public String realmGet$reservationsJson() {
        return reservationsJson;
    }

    @Override
    public String realmGet$returnPathJson() {
        return returnPathJson;
    }

    @Override
    public Float realmGet$returnPrice() {
        return returnPrice;
    }

    @Override
    public int realmGet$state() {
        return state;
    }

    @Override
    public String realmGet$supplementsJson() {
        return supplementsJson;
    }

    @Override
    public String realmGet$ticketId() {
        return ticketId;
    }

    @Override
    public int realmGet$ticketType() {
        return ticketType;
    }

    @Override
    public String realmGet$to() {
        return to;
    }

    @Override
    public String realmGet$transactionCode() {
        return transactionCode;
    }

    @Override
    public int realmGet$travelClass() {
        return travelClass;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public Date realmGet$validFrom() {
        return validFrom;
    }

    @Override
    public Date realmGet$validTo() {
        return validTo;
    }

    @Override
    public String realmGet$verificationCode() {
        return verificationCode;
    }

    @Override
    public String realmGet$via() {
        return via;
    }

    @Override
    public void realmSet$birth(Date birth) {
        this.birth = birth;
    }

    @Override
    public void realmSet$canBeReturned(boolean canBeReturned) {
        this.canBeReturned = canBeReturned;
    }

    @Override
    public void realmSet$distance(float distance) {
        this.distance = distance;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$faresJson(String faresJson) {
        this.faresJson = faresJson;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$from(String from) {
        this.from = from;
    }

    @Override
    public void realmSet$isFromRegisteredUser(boolean isFromRegisteredUser) {
        this.isFromRegisteredUser = isFromRegisteredUser;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$passtype(String passtype) {
        this.passtype = passtype;
    }

    @Override
    public void realmSet$pathsJson(String pathsJson) {
        this.pathsJson = pathsJson;
    }

    @Override
    public void realmSet$price(float price) {
        this.price = price;
    }

    @Override
    public void realmSet$reservationsJson(String reservationsJson) {
        this.reservationsJson = reservationsJson;
    }

    @Override
    public void realmSet$returnPathJson(String returnPathJson) {
        this.returnPathJson = returnPathJson;
    }

    @Override
    public void realmSet$returnPrice(Float returnPrice) {
        this.returnPrice = returnPrice;
    }

    @Override
    public void realmSet$state(int state) {
        this.state = state;
    }

    @Override
    public void realmSet$supplementsJson(String supplementsJson) {
        this.supplementsJson = supplementsJson;
    }

    @Override
    public void realmSet$ticketId(String ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public void realmSet$ticketType(int ticketType) {
        this.ticketType = ticketType;
    }

    @Override
    public void realmSet$to(String to) {
        this.to = to;
    }

    @Override
    public void realmSet$transactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    @Override
    public void realmSet$travelClass(int travelClass) {
        this.travelClass = travelClass;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$validFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    @Override
    public void realmSet$validTo(Date validTo) {
        this.validTo = validTo;
    }

    @Override
    public void realmSet$verificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public void realmSet$via(String via) {
        this.via = via;
    }

    /**
     * Includes only identity, route, validity, JSON and passenger fields; prices, state, type
     * codes, via and birth date are left out.
     */
    @Override
    public String toString() {
        return "Ticket{" +
                "ticketId='" + realmGet$ticketId() + '\'' +
                ", from='" + realmGet$from() + '\'' +
                ", to='" + realmGet$to() + '\'' +
                ", validFrom=" + realmGet$validFrom() +
                ", validTo=" + realmGet$validTo() +
                ", pathsJson='" + realmGet$pathsJson() + '\'' +
                ", faresJson='" + realmGet$faresJson() + '\'' +
                ", verificationCode='" + realmGet$verificationCode() + '\'' +
                ", firstName='" + realmGet$firstName() + '\'' +
                ", lastName='" + realmGet$lastName() + '\'' +
                ", email='" + realmGet$email() + '\'' +
                '}';
    }
}
