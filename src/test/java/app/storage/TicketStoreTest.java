/*
 * Checks the ticket store against a new Realm database for each test, run under Robolectric.
 * Tickets are written through the store's own transaction calls, then read back through its
 * valid-ticket query and its id lookup. Stations are saved as a batch, then searched by id and by
 * distance from a point. No data carries over between tests, because each test gets a fresh
 * database file and obtains the store again.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Ticket;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The local store job: tickets found valid by state, date and type; stations found near a point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TicketStoreTest {
    /**
     * One day in milliseconds, 86,400,000, used to place a ticket's end of validity before or
     * after now.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private TicketStoreHolder store;

    @Before
    public void freshStore() {
        Realm.init(RuntimeEnvironment.getApplication());
        // A random file name gives each test its own empty database.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(UUID.randomUUID() + ".realm").build());
        // Cleared before getInstance so that the store is obtained only after this test's database
        // configuration is set.
        TicketStoreHolder.instance = null;
        store = TicketStoreHolder.getInstance(RuntimeEnvironment.getApplication());
    }

    private void addTicket(String id, int type, int state, long validToOffset) {
        store.beginTransaction();
        // Validity always starts a day ago, so the sign of validToOffset alone decides whether the
        // ticket has ended: -DAY puts the end a day in the past.
        store.realm.copyToRealm(new Ticket().setTicketId(id).setTicketType(type).setState(state)
                .setValidFrom(new Date(System.currentTimeMillis() - DAY))
                .setValidTo(new Date(System.currentTimeMillis() + validToOffset)));
        store.commitTransaction();
    }

    @Test
    public void validTicketsAreUnexpiredPaidAndOfTicketTypes() {
        // Of these six, only route (type 1) and network (type 3) are unexpired, in state 0 and of
        // a ticket type. Expired, unpaid (state 2), type5 and type6 each fail one of these
        // conditions.
        addTicket("route", 1, 0, DAY);
        addTicket("expired", 1, 0, -DAY);
        addTicket("unpaid", 1, 2, DAY);
        addTicket("type5", 5, 0, DAY);
        addTicket("type6", 6, 0, DAY);
        addTicket("network", 3, 0, 2 * DAY);
        List<String> ids = new ArrayList<>();
        for (Ticket ticket : store.getValidTickets()) {
            ids.add(ticket.getTicketId());
        }
        assertEquals(2, ids.size());
        assertTrue(ids.containsAll(Arrays.asList("route", "network")));
        assertEquals("network", store.findTicketById("network").getTicketId());
    }

    private static Station station(String id, double lat, double lon, boolean active) {
        Station station = new Station().setLat(lat).setLon(lon).postprocessLocation();
        station.realmSet$apiId(id);
        station.realmSet$isActive(active);
        return station;
    }

    @Test
    public void nearestStationsWidenTheRadiusUntilOneIsFound() {
        // The station named closed sits about 40 m from plzen but is inactive, so the single hit
        // shows that inactive stations are left out; praha, roughly 97 km from the search point,
        // stays outside.
        store.saveStations(Arrays.asList(station("plzen", 49.7437, 13.3887, true),
                station("closed", 49.7440, 13.3890, false), station("praha", 50.0833, 14.4353, true)));
        assertEquals("plzen", store.findStationByApiId("plzen").getApiId());
        // 30 km from Plzen: nothing within 1 km, found after the radius has doubled enough.
        List<Station> near = store.findNearbyStations(49.95, 13.1, 1000L);
        assertEquals(1, near.size());
        assertEquals("plzen", near.get(0).getApiId());
        // Nothing within the 500 km limit of the doubling.
        assertTrue(store.findNearbyStations(-33.9, 18.4, 1000L).isEmpty());
    }
}
