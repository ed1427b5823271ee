/*
 * Runs the map screens in a Robolectric MainActivity whose maps keep their markers, polylines and
 * listeners in private fields that the test reads by reflection. Home's map must cluster stations
 * when zoomed out and show one marker for each station up close. A station picked on home must get
 * a From and To marker, and the results map must draw one polyline for each distinct path hash,
 * with tap-to-select. A station tapped on home's map must become the To station and feed the
 * search, and Back without Use must restore the From field. The itinerary and a stored ticket's
 * ROUTE tab must each draw one route with its two end markers.
 */
package app.screens;

import static app.main.FreshProcess.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.StationClusterItem;
import com.peltatec.oneticket.models.Ticket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.AppTicketMapper;
import app.events.StationSelectedEvent;
import app.main.FreshProcess;
import app.storage.TicketStoreHolder;
import app.ticket.RouteDetailView;
import app.ticket.ui.StationInputView;
import cz.cendis.oneticket.R;
import stubserver.StubServer;

/** Maps: the stations and picked stations on home's map, a polyline a route on the results map, the route on the itinerary and the ticket's ROUTE tab. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private StubServer server;
    private TicketStoreHolder store;
    private MainActivity_ activity;

    /**
     * Before each test, waits until the stored credentials are non-empty, so every search runs
     * with a token the stub server issued.
     */
    @Before
    public void freshProcessWithHome() throws Exception {
        server = FreshProcess.start();
        store = FreshProcess.notFirstRun();
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        app.storage.AppPreferences prefs = new app.storage.AppPreferences(activity);
        await(() -> !prefs.getCredentials().getOr("").isEmpty(), "the anonymous token");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 50 times, idling the main looper one virtual second and sleeping 100 ms each
     * time, then asserts with the description as the message.
     */
    private static void await(BooleanSupplier condition, String what) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private BaseTicketFragment top() {
        return FreshProcess.top(activity);
    }

    /** What the map stand-in keeps: a view's map, a map's markers, polylines, listeners. */
    @SuppressWarnings("unchecked")
    private static <T> T kept(Object owner, String field) throws Exception {
        java.lang.reflect.Field kept = owner.getClass().getDeclaredField(field);
        kept.setAccessible(true);
        return (T) kept.get(owner);
    }

    /** Picks the two stations on home as its station rows do: the time sheet shows. */
    private void pick(HomeFragment home, String fromId, String toId) {
        // The From field takes focus first, so the two posted selections fill From and then To, as
        // the marker checks after pick confirm.
        home.fromField.requestInputFocus();
        activity.eventBus.post(new StationSelectedEvent(home, store.findStationByApiId(fromId)));
        activity.eventBus.post(new StationSelectedEvent(home, store.findStationByApiId(toId)));
        await(() -> home.bottomSheet != null, "the time sheet");
    }

    /** Searches from the time sheet. */
    private SearchResultsFragment search(HomeFragment home) {
        // Pending main-thread work is run before the tap so that the sheet's button is laid out
        // and wired.
        FreshProcess.idle();
        tap(home.bottomSheet.findViewById(R.id.sheet_time_selector_search_btn));
        await(() -> top() instanceof SearchResultsFragment, "the results");
        SearchResultsFragment results = (SearchResultsFragment) top();
        // A results map alone is not enough: the adapter must also have finished loading, or the
        // polylines and rows checked later may not exist yet.
        await(() -> !results.adapter.loading && results.googleMap != null, "the results and their map");
        return results;
    }

    @Test
    public void homeMapMarksTheStationsAndThePicksAndTheResultsMapDrawsAndSelectsEachRoute() throws Exception {
        HomeFragment home = (HomeFragment) top();
        await(() -> home.googleMap != null, "home's map");
        List<Marker> markers = kept(home.googleMap, "markers");
        List<StationClusterItem> stations = store.getStationClusterItems();
        // When zoomed out, stations are clustered, so there are markers but fewer than there are
        // stations.
        assertTrue(!markers.isEmpty() && markers.size() < stations.size());
        // A tap on a cluster zooms in on it.
        float zoom = home.googleMap.getCameraPosition().zoom;
        GoogleMap.OnMarkerClickListener tapMarker = kept(home.googleMap, "onMarkerClickListener");
        // Iterates over a copy because the listener may rebuild the kept marker list. anyMatch
        // stops at the first marker the listener reports as handled.
        assertTrue(new ArrayList<>(markers).stream().anyMatch(tapMarker::onMarkerClick));
        // A handled cluster tap must raise the zoom by exactly 2 levels, within a 0.001 tolerance.
        assertEquals(zoom + 2, home.googleMap.getCameraPosition().zoom, 0.001);
        // Close up, each station has its own marker.
        home.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(stations.get(0).getPosition(), 16));
        // After moving to zoom 16, the markers are rebuilt asynchronously, so the test waits until
        // there are at least as many as stations.
        await(() -> markers.size() >= stations.size(), "a marker a station");
        Set<LatLng> marked = new HashSet<>();
        for (Marker marker : markers) marked.add(marker.getPosition());
        for (StationClusterItem station : stations) assertTrue(station.getTitle(), marked.contains(station.getPosition()));

        // Rokycany is reached with a change at Beroun.
        pick(home, "1001", "1006");
        assertEquals(store.findStationByApiId("1001").getLatLng(), home.fromMarker.getPosition());
        assertEquals(store.findStationByApiId("1006").getLatLng(), home.toMarker.getPosition());
        // The pick markers must live in the same kept list as the station markers.
        assertTrue(markers.contains(home.fromMarker) && markers.contains(home.toMarker));

        SearchResultsFragment results = search(home);

        List<Polyline> lines = kept(results.googleMap, "polylines");
        Set<Integer> routes = new HashSet<>();
        // Lines are counted per distinct path hash, not per path: for example, three paths with
        // two distinct hashes must give two polylines.
        for (Path path : results.paths) routes.add(path.getPathHash());
        assertEquals(routes.size(), lines.size());
        for (Polyline line : lines) {
            // Every route must start at the From station, pass the change station 1003, and end at
            // the To station.
            assertEquals(store.findStationByApiId("1001").getLatLng(), line.getPoints().get(0));
            assertTrue(line.getPoints().contains(store.findStationByApiId("1003").getLatLng()));
            assertEquals(store.findStationByApiId("1006").getLatLng(), line.getPoints().get(line.getPoints().size() - 1));
        }
        // A tap on a route selects it: it is drawn on top and the list keeps its paths; a second tap shows all again.
        GoogleMap.OnPolylineClickListener tap = kept(results.googleMap, "onPolylineClickListener");
        // polylinePaths maps each drawn line back to its Path, which gives the hash the tap should
        // select.
        int hash = ((Path) results.polylinePaths.get(lines.get(0))).getPathHash();
        tap.onPolylineClick(lines.get(0));
        assertEquals(hash, (int) results.selectedPathHash);
        // The selected line is raised to z-index 2 so that it is drawn above the others.
        assertEquals(2f, lines.get(0).getZIndex(), 0);
        // Only path cards are checked; other row kinds in the adapter are skipped.
        for (Object row : results.adapter.rows) {
            if (row instanceof items.PathCardState) assertEquals(hash, ((items.PathCardState) row).path.getPathHash());
        }
        tap.onPolylineClick(lines.get(0));
        // A second tap on the same line clears the selection back to 0.
        assertEquals(0, (int) results.selectedPathHash);
    }

    @Test
    public void aStationTappedOnHomesMapIsUsedAsTheArrivalAndSearched() throws Exception {
        HomeFragment home = (HomeFragment) top();
        await(() -> home.googleMap != null, "home's map");
        LatLng plzen = store.findStationByApiId("1007").getLatLng();
        home.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(plzen, 16));
        List<Marker> markers = kept(home.googleMap, "markers");
        // Station markers exist only once zoomed in, so the test waits for one at the exact
        // station position.
        await(() -> markers.stream().anyMatch(marker -> marker.getPosition().equals(plzen)), "Plzeň's marker");
        // A tap on Plzeň's marker: map mode, Plzeň in the To field, and the button offers to use it.
        GoogleMap.OnMarkerClickListener tap = kept(home.googleMap, "onMarkerClickListener");
        // The marker is searched for again on each call because the kept list may be rebuilt
        // between taps; get() throws if no marker sits at that position.
        java.util.function.Supplier<Marker> plzenMarker = () -> markers.stream().filter(marker -> marker.getPosition().equals(plzen)).findFirst().get();
        assertTrue(tap.onMarkerClick(plzenMarker.get()));
        FreshProcess.idle();
        // A station tap switches home to the map input mode, and the station shows in the To field
        // before it is confirmed.
        assertEquals(HomeFragment2.LIST_VIEW_FIELD, home.screenMode);
        assertEquals(StationInputView.InputState.MAP_INPUT_WITH_STATION, home.toField.stateMachine.state);
        assertEquals("1007", home.toField.station.getApiId());
        assertEquals(activity.getString(R.string.home_button_use), home.homeButton.getText().toString());
        // Use makes it the To station and leaves map mode; the time sheet's search runs to it.
        tap(home.homeButton);
        assertEquals(StationInputView.InputState.UNFOCUS_WITH_STATION, home.toField.stateMachine.state);
        assertEquals("1007", home.toStation.getApiId());
        await(() -> home.bottomSheet != null, "the time sheet");
        assertEquals(activity.getString(R.string.home_button_set_time), home.homeButton.getText().toString());
        // The search started from the time sheet must carry the station chosen on the map.
        assertEquals("1007", search(home).searchParams.getTo().getApiId());

        // Back on home, Plzeň picked for the From field, then Back without Use: From shows its own station again.
        activity.onBackPressed();
        await(() -> top() == home, "home");
        String from = home.fromStation.getName();
        tap(home.fromField.findViewById(R.id.row_place_root));
        assertTrue(tap.onMarkerClick(plzenMarker.get()));
        FreshProcess.idle();
        assertEquals("1007", home.fromField.station.getApiId());
        // Back while a map pick is still pending must discard it and return home to its homepage
        // mode.
        activity.onBackPressed();
        FreshProcess.idle();
        assertEquals(HomeFragment2.HOMEPAGE_FIELD, home.screenMode);
        assertEquals(from, home.fromField.getTitleView().getText().toString());
        assertEquals(from, home.fromField.station.getName());
    }

    @Test
    public void theItineraryAndAStoredTicketsRouteTabDrawTheRoute() throws Exception {
        pick((HomeFragment) top(), "1001", "1003");
        Path path = search((HomeFragment) top()).paths.get(0);
        // The itinerary, opened from the path's detail, draws the path in its color with both ends marked.
        activity.navigator.showPathMap(path, 0xff0000ff, false, false);
        await(() -> top() instanceof PathDetailFragment2, "the path's detail");
        tap(((PathDetailFragment2) top()).pathSummaryContainer);
        await(() -> top() instanceof ItineraryDetailFragment, "the itinerary");
        // The itinerary's map is kept on its map fragment's view in a field named map, not on the
        // fragment.
        GoogleMap itinerary = kept(((ItineraryDetailFragment) top()).mapFragment.getView(), "map");
        List<Polyline> drawn = kept(itinerary, "polylines");
        await(() -> drawn.size() == 1, "the itinerary's route");
        assertEquals(0xff0000ff, drawn.get(0).getColor());
        // Exactly two markers: one at each end of the path.
        assertEquals(2, ((List<Marker>) kept(itinerary, "markers")).size());

        store.beginTransaction();
        // The ticket is valid from one hour before now to one hour after now, so it counts as
        // current, and its paths JSON is written with the app's own ticket mapper.
        store.realm.copyToRealm(new Ticket().setTicketId("route").setTicketType(0).setState(0).setType("2")
                .setFrom("1001").setTo("1003").setFaresJson("{\"1\":1}")
                .setPathsJson(AppTicketMapper.getInstance(activity).writeValueAsString(path))
                .setValidFrom(new Date(System.currentTimeMillis() - 3600_000L)).setValidTo(new Date(System.currentTimeMillis() + 3600_000L)));
        store.commitTransaction();
        activity.navigator.showTicketSync("route", false);
        await(() -> top() instanceof TicketDetailFragment_, "the ticket");
        TicketDetailFragment_ detail = (TicketDetailFragment_) top();
        // The second segment of the tab bar opens the ROUTE tab.
        tap(detail.tabBar.segmentContainer.getChildAt(1));
        // The route view is appended last to the content container, so the test waits until the
        // last child is a RouteDetailView.
        await(() -> detail.contentContainer.getChildAt(detail.contentContainer.getChildCount() - 1) instanceof RouteDetailView, "the ROUTE tab");
        RouteDetailView route = (RouteDetailView) detail.contentContainer.getChildAt(detail.contentContainer.getChildCount() - 1);
        await(() -> route.map != null, "the route's map");
        List<Polyline> lines = kept(route.map, "polylines");
        // A stored one-path ticket draws exactly one line, running from the From station to the To
        // station.
        assertEquals(1, lines.size());
        List<LatLng> points = lines.get(0).getPoints();
        assertEquals(store.findStationByApiId("1001").getLatLng(), points.get(0));
        assertEquals(store.findStationByApiId("1003").getLatLng(), points.get(points.size() - 1));
        assertEquals(2, ((List<Marker>) kept(route.map, "markers")).size());
    }
}
