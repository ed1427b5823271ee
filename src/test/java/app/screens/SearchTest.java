/*
 * Robolectric tests that drive the home screen's station fields, the connection search and its
 * results list, saved history and favourites, voice input and the location-based start station.
 * Each test starts a fresh process with a StubServer, builds the activity and waits until the app
 * holds credentials. Server answers arrive on other threads, so every check that depends on them
 * goes through waitFor, which idles the main looper between polls. The helpers build on one
 * another: pick types into a field and taps a laid-out station row, search picks both stations and
 * confirms the time sheet, and listed and emptyState read the results adapter's rows.
 */
package app.screens;

import static app.main.FreshProcess.top;
import static app.main.FreshProcess.idle;
import static app.main.FreshProcess.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity;
import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.adapters.views.StationRowView_;
import com.peltatec.oneticket.models.FavoriteSearch;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.SearchHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import app.events.SortingSheetRequest;
import app.events.TransfersSheetRequest;
import app.sheets.SortingSheet;
import app.sheets.TransferSelectorSheet;
import app.storage.TicketStoreHolder;
import app.ticket.ui.StationInputView;
import cz.cendis.oneticket.R;
import items.ClickState;
import items.PathCardState;
import items.SearchBarParams;
import app.main.FreshProcess;
import stubserver.StubServer;

/** Station search on home, the start station nearest the location, connection search and its list, history and favourites. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * A new server is started in setup and stopped in the After method, so no held state carries
     * from one test to the next.
     */
    private StubServer server;
    /**
     * The controller is kept, not just the activity, so the location test can pause and resume the
     * activity.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity_> controller;
    private MainActivity_ activity;

    @Before
    public void freshProcessWithHome() throws Exception {
        // The server is started before the activity is built, so the activity's startup requests
        // go to a server that is already running.
        server = FreshProcess.start();
        FreshProcess.notFirstRun();
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        idle();
        // the anonymous token must be there before the app asks for connections
        app.storage.AppPreferences prefs = new app.storage.AppPreferences(activity);
        // getOr("") turns a missing credential into an empty string, so the wait lasts until a
        // non-empty value is stored.
        waitFor(() -> !prefs.getCredentials().getOr("").isEmpty());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server answers on OkHttp threads: idle the main looper until the state is reached. */
    private static void waitFor(BooleanSupplier condition) {
        // The loop allows at most 50 rounds of idling plus a 100 ms sleep, about five seconds. The
        // condition is checked before each round, so a condition that already holds returns
        // without idling.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            idle();
            // An interrupt becomes an AssertionError, so the test fails instead of going on with
            // an unsettled state.
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // Fails with an assertion if the condition still does not hold once the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads adapter rows rather than views, so no layout is needed. Only SearchBarParams rows
     * count, in adapter order; other row types are skipped.
     */
    private static List<String> stationNames(HomeFragment home) {
        List<String> names = new ArrayList<>();
        for (Object row : home.nearestAdapter.rows) {
            if (row instanceof SearchBarParams) names.add(((SearchBarParams) row).station.getName());
        }
        return names;
    }

    /**
     * Depth-first walk that checks the view itself before its children and keeps descending into
     * matches, so nested matches are collected too.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** Types into a home field and taps the station row of the given name. */
    private void pick(HomeFragment home, StationInputView field, String typed, String name) {
        field.requestInputFocus();
        field.inputField.setText(typed);
        idle();
        // Checks the adapter first, so a station that never matched fails here with a clear
        // assertion rather than at the row search.
        assertTrue(stationNames(home).contains(name));
        RecyclerView list = home.searchResultsList;
        // RecyclerView creates its child views only during layout, so the list is given a fixed
        // 1080 by 4000 size to lay rows out without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        collect(list, StationRowView_.class, rows);
        for (View row : rows) {
            // The first laid-out row whose station name matches exactly is tapped; rows are
            // visited in depth-first order.
            if (((StationRowView_) row).row.station.getName().equals(name)) {
                tap(((StationRowView_) row).rootView);
                idle();
                return;
            }
        }
        // Reached when the adapter holds the station but no laid-out row shows it.
        throw new AssertionError("no row for " + name);
    }

    /** Picks both stations on home and confirms the time sheet: the results screen is on top. */
    private SearchResultsFragment search(String fromTyped, String from, String toTyped, String to) {
        HomeFragment home = (HomeFragment) top(activity);
        pick(home, home.fromField, fromTyped, from);
        pick(home, home.toField, toTyped, to);
        // Picking both stations is expected to leave the time selector sheet open on home.
        assertNotNull(home.bottomSheet);
        tap(home.bottomSheet.findViewById(R.id.sheet_time_selector_search_btn));
        idle();
        // Checked as a SearchFragment before the cast, so a wrong screen fails as an assertion and
        // not as a ClassCastException.
        assertTrue(top(activity) instanceof SearchFragment);
        SearchResultsFragment results = (SearchResultsFragment) top(activity);
        waitFor(() -> !results.adapter.loading);
        return results;
    }

    /** The sheet of the given type that the screen shows, found from one of its buttons. */
    private static <T> T sheet(BaseTicketFragment screen, int buttonId, Class<T> type) {
        // Walks up the parents from the button until a view of the wanted type is found; the
        // button must sit inside such a sheet.
        View view = screen.bottomSheet.findViewById(buttonId);
        while (!type.isInstance(view)) view = (View) view.getParent();
        return type.cast(view);
    }

    private static List<Path> listed(SearchResultsFragment results) {
        List<Path> paths = new ArrayList<>();
        for (Object row : results.adapter.rows) {
            if (row instanceof PathCardState) paths.add(((PathCardState) row).path);
        }
        return paths;
    }

    /**
     * Counts as the empty state only when a ClickState row carries action id 654152.
     */
    private static boolean emptyState(SearchResultsFragment results) {
        for (Object row : results.adapter.rows) {
            if (row instanceof ClickState && ((ClickState) row).actionId == 654152) return true;
        }
        return false;
    }

    @Test
    public void typingInAHomeFieldListsMatchingStationsAndPickingOneFillsIt() {
        HomeFragment home = (HomeFragment) top(activity);
        home.fromField.requestInputFocus();
        home.fromField.inputField.setText("praha");
        idle();
        // Both order and contents are checked: two matches for "praha", exactly one for "plz".
        assertEquals(List.of("Praha hl.n.", "Praha-Smíchov"), stationNames(home));
        home.fromField.inputField.setText("plz");
        idle();
        assertEquals(List.of("Plzeň hl.n."), stationNames(home));

        pick(home, home.fromField, "smich", "Praha-Smíchov");
        // Picking sets the fragment's station object as well as the field text, so both are
        // checked.
        assertEquals("1002", home.fromStation.getApiId());
        assertEquals("Praha-Smíchov", home.fromField.inputField.getText().toString());
        pick(home, home.toField, "ber", "Beroun");
        assertEquals("1003", home.toStation.getApiId());
        assertEquals("Beroun", home.toField.inputField.getText().toString());
    }

    @Test
    public void aSearchListsTheServersTrainsSortingAndTransferLimitChangeItAndNoConnectionShowsTheEmptyState() {
        SearchResultsFragment results = search("praha", "Praha hl.n.", "ber", "Beroun");
        List<Path> byTime = listed(results);
        assertFalse(byTime.isEmpty());
        // Every listed path must be direct from 1001 to 1003, with strictly increasing start
        // times, so two paths starting at the same time would fail.
        for (int i = 0; i < byTime.size(); i++) {
            Path path = byTime.get(i);
            assertEquals("1001", path.getStartStationId());
            assertEquals("1003", path.getFinishStationId());
            assertEquals(0, path.getTransfersCount());
            if (i > 0) assertTrue(byTime.get(i - 1).getStartTime().before(path.getStartTime()));
        }

        // Fastest first: the express (30 min) before the passenger trains (43 min).
        activity.eventBus.post(new SortingSheetRequest());
        idle();
        // The sheet helper finds the sorting sheet through its fastest button, then taps the
        // sheet's fastestView.
        tap(sheet(results, R.id.sheet_sorting_fastest_btn, SortingSheet.class).fastestView);
        waitFor(() -> !results.adapter.loading);
        List<Path> fastest = listed(results);
        // Sorting must reorder the same paths without dropping any.
        assertEquals(byTime.size(), fastest.size());
        for (int i = 1; i < fastest.size(); i++) {
            assertTrue(fastest.get(i - 1).getDuration() <= fastest.get(i).getDuration());
        }
        // The strict check shows the list mixes durations, so the ascending order above is not met
        // trivially by equal durations.
        assertTrue(fastest.get(0).getDuration() < fastest.get(fastest.size() - 1).getDuration());
        // Back returns to home, so the next search starts from the station fields again.
        activity.onBackPressed();
        idle();

        // Rokycany is only reached with a change at Beroun or Plzeň: a direct-only search finds nothing.
        SearchResultsFragment changes = search("praha", "Praha hl.n.", "roky", "Rokycany");
        assertFalse(listed(changes).isEmpty());
        for (Path path : listed(changes)) assertEquals(1, path.getTransfersCount());
        activity.eventBus.post(new TransfersSheetRequest());
        idle();
        tap(sheet(changes, R.id.sheet_transfer_direct_btn, TransferSelectorSheet.class).directButton);
        waitFor(() -> !changes.adapter.loading);
        // The direct choice is checked in the search parameters as well as in the empty list.
        assertEquals(0, changes.searchParams.getMaxTransfers());
        assertTrue(listed(changes).isEmpty());
        assertTrue(emptyState(changes));
        activity.onBackPressed();
        idle();

        // No train stops at Bezdružice.
        SearchResultsFragment none = search("praha", "Praha hl.n.", "bezd", "Bezdružice");
        assertTrue(listed(none).isEmpty());
        assertTrue(emptyState(none));
    }

    @Test
    public void aSearchIsSavedInHistoryAndAFavouriteRunsItsSearchAgain() {
        SearchResultsFragment results = search("plz", "Plzeň hl.n.", "klat", "Klatovy");
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        // One search leaves exactly one history entry, holding the picked stations.
        List<SearchHistory> history = new ArrayList<>(store.getSearchHistory(2));
        assertEquals(1, history.size());
        assertEquals("Plzeň hl.n.", history.get(0).getFrom().getName());
        assertEquals("Klatovy", history.get(0).getTo().getName());

        tap(results.favoriteIcon);
        // The favourite is stored for these exact search parameters, and the Realm table holds one
        // FavoriteSearch.
        assertTrue(store.hasFavoriteSearch(results.searchParams));
        assertEquals(1, store.realm.where(FavoriteSearch.class).count());
        activity.onBackPressed();
        idle();

        // Home offers the favourite and the recent search when its field is edited empty.
        HomeFragment home = (HomeFragment) top(activity);
        home.fromField.requestInputFocus();
        home.fromField.inputField.setText("");
        idle();
        // The or-assignments keep a flag true once any row matches, so both kinds of row may sit
        // anywhere in the list.
        boolean favourite = false, recent = false;
        for (Object row : home.nearestAdapter.rows) {
            favourite |= row instanceof items.FavoriteSearchItem
                    && ((items.FavoriteSearchItem) row).favoriteSearch.getTo().getName().equals("Klatovy");
            recent |= row instanceof items.HistorySearchItem
                    && ((items.HistorySearchItem) row).history.getTo().getName().equals("Klatovy");
        }
        assertTrue(favourite);
        assertTrue(recent);

        // Tapping the favourite runs its search again.
        RecyclerView list = home.searchResultsList;
        // The same forced layout as in pick, so the favourite row exists as a view that can be
        // tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        collect(list, app.row.FavoriteSearchRow.class, rows);
        assertEquals(1, rows.size());
        tap(((app.row.FavoriteSearchRow) rows.get(0)).favoriteView);
        idle();
        // Tapping the favourite brings up the time sheet, just as picking two stations does.
        assertNotNull(home.bottomSheet);
        tap(home.bottomSheet.findViewById(R.id.sheet_time_selector_search_btn));
        idle();
        SearchResultsFragment again = (SearchResultsFragment) top(activity);
        // A new results screen must open, not the earlier instance.
        assertTrue(again != results);
        waitFor(() -> !again.adapter.loading);
        // The rerun search uses the favourite's stations, 1007 to 1012, and every listed path ends
        // at 1012.
        assertEquals("1007", again.searchParams.getFromStationId());
        assertEquals("1012", again.searchParams.getToStationId());
        assertFalse(listed(again).isEmpty());
        for (Path path : listed(again)) assertEquals("1012", path.getFinishStationId());
    }

    @Test
    public void aVoiceSearchThatHearsNothingStopsListening() {
        HomeFragment home = (HomeFragment) top(activity);
        // The permission is granted before the tap, and the assertion below expects the field to
        // enter VOICE_LISTEN.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        tap(home.toField.actionButton);
        idle();
        assertEquals(StationInputView.InputState.VOICE_LISTEN, home.toField.stateMachine.state);

        // The shadow recognizer reports ERROR_NO_MATCH, after which the field must leave listening
        // for the unfocused state with no station.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle();
        assertEquals(StationInputView.InputState.UNFOCUS_WITHOUT_STATION, home.toField.stateMachine.state);
    }

    @Test
    public void withLocationGrantedHomeStartsFromTheNearestStation() {
        HomeFragment home = (HomeFragment) top(activity);
        // Before location is granted, the from field shows Praha hl.n.
        assertEquals("Praha hl.n.", home.fromField.inputField.getText().toString());

        // The user grants location and comes back to the app, standing a few metres from Beroun's station.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(49.9597);
        here.setLongitude(14.0731);
        // The shadow location manager gets GPS enabled and a last known location, so a location
        // read by the app returns these coordinates.
        org.robolectric.shadows.ShadowLocationManager gps = shadowOf(activity.locationManager);
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        // Pausing and resuming the activity gives it a resume in which the location can be read
        // again.
        controller.pause().resume();
        // Waits until the from station becomes 1003, then checks that the field shows its name.
        waitFor(() -> home.fromStation != null && "1003".equals(home.fromStation.getApiId()));
        assertEquals("Beroun", home.fromField.inputField.getText().toString());
    }
}
