/*
 * Drives the main activity under Robolectric against a local stub server through the ticket
 * complaint, the rating faces and the day pass banner with its promo sheet. Each test begins from
 * a fresh process that FreshProcess prepares with first run already done. The activity is built
 * before any test body runs, and the server is stopped after each test. Tests move between screens
 * by tapping real views found by id, then read fragment fields, stored preferences and what the
 * server recorded. Checks that wait on network results go through await, which keeps pumping the
 * main looper between polls.
 */
package app.screens;

import static app.main.FreshProcess.idle;
import static app.main.FreshProcess.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.adapters.views.StationRowView_;
import com.peltatec.oneticket.models.Ticket;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.main.FreshProcess;
import app.data.RateCache;
import app.row.PathCardView;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.ticket.ui.StationInputView;
import cz.cendis.oneticket.R;
import stubserver.StubServer;

/** Complaint, rating, the lead-time sheet and the one-day ticket promo sheet. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Stopping it inside a test, as the unreachable complaint test does before opening the
     * complaint, makes the app's requests fail.
     */
    private StubServer server;
    /**
     * Ticket store handed back by notFirstRun; tests write tickets into its realm inside a
     * transaction so the app finds them at once.
     */
    private TicketStoreHolder store;
    private MainActivity_ activity;

    /**
     * The order matters: the server and stored state are prepared before
     * buildActivity(...).setup() takes the activity through create, start and resume, so the
     * startup work already sees them.
     */
    @Before
    public void freshProcess() throws Exception {
        server = FreshProcess.start();
        store = FreshProcess.notFirstRun();
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 60 times with idle() and a 100 ms sleep between polls, roughly 6 s in all. The
     * real sleep lets background HTTP threads progress while idle() drains what they post to the
     * main thread. The final assertTrue checks once more and fails with the given description.
     */
    private static void await(BooleanSupplier condition, String what) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private BaseTicketFragment top() {
        return FreshProcess.top(activity);
    }

    /**
     * Taps the view with this id under root, then drains the looper so the next screen or sheet
     * exists before the caller reads it.
     */
    private static void click(View root, int id) {
        tap(root.findViewById(id));
        idle();
    }

    private JsonNode http(String method, String path, String token, Object body) throws Exception {
        return FreshProcess.http(server, method, path, token, body);
    }

    /** A network pass the stand-in sold, stored in the app with its passenger, as a synced ticket is. */
    private String storedTicket() throws Exception {
        // A device token from the client_credentials grant is enough to create the ticket on the
        // server, which then knows the id the complaint will name.
        String token = http("POST", "v2/client/token", null, Map.of("grant_type", "client_credentials", "device_id", "settings-test"))
                .path("access_token").asText();
        // validFrom is the current time with its zone offset, written with the XXX pattern.
        String id = http("POST", "ticket/new", token, Map.of("type", "6", "passtype", "1", "class", 2,
                "passengers", Map.of("fares", List.of(Map.of("fare", "1", "quantity", 1))),
                "validFrom", OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")))).path("id").asText();
        // The same id is stored locally with passenger name and e-mail; the claim asserts below
        // show those fields reach the server from this stored row, and a validTo one day ahead
        // keeps the ticket current.
        store.beginTransaction();
        store.realm.copyToRealm(new Ticket().setTicketId(id).setTicketType(1).setState(0).setType("6").setFaresJson("{\"1\":1}")
                .setFirstName("Jana").setLastName("Nova").setEmail("jana@mail.example")
                .setValidFrom(new Date()).setValidTo(new Date(System.currentTimeMillis() + 86400000L)));
        store.commitTransaction();
        return id;
    }

    /** The ticket's detail, then its complaint button. */
    private ComplaintFragment openComplaint(String ticketId) {
        // After showTicketSync the detail is on top, and its complaint button pushes
        // ComplaintFragment above it.
        activity.navigator.showTicketSync(ticketId, false);
        idle();
        click(top().getView(), R.id.frg_ticket_detail_complaint);
        return (ComplaintFragment) top();
    }

    @Test
    public void complaintOnAStoredTicketReachesTheServerAndTheDetailShowsTheResult() throws Exception {
        String id = storedTicket();
        ComplaintFragment complaint = openComplaint(id);
        // The detail is second from the end of the navigator's back stack, just under the
        // complaint. It is fetched before sending so the await can check that the complaint closes
        // back to this same instance.
        TicketDetailFragment_ detail = (TicketDetailFragment_) activity.navigator.backStack.get(activity.navigator.backStack.size() - 2)
                .findFragment(activity.navigator.fragmentManager);
        // Three claim types show; a tap picks one.
        click(complaint.getView(), R.id.frg_complaint_train_1);
        // Tapping row _1 gives selectedIndex 1, and the server receives it as claimType 2, as
        // asserted further down.
        assertEquals(1, complaint.selectedIndex);
        assertEquals(View.GONE, complaint.getView().findViewById(R.id.frg_complaint_train_3).getVisibility());
        complaint.claimInput.setText("No seat");
        click(complaint.getView(), R.id.frg_complaint_send);

        // Sending closes the complaint and the detail shows the outcome in its bottom sheet, so
        // the network round trip is awaited.
        await(() -> top() == detail && detail.bottomSheet != null && detail.bottomSheet.isShowing(), "the result sheet on the detail");
        // claims is keyed by ticket id and holds the body the app posted.
        JsonNode claim = server.claims.get(id);
        assertEquals(2, claim.path("claimType").asInt());
        assertEquals("Jana", claim.path("name").asText());
        assertEquals("Nova", claim.path("surname").asText());
        assertEquals("jana@mail.example", claim.path("email").asText());
        assertEquals("No seat", claim.path("comment").asText());
        assertTrue(shows(detail.bottomSheet.getWindow().getDecorView(), activity.getString(R.string.claim_success_title)));
    }

    @Test
    public void complaintThatCannotReachTheServerShowsTheErrorSheet() throws Exception {
        String id = storedTicket();
        // With the server down before the complaint opens, send fails, yet the flow still returns
        // to the detail, this time with the error text.
        server.stop();
        ComplaintFragment complaint = openComplaint(id);
        BaseTicketFragment detail = activity.navigator.backStack.get(activity.navigator.backStack.size() - 2)
                .findFragment(activity.navigator.fragmentManager);
        // Send is tapped with no claim type picked and no comment typed.
        click(complaint.getView(), R.id.frg_complaint_send);
        await(() -> top() == detail && detail.bottomSheet != null && detail.bottomSheet.isShowing(), "the result sheet on the detail");
        assertTrue(shows(detail.bottomSheet.getWindow().getDecorView(), activity.getString(R.string.error_claim)));
    }

    @Test
    public void ratingFaceMarksTheChoice() {
        // Home's settings button, then the settings screen's rating row.
        click(top().getView(), R.id.frg_home_settings);
        click(top().getView(), R.id.frg_settings_rating);
        RatingFragment2 rating = (RatingFragment2) top();
        // Button 2 selects the happy face and clears the evil one. Button 0 then reverses both, so
        // only one face is selected at a time.
        click(rating.getView(), R.id.frg_rating_2_btn);
        assertTrue(rating.happyIcon.isSelected());
        assertFalse(rating.evilIcon.isSelected());
        assertEquals(activity.getString(R.string.rating_2), rating.ratingLabel.getText().toString());
        click(rating.getView(), R.id.frg_rating_0_btn);
        assertTrue(rating.evilIcon.isSelected());
        assertFalse(rating.happyIcon.isSelected());
        assertEquals(activity.getString(R.string.rating_0), rating.ratingLabel.getText().toString());
    }

    /**
     * Depth-first walk that adds every view of the type, the root included, in child order, and
     * returns the same list it filled.
     */
    private static <T extends View> List<T> collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * A RecyclerView creates and binds its rows during layout, so an exact 1080 by 4000 px pass
     * makes rows findable, and the tall height lets many bind at once.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Types into a home field and taps the station row of the given name. */
    private static void pick(HomeFragment home, StationInputView field, String typed, String name) {
        field.requestInputFocus();
        field.inputField.setText(typed);
        // The idle() after typing lets the station suggestions fill searchResultsList before it is
        // laid out.
        idle();
        layout(home.searchResultsList);
        for (StationRowView_ row : collect(home.searchResultsList, StationRowView_.class, new ArrayList<>())) {
            // Rows match on the exact station name, not the typed text, so a prefix such as "ber"
            // may list several stations but only the named one is tapped.
            if (row.row.station.getName().equals(name)) {
                tap(row.rootView);
                idle();
                return;
            }
        }
        // Reached when no bound row carries the name.
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void dayPassBannerOpensThePromoSheetWhoseBoxTurnsTheBannerOff() {
        // The second-class day pass price the results screen keeps: here below the ticket's.
        RateCache rates = RateCache.getInstance(activity);
        // Stores rates for day 0 and day 1, each one day apart in milliseconds. RateCache is a
        // shared instance, so the finally block clears them and they do not leak into other tests.
        for (int day = 0; day < 2; day++) rates.putRate(2, 1, System.currentTimeMillis() + day * 86400000L, 10);
        try {
            HomeFragment home = (HomeFragment) top();
            pick(home, home.fromField, "praha", "Praha hl.n.");
            pick(home, home.toField, "ber", "Beroun");
            // With both stations picked, home shows its time sheet, and the sheet's search button
            // opens the results.
            click(home.bottomSheet.getWindow().getDecorView(), R.id.sheet_time_selector_search_btn);
            SearchResultsFragment results = (SearchResultsFragment) top();
            await(() -> !results.adapter.loading, "the search results");
            layout(results.resultsList);
            // The main container of the first path card opens that path's detail.
            tap(collect(results.resultsList, PathCardView.class, new ArrayList<>()).get(0).mainContainer);
            idle();
            PathDetailFragment2 detail = (PathDetailFragment2) top();
            // The banner only appears after the detail has worked out eligibility, so it is
            // awaited.
            await(() -> detail.networkBanner.getVisibility() == View.VISIBLE, "the day pass banner");

            tap(detail.networkBanner);
            idle();
            View sheet = detail.bottomSheet.getWindow().getDecorView();
            // Ticking the box writes the preference at once, before OK. The read defaults to true
            // when the key is absent, so false can only come from the box.
            click(sheet, R.id.sheet_on_day_ticket_promo_checkbox);
            assertFalse(new AppPreferences(activity).getSharedPreferences().getBoolean("enableOneDayNetworkTicketBanner", true));
            // OK closes the sheet and opens the day pass.
            click(sheet, R.id.sheet_on_day_ticket_promo_ok);
            // Closing sets the sheet field to null, not just hides it.
            assertTrue(detail.bottomSheet == null);
            assertTrue(top() instanceof NetworkTicketFragment_);
            activity.onBackPressed();
            idle();
            // Back on the detail, the eligibility check is run again by hand. With the preference
            // off it hides the banner even though the cheaper day pass rate is still cached.
            detail.showNetworkBannerIfEligible();
            assertEquals(View.GONE, detail.networkBanner.getVisibility());
        } finally {
            // Clears the cached rates whatever the outcome, so later tests start without them.
            rates.rates.clear();
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. contentEquals
     * accepts any CharSequence, so spanned text matches too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
