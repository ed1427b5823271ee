/*
 * End-to-end Robolectric tests that drive the app's screens: home search, the cart, the fare and
 * supplement sheets, the buyer form, the card gate, the payment result and the ticket screens, all
 * against a local StubServer started fresh for each test. Each test builds the main activity
 * through start(), openPath() or openPass(). Helpers then choose fares and supplements, fill the
 * buyer and pay through payPaid(), which sets the server's payment outcome and waits for the
 * stored ticket and its QR file. Prices shown on screen are checked against the same price
 * endpoints called directly over HTTP with the app's own token.
 */
package app.screens;

import static app.main.FreshProcess.idle;
import static app.main.FreshProcess.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.adapters.views.StationRowView_;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.main.FreshProcess;
import app.row.PathCardView;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.ticket.ui.StationInputView;
import cz.cendis.oneticket.R;
import stubserver.StubServer;

/** Path detail, cart and buying through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Started in freshProcess and stopped in stopServer. Tests read its heldReservations and
     * outbox and set its paymentOutcome to steer the card gate.
     */
    private StubServer server;
    /**
     * The app's local store, as returned by FreshProcess.notFirstRun. Assertions on the customer,
     * tickets, settings and user read from here after the screens have written them.
     */
    private TicketStoreHolder store;
    /**
     * Null until start() runs, so the helpers that read activity (top, http without a token,
     * fillBuyer) work only after start, openPath or openPass.
     */
    private MainActivity_ activity;
    /** What the stand-in's card gate charged for the last payment set paid. */
    private float charged;

    /**
     * Runs before each test, so every test gets its own server and store. The activity is built
     * later, in start(), so a test can seed the store and credentials first, as
     * theFooterWaitsForAVerifiedEmailAndResendsTheMail does.
     */
    @Before
    public void freshProcess() throws Exception {
        server = FreshProcess.start();
        store = FreshProcess.notFirstRun();
    }

    /** The app's start: home, once its anonymous token is stored. */
    private void start() {
        // setup() takes the activity through create, start and resume, and idle() then runs what
        // those steps posted to the main looper.
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        AppPreferences prefs = new AppPreferences(activity);
        // Credentials are kept as a stored string, and getOr("") makes a missing value read as
        // empty. The wait ends once the app has obtained and saved its anonymous token.
        waitFor(() -> !prefs.getCredentials().getOr("").isEmpty(), "the start's token");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 60 times, running the looper and sleeping 100 ms each round, about six seconds
     * in all. The condition is checked once more after the loop, so it fails with the given
     * message only if it is still false. An interrupt during the sleep becomes an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition, String what) {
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
     * Measures and lays out at a fixed 1080 by 4000 pixels. A RecyclerView creates and attaches
     * its row views only during layout, so without this collect would find no rows to walk.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Walks the tree depth first, checking the parent before its children, so the matches come out
     * in on-screen order. The view itself is included when it matches. The same list is filled and
     * returned, which lets callers pass a fresh ArrayList inline.
     */
    private static <T extends View> List<T> collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** The sheet of the given type that the screen shows, found from one of its views. */
    private static <T> T sheet(BaseTicketFragment screen, int viewId, Class<T> type) {
        // Climbs the parent chain from a view inside the sheet until it reaches the requested
        // type. An unknown id or a sheet of another type ends in an exception rather than a failed
        // assertion.
        View view = screen.bottomSheet.findViewById(viewId);
        while (!type.isInstance(view)) view = (View) view.getParent();
        return type.cast(view);
    }

    /**
     * Tapping alone only posts the click handling, so idle() runs it before the next assertion
     * reads the screen.
     */
    private static void click(View view) {
        tap(view);
        idle();
    }

    /** A plain HTTP call to the stand-in, as the test's own reference. */
    private JsonNode http(String method, String path, Object body) throws Exception {
        // Reads the stored credentials (an empty JSON object when none are saved) and sends the
        // access token they hold. This makes the reference call act as the same client as the app.
        return http(method, path, body, com.peltatec.oneticket.models.Credentials.importFrom(activity, new AppPreferences(activity).getCredentials().getOr("{}")).getAccessToken());
    }

    /**
     * The token may be null, as in the token and account calls of the e-mail test, which run
     * before any credentials exist.
     */
    private JsonNode http(String method, String path, Object body, String token) throws Exception {
        return FreshProcess.http(server, method, path, token, body);
    }

    /** Types into a home field and taps the station row of the given name. */
    private void pick(HomeFragment home, StationInputView field, String typed, String name) {
        // Focus comes first so the typed text goes to the field being edited. After idle, the
        // results list is laid out so that its station rows exist as views.
        field.requestInputFocus();
        field.inputField.setText(typed);
        idle();
        layout(home.searchResultsList);
        for (StationRowView_ row : collect(home.searchResultsList, StationRowView_.class, new ArrayList<>())) {
            // Rows match on the exact station name, not on the typed prefix, so "plz" can list
            // several stations while only the named one is tapped.
            if (row.row.station.getName().equals(name)) {
                click(row.rootView);
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** From home: Plzeň to Klatovy, then a tap on the card of a fast train (seats and bikes may be reserved): its cart. */
    private PathDetailFragment2 openFastTrainPath() {
        // Keeps only paths whose every train line has the reservation type "optional". The
        // reservation and supplement steps in the tests that use this path need those options.
        return openPath("plz", "Plzeň hl.n.", "klat", "Klatovy", path -> path.getTrains().stream().allMatch(t -> "optional".equals(t.getLine().getReservationType())));
    }

    /** From home: a search, then a tap on the first path card that matches: the cart of that connection. */
    private PathDetailFragment2 openPath(String fromTyped, String from, String toTyped, String to, java.util.function.Predicate<com.peltatec.oneticket.models.Path> which) {
        start();
        HomeFragment home = (HomeFragment) top();
        pick(home, home.fromField, fromTyped, from);
        pick(home, home.toField, toTyped, to);
        click(home.bottomSheet.findViewById(R.id.sheet_time_selector_search_btn));
        SearchResultsFragment results = (SearchResultsFragment) top();
        // The cards are collected only after the adapter stops loading, otherwise the filter below
        // could see an empty list.
        waitFor(() -> !results.adapter.loading, "the search results");
        RecyclerView list = results.resultsList;
        layout(list);
        List<PathCardView> cards = collect(list, PathCardView.class, new ArrayList<>());
        // Drops cards whose path fails the predicate. The first one left, in list order, is the
        // card that gets tapped.
        cards.removeIf(card -> !which.test(((items.PathCardState) card.row).path));
        assertFalse(cards.isEmpty());
        click(cards.get(0).mainContainer);
        assertTrue(top() instanceof PathDetailFragment2);
        PathDetailFragment2 detail = (PathDetailFragment2) top();
        // The cart is usable once its ticket price has arrived, and callers rely on that price
        // being non-null.
        waitFor(() -> detail.cart.getTicketsTotalPrice() != null, "the ticket price");
        return detail;
    }

    /** Two passengers in the fares sheet (adult and the next fare) and one bike in the bike sheet. */
    private void chooseTwoPassengersAndABike(PathDetailFragment2 detail) {
        // Opens the fares sheet. Its first stepper is expected to start at 1 and the second to be
        // raised once, giving one passenger in each of two fares.
        click(detail.pricesContainer);
        app.sheets.PassengersSheet passengers = sheet(detail, R.id.sheet_passangers_container, app.sheets.PassengersSheet.class);
        List<com.peltatec.oneticket.views.AmountControlView_> steppers = collect(passengers, com.peltatec.oneticket.views.AmountControlView_.class, new ArrayList<>());
        assertTrue(steppers.size() >= 2);
        assertEquals(1, steppers.get(0).getAmount());
        for (app.row.PassengerRowView row : collect(passengers, app.row.PassengerRowView.class, new ArrayList<>())) {
            assertEquals(View.VISIBLE, row.infoContainer.getVisibility());
            // Each passenger row's title must equal the fare type name localized by the fare
            // loader, with "?" as that loader's fallback. The hint must not be empty.
            assertEquals(detail.fareLoader.localizedName(com.peltatec.oneticket.api.ApiService.FareType.class, row.row.type, "?"), row.title.getText().toString());
            assertFalse(row.hint.getText().toString().isEmpty());
        }
        click(steppers.get(1).increaseButton);
        click(passengers.doneButton);
        // Waits for both the count and the price, because the price is fetched again after the
        // count changes and can be null in between.
        waitFor(() -> detail.getPassengersCount() == 2 && detail.cart.getTicketsTotalPrice() != null, "two passengers priced");

        tap(detail.dogsOption.switchView);
        idle();
        app.sheets.BikesSheet bikes = sheet(detail, R.id.sheet_supplements_done, app.sheets.BikesSheet.class);
        // The sheet's amount starts at 1, so confirming it puts exactly one supplement in the cart
        // once the sheet has its price.
        waitFor(() -> bikes.departurePrice != null, "the bike price in the sheet");
        assertEquals(1, bikes.amountView.getAmount());
        click(bikes.doneButton);
        waitFor(() -> detail.cart.getBikesSupplement() != null, "the bike supplement in the cart");
    }

    @Test
    public void aRouteTicketWithTwoPassengersAndABikeIsPricedAsTheServerComputes() throws Exception {
        PathDetailFragment2 detail = openFastTrainPath();
        chooseTwoPassengersAndABike(detail);
        java.util.Map<Integer, Integer> fares = detail.cart.getTickets();
        List<Object> passengers = new ArrayList<>();
        // Builds the server's passenger list from the cart's fare-to-quantity map and skips zero
        // quantities. After chooseTwoPassengersAndABike this gives two entries of quantity 1 each.
        fares.forEach((fare, quantity) -> { if (quantity > 0) passengers.add(java.util.Map.of("fare", String.valueOf(fare), "quantity", quantity)); });
        assertEquals(2, passengers.size());
        float tickets = http("POST", "price?method=priceBySearchId", java.util.Map.of("pathId", detail.path.getPathId(), "class", 2, "type", "2",
                "passengers", passengers)).path("price").floatValue();
        float bike = http("POST", "price?method=priceSupplement", java.util.Map.of("type", "6", "quantity", 1, "distance", detail.path.getDistance()))
                .path("price").floatValue();
        // Prices are floats, so the comparisons allow 0.001. The overall total must equal the
        // ticket price plus the bike price, for example 200 + 30 = 230.
        assertEquals(tickets, detail.cart.getTicketsTotalPrice(), 0.001);
        assertEquals(bike, detail.cart.getBikesSupplement().getPrice(), 0.001);
        assertEquals(tickets + bike, detail.cart.getOverAllTotalPrice(), 0.001);
    }

    /** The buyer form from the cart: empty it shows the validator's messages; filled it is stored. */
    private void fillBuyer(PathDetailFragment detail) {
        // The first tap on done, with every field empty, must show the validator's sheet with the
        // required-input message. The sheet is dismissed before the fields are filled, and the
        // second tap must return to the same cart instance and store the customer.
        click(detail.summaryView.payButton);
        assertTrue(top() instanceof CustomerFragment);
        CustomerFragment form = (CustomerFragment) top();
        click(form.getView().findViewById(R.id.frg_customer_done_btn));
        assertNotNull(form.bottomSheet);
        assertTrue(shows(form.bottomSheet.getWindow().getDecorView(), activity.getString(R.string.error_input_required)));
        form.dismissBottomSheet();
        form.firstNameView.setText("Jana");
        form.lastNameView.setText("Novakova");
        form.emailView.setText("jana@mail.example");
        click(form.getView().findViewById(R.id.frg_customer_done_btn));
        assertTrue(top() == detail);
        assertEquals("jana@mail.example", store.getCustomer().getEmail());
    }

    /**
     * Recursive search for any TextView whose text contains the given string. It returns on the
     * first match, so several matches count as one.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The card gate, paid or not as the stand-in's outcome says. */
    private void payAtTheGate() throws Exception {
        waitFor(() -> top() instanceof PaymentGatewayFragment, "the card gate");
        FreshProcess.payAtTheGate((PaymentGatewayFragment) top());
    }

    @Test
    public void payingARouteTicketUnpaidReleasesItsReservationsAndPaidStoresItWithItsQr() throws Exception {
        PathDetailFragment2 detail = openFastTrainPath();
        chooseTwoPassengersAndABike(detail);
        // Turning the switch on holds seats on the server. Their ids are kept so the test can
        // check later that the unpaid payment releases every one of them.
        click(detail.reservationSwitch);
        waitFor(() -> detail.cart.getSoftReservationCount() > 0, "a held seat reservation");
        List<String> held = new ArrayList<>();
        for (com.peltatec.oneticket.api.responses.SoftReservationResponse r : detail.cart.getReservationCart().getSoftReservation()) held.add(r.getReservationId());
        assertTrue(server.heldReservations().containsKey(held.get(0)));
        fillBuyer(detail);

        // Terms not ticked: nothing is bought, the terms turn red.
        click(detail.summaryView.payButton);
        assertTrue(top() == detail);
        // With the terms unticked, the pay tap leaves the cart on top and colours the terms text
        // with the red resource.
        assertEquals(activity.getColor(R.color.btln_xRed), detail.termsCheckbox.getCurrentTextColor());
        click(detail.termsCheckbox);
        click(detail.summaryView.payButton);
        payAtTheGate();
        PaymentResultFragment result = (PaymentResultFragment) top();
        // The result screen shows its loading title before the payment status arrives.
        assertEquals(activity.getString(R.string.result_loading_title), result.titleView.getText().toString());
        waitFor(() -> FreshProcess.spun(result) == PaymentResultFragment.ResultStatus.failed, "the unpaid result");
        // The reservations count as released once the server holds none of the recorded ids.
        waitFor(() -> held.stream().noneMatch(server.heldReservations()::containsKey), "the reservations released");

        // Back in the cart: no released seat is left in it, and paying again charges the cart's total.
        activity.onBackPressed();
        idle();
        assertTrue(top() == detail);
        // Back in the cart, the released seats are gone from it and the switch is off, so the
        // second payment charges only tickets plus bike.
        assertEquals(0, detail.cart.getSoftReservationCount());
        assertFalse(detail.reservationSwitch.isChecked());
        float total = detail.cart.getOverAllTotalPrice();
        assertEquals(detail.cart.getTicketsTotalPrice() + detail.cart.getBikesSupplement().getPrice(), total, 0.001);
        click(detail.summaryView.payButton);
        payPaid();
        // charged was set by the payment outcome callback that payPaid installs, so this compares
        // the amount the gate received with the cart's total.
        assertEquals(total, charged, 0.001);
    }

    /** Pays at the card gate with the payment set paid: the ticket is stored paid with its QR; returns its id. */
    private String payPaid() throws Exception {
        // Every later payment is approved, and the price the gate passes is recorded in charged.
        server.paymentOutcome = (paymentId, price, method) -> {
            charged = price;
            return true;
        };
        // The new ticket is read at index before, which assumes it is added after the tickets that
        // were already valid.
        int before = store.getValidTickets().size();
        payAtTheGate();
        waitFor(() -> store.getValidTickets().size() > before, "the ticket stored");
        String id = store.getValidTickets().get(before).getTicketId();
        waitFor(() -> com.peltatec.oneticket.models.Ticket.getQRFile(activity, id).exists(), "the QR file");
        // The ticket is found by id and polled until its state reads 0.
        waitFor(() -> store.findTicketById(id).getState() == 0, "the ticket paid");
        return id;
    }

    /** The result screen shows the paid ticket; its button opens it. */
    private void openTicketFromPaidResult(String id) {
        PaymentResultFragment result = (PaymentResultFragment) top();
        // The result screen must reach the success status before its action button is tapped. The
        // button must open the detail of the same ticket id.
        waitFor(() -> FreshProcess.spun(result) == PaymentResultFragment.ResultStatus.success, "the paid result");
        click(result.actionButton);
        assertEquals(id, ((TicketDetailFragment_) top()).ticket.getTicketId());
    }

    /** Home's tickets screen lists the ticket among the valid ones. */
    private void assertInValidTickets(String id) {
        // Goes back at most six times until home is on top. If home is still not reached, the cast
        // below fails.
        for (int i = 0; i < 6 && !(top() instanceof HomeFragment); i++) {
            activity.onBackPressed();
            idle();
        }
        click(top().getView().findViewById(R.id.frg_home_tickets));
        TicketsFragment_ tickets = (TicketsFragment_) top();
        // Polls the tickets adapter's rows until a ticket row carries the id, since the list may
        // fill in asynchronously.
        waitFor(() -> tickets.adapter.rows.stream().anyMatch(row -> row instanceof items.TicketState && id.equals(((items.TicketState) row).ticket.getTicketId())), "the ticket in the valid tickets");
    }

    /**
     * Collects the names of the analytics events logged so far, in logging order.
     */
    private static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (com.google.firebase.analytics.FirebaseAnalytics.LoggedEvent event : com.google.firebase.analytics.FirebaseAnalytics.getInstance(null).events) names.add(event.name);
        return names;
    }

    @Test
    public void aPaidRouteTicketIsStoredWithItsQrAndShowsInTheValidTicketsAndReachesAnalytics() throws Exception {
        // Clears the event log first, so only this test's events are counted.
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(null).events.clear();
        PathDetailFragment2 detail = openFastTrainPath();
        click(detail.termsCheckbox);
        fillBuyer(detail);
        click(detail.summaryView.payButton);
        waitFor(() -> top() instanceof PaymentGatewayFragment, "the card gate");
        // Both events must already be logged by the time the card gate is on top, before anything
        // is paid.
        assertTrue(eventNames().contains("screen_view"));
        assertTrue(eventNames().contains("begin_checkout"));
        String id = payPaid();
        PaymentResultFragment result = (PaymentResultFragment) top();
        openTicketFromPaidResult(id);
        assertEquals(id, result.ticketId);
        // No supplements were chosen, so the stored ticket's price must equal the cart's ticket
        // total.
        assertEquals(detail.cart.getTicketsTotalPrice(), store.findTicketById(id).getPrice(), 0.001);
        assertTrue(eventNames().contains("purchase"));
        assertInValidTickets(id);
    }

    /** The tickets screen's button of a pass opens its screen. */
    private BaseTicketFragment openPass(int button) {
        // Starts the app, opens the tickets screen from home, then taps the given pass button and
        // returns whatever screen is on top.
        start();
        click(top().getView().findViewById(R.id.frg_home_tickets));
        click(top().getView().findViewById(button));
        return top();
    }

    @Test
    public void aNetworkPassIsPricedAndBought() throws Exception {
        // A stored buyer lets the pass screen reach payment without the buyer form.
        FreshProcess.storeBuyer(store);
        NetworkTicketFragment_ pass = (NetworkTicketFragment_) openPass(R.id.frg_tickets_network_ticket);
        waitFor(() -> pass.totalPrice != null, "the first price");
        assertTrue(pass.detailsView.getText().toString().endsWith("14.08.1957"));
        // Picking the seven-day option prices the pass again. The wait relies on totalPrice being
        // non-null only once that price has arrived.
        click(pass.sevenDaysView);
        waitFor(() -> pass.totalPrice != null, "the pass price");
        assertEquals(http("POST", "price?method=priceNetworkPass", java.util.Map.of("fare", "1", "class", "2", "passDuration", "7")).path("price").floatValue(),
                pass.totalPrice, 0.001);
        // Terms not ticked: nothing is bought, the terms turn red.
        click(pass.priceView.payButton);
        assertTrue(top() == pass);
        assertEquals(activity.getColor(R.color.btln_xRed), pass.termsView.getCurrentTextColor());
        click(pass.termsView);
        click(pass.priceView.payButton);
        waitFor(() -> top() instanceof PaymentGatewayFragment, "the card gate");
        String id = payPaid();
        openTicketFromPaidResult(id);
        com.peltatec.oneticket.models.Ticket ticket = store.findTicketById(id);
        assertEquals("6", ticket.getType());
        // The stored ticket's price must equal the total the pass screen showed.
        assertEquals(pass.totalPrice, ticket.getPrice(), 0.001);
        assertInValidTickets(id);
    }

    @Test
    public void anSjt25PassIsPricedAndBought() throws Exception {
        FreshProcess.storeBuyer(store);
        SjtTicketFragment2 pass = (SjtTicketFragment2) openPass(R.id.frg_tickets_sjt25_ticket);
        waitFor(() -> pass.price != null, "the 90-day price");
        click(pass.yearOption);
        waitFor(() -> pass.price != null, "the pass price");
        assertEquals(http("POST", "price?method=priceOtAbo", java.util.Map.of("passType", "14")).path("price").floatValue(), pass.price, 0.001);
        click(pass.termsView);
        // Secured payment on: the purchase waits for the device's authentication.
        store.beginTransaction();
        store.getSettings().setPaymentSecured(true);
        store.commitTransaction();
        click(pass.priceView.payButton);
        // With secured payment on, the tap only opens the biometric prompt, and the pass screen
        // stays on top until the prompt is authenticated.
        assertNotNull(org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt());
        assertTrue(top() == pass);
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> top() instanceof PaymentGatewayFragment, "the card gate");
        String id = payPaid();
        openTicketFromPaidResult(id);
        com.peltatec.oneticket.models.Ticket ticket = store.findTicketById(id);
        assertEquals("9", ticket.getType());
        assertEquals(pass.price, ticket.getPrice(), 0.001);
        assertInValidTickets(id);
    }

    @Test
    public void theFooterWaitsForAVerifiedEmailAndResendsTheMail() throws Exception {
        // A new account, signed in, its e-mail not yet confirmed.
        String device = http("POST", "v2/client/token", java.util.Map.of("grant_type", "client_credentials", "device_id", "purchase-test"), null)
                .path("access_token").asText();
        http("POST", "user/new", java.util.Map.of("email", "jana@mail.example", "password", "Secret-123", "name", "Jana", "surname", "Novakova"), device);
        String token = http("POST", "v2/client/token", java.util.Map.of("grant_type", "password", "username", "jana@mail.example", "password", "Secret-123"), null)
                .path("access_token").asText();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        new AppPreferences(app).getCredentials().put(new com.peltatec.oneticket.models.Credentials(token, false).export(app));
        store.saveUser(new com.peltatec.oneticket.models.User().setEmail("jana@mail.example").setName("Jana"));
        FreshProcess.storeBuyer(store);
        NetworkTicketFragment_ pass = (NetworkTicketFragment_) openPass(R.id.frg_tickets_network_ticket);
        app.ticket.ui.PaymentFooterBar footer = pass.priceView;
        // For this signed-in user, the footer shows its hint and processing text in place of the
        // pay button.
        assertEquals(View.VISIBLE, footer.hintText.getVisibility());
        assertEquals(View.GONE, footer.payButton.getVisibility());
        assertEquals(View.VISIBLE, footer.processingText.getVisibility());

        // The outbox is cleared before the tap, so the wait below counts only the mail that the
        // tap sends again.
        server.outbox.clear();
        waitFor(() -> pass.totalPrice != null, "the pass price");
        click(footer.processingText);

        waitFor(() -> !server.outbox.isEmpty(), "the verification mail sent again");
        assertEquals(activity.getString(R.string.travel_path_detail_button_verification_hint2), footer.hintText.getText().toString());
        String link = server.outbox.get(0).link;
        // Opening the mailed link confirms the address on the server. The footer's polling then
        // sees the confirmed user and shows the pay button.
        new URL(link).openStream().readAllBytes();
        // The footer asks for the user every two seconds until the address is confirmed.
        waitFor(() -> footer.payButton.getVisibility() == View.VISIBLE, "the pay button after the confirmation");
        assertEquals(View.GONE, footer.hintText.getVisibility());
        assertTrue(store.getUser().isAuthorized());
    }

    @Test
    public void aReturnJourneyChosenFromTheCartIsPricedAndBoughtWithTheOutwardOneAndADogOnEachLeg() throws Exception {
        FreshProcess.storeBuyer(store);
        PathDetailFragment2 detail = openPath("plz", "Plzeň hl.n.", "strak", "Strakonice", path -> true);
        // a dog on the outward journey, then the return chosen: the dog is priced again for each leg
        click(detail.seatsOption.switchView);
        app.sheets.DogsSupplementSheet dogs = sheet(detail, R.id.sheet_supplements_done, app.sheets.DogsSupplementSheet.class);
        waitFor(() -> dogs.departurePrice != null, "the dog price in the sheet");
        click(dogs.doneButton);
        com.peltatec.oneticket.api.responses.PriceResponse oneWayDog = detail.cart.getDogsSupplement();
        assertNotNull(oneWayDog);
        // This switch opens a search for the return journey, and its first card is chosen as the
        // return path.
        click(detail.bikesOption.switchView);
        SearchResultsFragment back = (SearchResultsFragment) top();
        waitFor(() -> !back.adapter.loading, "the return search");
        layout(back.resultsList);
        PathCardView card = collect(back.resultsList, PathCardView.class, new ArrayList<>()).get(0);
        com.peltatec.oneticket.models.Path chosen = ((items.PathCardState) card.row).path;
        click(card.mainContainer);
        assertTrue(top() == detail);
        // Waits until the cart leaves one-direction mode and has a new ticket total for both legs.
        waitFor(() -> !detail.cart.isOneDirection() && detail.cart.getTicketsTotalPrice() != null, "the return journey priced");
        assertEquals(chosen.getPathId(), detail.cart.getReturnPath().getPathId());
        float both = http("POST", "price?method=priceBySearchId", java.util.Map.of("pathId", detail.path.getPathId(), "class", 2, "type", "3",
                "passengers", List.of(java.util.Map.of("fare", "1", "quantity", 1)))).path("price").floatValue();
        assertEquals(both, detail.cart.getTicketsTotalPrice(), 0.001);
        assertTrue(detail.bikesOption.switchView.isChecked());
        assertTrue(detail.bikesOption.trainsContainer.getChildCount() > 0);
        // The cart is compared by identity, so any newly fetched price object ends the wait, even
        // one with the same amount.
        waitFor(() -> detail.cart.getDogsSupplement() != oneWayDog, "the dog priced for the return journey");
        float dog = http("POST", "price?method=priceSupplement", java.util.Map.of("type", "5", "quantity", 1, "distance", detail.path.getDistance()))
                .path("price").floatValue();
        assertEquals(dog, detail.cart.getDogsSupplement().getPrice(), 0.001);
        assertEquals(dog, detail.cart.getDogsReturnSupplement().getPrice(), 0.001);
        float total = detail.cart.getOverAllTotalPrice();
        // One dog priced per leg: with both at 200 and the dog at 30, the total is 200 + 2 × 30 =
        // 260.
        assertEquals(both + 2 * dog, total, 0.001);
        // the cart as a screen's arguments carry it through a parcel keeps the return leg's dog
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeParcelable(detail.cart, 0);
        // Rewinds the parcel before reading, since reading starts at the current position, which
        // is at the end after the write.
        parcel.setDataPosition(0);
        assertEquals(total, parcel.<com.peltatec.oneticket.models.Cart>readParcelable(com.peltatec.oneticket.models.Cart.class.getClassLoader()).getOverAllTotalPrice(), 0.001);

        click(detail.termsCheckbox);
        click(detail.summaryView.payButton);
        String id = payPaid();
        assertEquals(total, charged, 0.001);
        // The server's own record of the ticket must carry the return type and the price of both
        // legs without the dog supplements.
        JsonNode ticket = http("GET", "ticket/" + id, null);
        assertEquals("3", ticket.path("type").asText());
        assertEquals(both, ticket.path("price").floatValue(), 0.001);
        assertTrue(store.findTicketById(id).getReturnPathJson().contains(chosen.getPathId()));
    }

    @Test
    public void theAssistanceScreenOpensFromTheCartAndWhatIsEnteredReachesIt() {
        PathDetailFragment2 detail = openFastTrainPath();
        // The assistance form returns to the same cart, and the entered phone number must be in
        // the cart's assistance data.
        click(detail.getView().findViewById(R.id.frg_path_detail_assist));
        AsistenceFragment form = (AsistenceFragment) top();
        form.phoneInput.setText("+420 777 123 456");
        click(form.getView().findViewById(R.id.frg_asistence_done));
        assertTrue(top() == detail);
        assertEquals("+420 777 123 456", detail.assistance.getPhone());
    }

    @Test
    public void theCartsTrainsOpenTheItineraryWithEachTrainAndItsStops() {
        // Only paths with exactly two trains are kept, so the itinerary must show two train lines.
        PathDetailFragment2 detail = openPath("praha", "Praha hl.n.", "roky", "Rokycany", path -> path.getTrains().size() == 2);
        click(detail.pathSummaryContainer);
        ItineraryDetailFragment itinerary = (ItineraryDetailFragment) top();
        List<app.ticket.ui.TrainLineView> lines = collect(itinerary.trainsContainer, app.ticket.ui.TrainLineView.class, new ArrayList<>());
        assertEquals(2, lines.size());
        for (int i = 0; i < 2; i++) {
            // The line views must follow the path's train order, comparing names by index.
            assertEquals(detail.path.getTrains().get(i).getLine().getName(), lines.get(i).lineNameText.getText().toString());
        }
        View stops = itinerary.trainsContainer;
        // The itinerary must show both the start and the finish station names somewhere in its
        // trains container.
        assertTrue(shows(stops, detail.path.getStartStationName()));
        assertTrue(shows(stops, detail.path.getFinishStationName()));
    }
}
