/*
 * Wraps one Realm instance as the local store for tickets, stations, user, customer, settings,
 * favorite searches and history records. Each write method opens and commits its own transaction
 * through beginTransaction and commitTransaction, which are synchronized on the store. Most read
 * methods return live Realm objects, while getValidTickets returns detached copies. Server ticket
 * data arrives as TicketDetailResponse: createTicket builds an unmanaged Ticket with its
 * reservations, supplements, fares and paths serialized to JSON through objectMapper, and
 * updateTicket rewrites a stored ticket in place. objectMapper and serviceLocator start out null
 * and must be assigned before the JSON methods and deleteFavoriteSearch are used.
 */
package app.storage;

import com.peltatec.oneticket.api.request_params.NewTicketParams;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Customer;
import com.peltatec.oneticket.models.FavoriteSearch;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.SearchHistory;
import com.peltatec.oneticket.models.Settings;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.StationClusterItem;
import com.peltatec.oneticket.models.StationHistory;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.User;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import app.events.HistoryUpdateEvent;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.screens.SortKeyComparator;
import app.ui.MapMarkers;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class TicketStore
{
    /**
     * Serializes reservations, supplements, fares and paths to JSON. It is null until assigned, as
     * TicketStoreHolder does right after construction.
     */
    public AppTicketMapper objectMapper;
    /**
     * Gets a HistoryUpdateEvent after a favorite search is deleted; it is also assigned after
     * construction.
     */
    public AppBus serviceLocator;
    /**
     * A Realm instance is confined to the thread that opened it, so this store must be used on the
     * thread that constructed it.
     */
    public final Realm realm;

    /**
     * Opens the Realm for the default configuration. It throws IllegalStateException when
     * Realm.init has not run or no default configuration is set.
     */
    public TicketStore() {
        this.realm = Realm.getDefaultInstance();
    }

    /**
     * Realm does not support nested write transactions, so a write method must not be called while
     * another transaction is open on this Realm.
     */
    public final synchronized void beginTransaction() {
        this.realm.beginTransaction();
    }

    public final synchronized void commitTransaction() {
        this.realm.commitTransaction();
    }

    /**
     * Matches on the hash that FavoriteSearch computes from the parameters, so two searches with
     * the same hash count as one favorite.
     */
    public final boolean hasFavoriteSearch(final SearchParams searchParams) {
        final RealmQuery where = this.realm.where(FavoriteSearch.class);
        where.equalTo("hash", FavoriteSearch.hash(searchParams));
        return where.count() > 0L;
    }

    public final User getUser() {
        return (User) this.realm.where(User.class).findFirst();
    }

    /**
     * Returns the first stored Customer, creating one if none exists, and copies email, birth and
     * names from the stored User when the customer is new or incomplete. Without a User, a new
     * customer stays empty.
     */
    public final Customer getCustomer() {
        Realm realm = this.realm;
        Customer customer = (Customer) realm.where(Customer.class).findFirst();
        // A complete existing customer is returned untouched, without opening a transaction.
        if (customer == null || customer.isNotComplete(true, 0.0F)) {
            beginTransaction();
            if (customer == null) {
                customer = realm.createObject(Customer.class);
            }
            User user = getUser();
            if (user != null) {
                customer.setEmail(user.getEmail());
                customer.setBirth(user.getBirth());
                customer.setFirstName(user.getName());
                customer.setLastName(user.getSurname());
            }
            commitTransaction();
        }
        return customer;
    }

    public final Settings getSettings() {
        Realm realm = this.realm;
        Settings settings = (Settings) realm.where(Settings.class).findFirst();
        if (settings == null) {
            beginTransaction();
            // On first access the row is created with primary key value 0.
            settings = realm.createObject(Settings.class, 0);
            commitTransaction();
        }
        return settings;
    }

    /**
     * When no ticket has this id, an empty transaction is still opened and committed.
     */
    public final void deleteTicket(final String apiId) {
        this.beginTransaction();
        final RealmQuery where = this.realm.where(Ticket.class);
        where.equalTo("ticketId", apiId);
        final Ticket ticket = (Ticket) where.findFirst();
        if (ticket != null) {
            ticket.deleteFromRealm();
        }
        this.commitTransaction();
    }

    /**
     * Overwrites the server-supplied fields of an existing ticket in one transaction and leaves
     * ticketId, email, state, ticketType, fares, paths and the registered-user flag as they were.
     * The ticket must already exist, because findTicketById returns null otherwise.
     */
    public final Ticket updateTicket(final String apiId, final TicketDetailResponse ticketDetailResponse) {
        this.beginTransaction();
        final Ticket ticketById = this.findTicketById(apiId);
        ticketById.setType(ticketDetailResponse.getType());
        ticketById.setPasstype(ticketDetailResponse.getPasstype());
        ticketById.setPrice(ticketDetailResponse.getPrice());
        ticketById.setFrom(ticketDetailResponse.getFrom().getApiId());
        ticketById.setDistance(ticketDetailResponse.getDistance());
        ticketById.setTo(ticketDetailResponse.getTo().getApiId());
        ticketById.setValidFrom(ticketDetailResponse.getValidFrom());
        ticketById.setValidTo(ticketDetailResponse.getValidTo());
        ticketById.setVia(ticketDetailResponse.getVia());
        ticketById.setVerificationCode(ticketDetailResponse.getVerificationCode());
        ticketById.setTravelClass(ticketDetailResponse.getTravelClass());
        ticketById.setCanBeReturned(ticketDetailResponse.canBeReturned());
        ticketById.setReturnPrice(ticketDetailResponse.getReturnInfo().getReturnPrice());
        final NewTicketParams.FirstPassenger firstPassenger = ticketDetailResponse.getFirstPassenger();
        // If the response has no first passenger, the stored passenger fields are kept.
        if (firstPassenger != null) {
            ticketById.setBirth(firstPassenger.getBirthdate());
            ticketById.setFirstName(firstPassenger.getName());
            ticketById.setLastName(firstPassenger.getSurname());
        }
        // A serialization failure is only logged: JSON written before it stays, and the
        // transaction still commits.
        try {
            ticketById.setReservationsJson(this.objectMapper.writeValueAsString(filterValidReservations(ticketDetailResponse.getReservations())));
            ticketById.setSupplementsJson(this.objectMapper.writeValueAsString(ticketDetailResponse.getSupplements()));
        }
        catch (JsonProcessingException ex) {
            ErrorLogger.logException(ex);
        }
        this.commitTransaction();
        return ticketById;
    }

    /**
     * Finds active stations inside a box around the position, gives each one the position through
     * invalidateDistance, and sorts them. The radius is in metres, and the box spans radius/2 on
     * each side. An empty result doubles the radius while it is below 500000; starting at 1000,
     * the radius goes 2000, 4000 and so on up to 512000, which is the last try and is returned
     * even if empty.
     */
    public final ArrayList<Station> findNearbyStations(final double latitude, final double longitude, final long radius) {
        // Approximate kilometres per degree used to build a bounding box around the position
        final double lonKmPerDegree = Math.cos(Math.toRadians(latitude)) * 110.572833;
        // For radius 2000 this is 1.0 km, giving latDelta ≈ 0.00904 degrees; at latitude 60, cos
        // is 0.5, so lonKmPerDegree ≈ 55.29 and lonDelta ≈ 0.0181 degrees.
        final double halfRadiusKm = radius / 2.0f / 1000.0f;
        final double latDelta = halfRadiusKm / 110.574235;
        final double lonDelta = halfRadiusKm / lonKmPerDegree;
        final RealmQuery where = this.realm.where(Station.class);
        where.equalTo("isActive", Boolean.TRUE);
        where.between("latE6", MapMarkers.toMicroDegrees(latitude - latDelta), MapMarkers.toMicroDegrees(latDelta + latitude));
        where.between("lonE6", MapMarkers.toMicroDegrees(longitude - lonDelta), MapMarkers.toMicroDegrees(lonDelta + longitude));
        final RealmResults results = where.findAll();
        final ArrayList<Station> list = new ArrayList<Station>(results);
        for (Station station : list) {
            station.invalidateDistance(latitude, longitude);
        }
        // The order comes from search priority, highest first, not from distance.
        Collections.sort(list, new SortComparator(0));
        // Nothing found: retry with a doubled radius up to the limit
        return list.isEmpty() && radius < 500000L ? this.findNearbyStations(latitude, longitude, radius * 2L) : list;
    }

    /**
     * Returns a new list that keeps only reservations that are not deleted and whose status is the
     * string "1", leaving the input list unchanged. A null list throws from the ArrayList copy.
     */
    public static ArrayList<Reservation> filterValidReservations(final List<Reservation> list) {
        final ArrayList<Reservation> list2 = new ArrayList<Reservation>(list);
        for (Reservation reservation : list) {
            if (reservation.isDeleted()) {
                list2.remove(reservation);
                continue;
            }
            if (!"1".equals(reservation.getStatus())) {
                list2.remove(reservation);
            }
        }
        return list2;
    }

    public final void saveStations(final List<Station> list) {
        this.beginTransaction();
        // The whole list is inserted in one transaction, so the inserts are committed together.
        this.realm.insert(list);
        this.commitTransaction();
    }

    public final Station findStationByApiId(String s) {
        RealmQuery query = this.realm.where(Station.class);
        query.equalTo("apiId", s);
        return (Station) query.findFirst();
    }

    /** findStationByApiId, under the name the train and supplement views use. */
    public final Station getStation(String apiId) {
        return findStationByApiId(apiId);
    }

    /**
     * Returns at most limit rows, newest timestamp first, as live results tied to this Realm.
     */
    public final RealmResults getSearchHistory(int limit) {
        RealmQuery query = this.realm.where(SearchHistory.class);
        query.sort("timestamp", Sort.DESCENDING);
        query.limit(limit);
        return query.findAll();
    }

    /**
     * Selects tickets with state 0, validTo later than now, and ticketType other than 5 or 6.
     */
    public final ArrayList<Ticket> getValidTickets() {
        Date date = new Date();
        Realm realm = this.realm;
        RealmQuery query = realm.where(Ticket.class);
        query.equalTo("state", 0);
        query.greaterThan("validTo", date);
        query.notEqualTo("ticketType", 6);
        query.notEqualTo("ticketType", 5);
        query.sort(new String[] { "ticketType", "validFrom" }, new Sort[] { Sort.ASCENDING, Sort.ASCENDING });
        RealmResults results = query.findAll();
        // copyFromRealm detaches the objects, so changes to them are not saved and they stay
        // readable after the Realm changes.
        ArrayList list2 = new ArrayList(realm.copyFromRealm(results));
        // Collections.sort is stable, so tickets that SortKeyComparator(1) ranks equal keep the
        // query's ticketType-then-validFrom order.
        Collections.sort(list2, new SortKeyComparator(1));
        return list2;
    }

    public final Ticket findTicketById(String s) {
        RealmQuery query = this.realm.where(Ticket.class);
        query.equalTo("ticketId", s);
        return (Ticket) query.findFirst();
    }

    /** The stored ticket whose reservations JSON names this reservation id, or null. */
    public final Ticket getTicketForReservation(String reservationId) {
        RealmQuery query = this.realm.where(Ticket.class);
        // The pattern wraps the quoted id in wildcards; for id 42 it is *"42"*, which matches that
        // quoted text anywhere in the stored JSON.
        query.like("reservationsJson", "*\"" + reservationId + "\"*", io.realm.Case.SENSITIVE);
        return (Ticket) query.findFirst();
    }

    /**
     * saveUser(null) deletes the stored user in its own transaction, and a second transaction then
     * deletes the tickets flagged isFromRegisteredUser; tickets without the flag stay.
     */
    public final void clearRegisteredUserData() {
        this.saveUser(null);
        this.beginTransaction();
        RealmQuery query = this.realm.where(Ticket.class);
        query.equalTo("isFromRegisteredUser", Boolean.TRUE);
        query.findAll().deleteAllFromRealm();
        this.commitTransaction();
    }

    /**
     * Deletes every favorite with the matching hash and posts the event only after the commit, so
     * a listener that reads the store finds the favorite gone.
     */
    public final void deleteFavoriteSearch(SearchParams searchParams) {
        this.beginTransaction();
        final RealmQuery<FavoriteSearch> where = this.realm.where(FavoriteSearch.class);
        where.equalTo("hash", FavoriteSearch.hash(searchParams));
        where.findAll().deleteAllFromRealm();
        this.commitTransaction();
        this.serviceLocator.post(new HistoryUpdateEvent());
    }

    public final ArrayList<StationClusterItem> getStationClusterItems() {
        final ArrayList<StationClusterItem> list = new ArrayList<StationClusterItem>();
        final RealmQuery where = this.realm.where(Station.class);
        where.equalTo("isActive", Boolean.TRUE);
        final RealmResults results = where.findAll();
        // A row that comes back null is skipped instead of being wrapped.
        for (int n = 0; n < results.size(); ++n) {
            final Station station = (Station) results.get(n);
            if (station != null) {
                list.add(new StationClusterItem(station));
            }
        }
        return list;
    }

    /**
     * Deletes every stored User, then stores a copy of user unless user is null; the argument
     * itself stays unmanaged.
     */
    public final void saveUser(User user) {
        beginTransaction();
        Realm realm = this.realm;
        realm.where(User.class).findAll().deleteAllFromRealm();
        if (user != null) {
            realm.copyToRealm(user);
        }
        commitTransaction();
    }

    /**
     * Builds a new unmanaged Ticket from the response and the booking inputs without writing it to
     * Realm. cart is changed in place: fares with a missing or zero quantity are removed before
     * its tickets are serialized.
     */
    public final Ticket createTicket(String email, final TicketDetailResponse ticketDetailResponse, Path path, final Path returnPath, final Cart cart, int ticketType, int state, final boolean fromRegisteredUser) {
        final Ticket ticket = new Ticket()
            .setTicketType(ticketType)
            .setType(ticketDetailResponse.getType())
            .setPasstype(ticketDetailResponse.getPasstype())
            .setEmail(email)
            .setState(state)
            .setPrice(ticketDetailResponse.getPrice())
            .setFrom(ticketDetailResponse.getFrom().getApiId())
            .setDistance(ticketDetailResponse.getDistance())
            .setTo(ticketDetailResponse.getTo().getApiId())
            .setValidFrom(ticketDetailResponse.getValidFrom())
            .setValidTo(ticketDetailResponse.getValidTo())
            .setVia(ticketDetailResponse.getVia())
            .setTicketId(ticketDetailResponse.getTicketId())
            .setVerificationCode(ticketDetailResponse.getVerificationCode())
            .setTravelClass(ticketDetailResponse.getTravelClass())
            .setFromRegisteredUser(fromRegisteredUser)
            .setCanBeReturned(ticketDetailResponse.canBeReturned())
            .setReturnPrice(ticketDetailResponse.getReturnInfo().getReturnPrice());
        final NewTicketParams.FirstPassenger firstPassenger = ticketDetailResponse.getFirstPassenger();
        if (firstPassenger != null) {
            ticket
                .setBirth(firstPassenger.getBirthdate())
                .setFirstName(firstPassenger.getName())
                .setLastName(firstPassenger.getSurname());
        }
        // A serialization failure is only logged, so fields set before it remain and later ones
        // stay unset.
        try {
            removeEmptyTicketFares(cart);
            ticket.setFaresJson(this.objectMapper.writeValueAsString(cart.getTickets()));
            ticket.setPathsJson(this.objectMapper.writeValueAsString(path));
            ticket.setReservationsJson(this.objectMapper.writeValueAsString(filterValidReservations(ticketDetailResponse.getReservations())));
            ticket.setSupplementsJson(this.objectMapper.writeValueAsString(ticketDetailResponse.getSupplements()));
            // With no return path, returnPathJson keeps the Ticket default.
            if (returnPath != null) {
                ticket.setReturnPathJson(this.objectMapper.writeValueAsString(returnPath));
            }
        }
        catch (JsonProcessingException ex) {
            ErrorLogger.logException(ex);
        }
        return ticket;
    }

    /**
     * The first visit to a station creates its StationHistory; later visits call inc on it. The
     * lookup runs before the transaction opens.
     */
    public final void recordStationVisit(Station station) {
        Realm realm = this.realm;
        RealmQuery realmQuery = realm.where(StationHistory.class);
        realmQuery.equalTo("stationId", station.getApiId());
        StationHistory history = (StationHistory) realmQuery.findFirst();
        beginTransaction();
        if (history == null) {
            realm.copyToRealm(new StationHistory(station.getApiId()));
        } else {
            history.inc();
        }
        commitTransaction();
    }

    /**
     * Fare keys are collected first and deleted afterwards, so the cart is not changed while
     * ticketsFares is iterated. For quantities {1: 2, 3: 0}, only fare 1 remains.
     */
    public static void removeEmptyTicketFares(final Cart cart) {
        final HashSet<Integer> set = new HashSet<Integer>();
        for (final Integer n : cart.ticketsFares()) {
            final Integer value = cart.getTicketQuantity(n);
            if (value != null && value != 0) {
                continue;
            }
            set.add(n);
        }
        for (final Integer n2 : set) {
            cart.deleteTicket(n2);
        }
    }
}
