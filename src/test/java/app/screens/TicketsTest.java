/*
 * Runs the tickets screens under Robolectric against a local stub server, each test starting from
 * a fresh process with first run done. A test sets up state in one of two ways: it writes Ticket
 * rows straight into the local store, or it signs in and buys through the server's HTTP endpoints
 * so the app's own sync brings the tickets in. The activity is built with start() only after that
 * setup. Tests then tap through home, the tickets list and a ticket's detail. They compare what
 * screens, cached QR files and the store hold against what the server reports. userToken, set by
 * signIn, is sent by every purchase and query helper, so signIn must run first.
 */
package app.screens;

import static app.main.FreshProcess.top;
import static app.main.FreshProcess.idle;
import static app.main.FreshProcess.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.utils.ModelsUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.RuntimeEnvironment;

import app.main.MainActivity;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import cz.cendis.oneticket.R;
import items.DiscountTicketState;
import items.NetworkTicketState;
import items.RouteTicketState;
import items.Sjt25TicketState;
import items.TicketItem;
import items.TicketState;
import app.main.FreshProcess;
import stubserver.StubServer;

/** Tickets: the list's valid and history tabs, a ticket's QR, its supplement's and seat's details, a route ticket on home, a refund, a scanned discount card, its removal. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    /**
     * Held as a long, so multiples such as 4 * DAY and sums with currentTimeMillis stay in long
     * arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private StubServer server;
    private TicketStoreHolder store;
    /**
     * Password-grant token of the signed-in user; null until signIn runs.
     */
    private String userToken;

    /**
     * Unlike the settings tests, no activity is built here. Each test prepares the store or server
     * first and then calls start(), so the startup sync sees that state.
     */
    @Before
    public void freshProcess() throws Exception {
        server = FreshProcess.start();
        store = FreshProcess.notFirstRun();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Up to 60 polls 100 ms apart, about 6 s, each draining the main looper; the last check
     * asserts with the description.
     */
    private static void await(BooleanSupplier condition, String what) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    // ---- the stand-in's own endpoints, called as plain HTTP ----

    private JsonNode http(String method, String path, String token, Object body) throws Exception {
        return FreshProcess.http(server, method, path, token, body);
    }

    /** A registered user on the stand-in, signed in on the app as LoginCallback leaves it: user credentials and the stored user. */
    private void signIn() throws Exception {
        // Creating the user needs a device token. The user's own token then comes from a password
        // grant with the same e-mail and password.
        String device = http("POST", "v2/client/token", null, Map.of("grant_type", "client_credentials", "device_id", "tickets-test"))
                .path("access_token").asText();
        http("POST", "user/new", device, Map.of("email", "jana@mail.example", "password", "Secret-123", "name", "Jana", "surname", "Novakova"));
        userToken = http("POST", "v2/client/token", null, Map.of("grant_type", "password", "username", "jana@mail.example", "password", "Secret-123"))
                .path("access_token").asText();
        // The user token goes into the app's stored credentials and the user into the store, so
        // the app starts signed in without its login screens.
        new AppPreferences(RuntimeEnvironment.getApplication()).getCredentials()
                .put(new Credentials(userToken, false).export(RuntimeEnvironment.getApplication()));
        store.saveUser(new User().setEmail("jana@mail.example").setName("Jana"));
    }

    /** Buys and pays network passes (type 6, passtype 1 = 7 days) valid from the given time; returns their ids. */
    private List<String> buyPasses(int count, OffsetDateTime validFrom) throws Exception {
        List<String> ids = new ArrayList<>();
        // Each pass is created by its own request, and all the ids are collected for one payment.
        for (int i = 0; i < count; i++) {
            ids.add(http("POST", "ticket/new", userToken, Map.of("type", "6", "passtype", "1", "class", 2,
                    "passengers", Map.of("fares", List.of(Map.of("fare", "1", "quantity", 1))),
                    "validFrom", validFrom.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")))).path("id").asText());
        }
        // Makes the stub server approve any payment; it is set before the payment is posted.
        server.paymentOutcome = (paymentId, price, method) -> true;
        String payment = http("POST", "payment", userToken, Map.of("orderedItems", ids, "paymentMethodCode", 1)).path("id").asText();
        // Asserting SUCCESS here stops the test at setup if a purchase fails, instead of later as
        // a missing row.
        assertEquals("SUCCESS", http("GET", "payment/" + payment, userToken, null).path("status").asText());
        return ids;
    }

    /**
     * The ticket became valid a day ago and stays valid for validToOffset ms from now, so a
     * negative offset makes it expired already.
     */
    private void storeTicket(String id, int ticketType, long validToOffset) {
        store.beginTransaction();
        store.realm.copyToRealm(new Ticket().setTicketId(id).setTicketType(ticketType).setState(0).setType("6")
                .setFaresJson("[]").setValidFrom(new Date(System.currentTimeMillis() - DAY))
                .setValidTo(new Date(System.currentTimeMillis() + validToOffset)));
        store.commitTransaction();
    }

    /**
     * Builds the activity only when called and drains the looper so startup work posted to the
     * main thread runs.
     */
    private static MainActivity_ start() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        return activity;
    }

    /** Home's tickets button opens the tickets screen. */
    private static TicketsFragment_ openTickets(MainActivity_ activity) {
        tap(top(activity).getView().findViewById(R.id.frg_home_tickets));
        idle();
        assertTrue(top(activity) instanceof TicketsFragment_);
        return (TicketsFragment_) top(activity);
    }

    /**
     * Non-ticket rows, such as the ClickState hint, are skipped, so the result is ticket ids
     * alone.
     */
    private static List<String> rowIds(TicketsFragment tickets) {
        List<String> ids = new ArrayList<>();
        for (Object row : tickets.adapter.rows) {
            if (row instanceof TicketState) ids.add(((TicketState) row).ticket.getTicketId());
        }
        return ids;
    }

    @Test
    public void validTabShowsStoredTicketsByTypeAndNoExpiredOne() {
        // the kinds TicketDetailResponse.getTicketType gives: 0 one way, 1 route pass, 2 network pass, 4 SJT25, 7 discount card
        storeTicket("oneway", 0, DAY / 2);
        storeTicket("routepass", 1, DAY);
        storeTicket("network", 2, 2 * DAY);
        storeTicket("sjt25pass", 4, 3 * DAY);
        storeTicket("card", 7, 4 * DAY);
        // Its validTo lies a day in the past, so the valid tab must leave it out.
        storeTicket("expired", 1, -DAY);
        MainActivity_ activity = start();
        TicketsFragment_ tickets = openTickets(activity);
        // Five rows: every stored ticket except the expired one.
        await(() -> tickets.adapter.rows.size() == 5, "five valid rows");
        assertEquals(List.of("oneway", "routepass", "network", "sjt25pass", "card"), rowIds(tickets));
        // Each ticketType gets its own row class: 0 TicketItem, 1 RouteTicketState, 2
        // NetworkTicketState, 4 Sjt25TicketState, 7 DiscountTicketState.
        assertTrue(tickets.adapter.rows.get(0) instanceof TicketItem);
        assertTrue(tickets.adapter.rows.get(1) instanceof RouteTicketState);
        assertTrue(tickets.adapter.rows.get(2) instanceof NetworkTicketState);
        assertTrue(tickets.adapter.rows.get(3) instanceof Sjt25TicketState);
        assertTrue(tickets.adapter.rows.get(4) instanceof DiscountTicketState);
        // before logging in, History gets an empty page and says so
        tap(tickets.filterToggle.segmentContainer.getChildAt(1));
        await(() -> tickets.adapter.rows.size() == 1 && tickets.adapter.rows.get(0) instanceof items.ClickState
                && activity.getString(R.string.tickets_no_invalid_ticket).equals(((items.ClickState) tickets.adapter.rows.get(0)).hint), "the empty history");
    }

    @Test
    public void historyTabLoadsPagesFromTheServer() throws Exception {
        signIn();
        // Passes valid from ten days back ran out three days ago if they last 7 days, so all
        // eleven belong to history. The one bought from an hour ago is the only valid pass.
        List<String> old = buyPasses(11, OffsetDateTime.now().minusDays(10));
        String current = buyPasses(1, OffsetDateTime.now().minusHours(1)).get(0);
        MainActivity_ activity = start();
        TicketsFragment_ tickets = openTickets(activity);
        // The valid tab gets the server's valid ticket through the app's sync.
        await(() -> rowIds(tickets).equals(List.of(current)), "the synced valid pass");

        tap(tickets.filterToggle.segmentContainer.getChildAt(1));
        // The first page holds 10 of the 11 old passes. pager.ready stays false while more remain
        // and turns true once the second page of 1 brings the total to 11.
        await(() -> rowIds(tickets).size() == 10, "the first page of the history");
        assertFalse(tickets.pager.ready);
        // The next page is requested directly rather than by scrolling the list to its end.
        tickets.loadNextPage();
        await(() -> rowIds(tickets).size() == 11, "the second page of the history");
        assertTrue(tickets.pager.ready);
        assertTrue(rowIds(tickets).containsAll(old));
        // The valid pass never shows in history.
        assertFalse(rowIds(tickets).contains(current));
    }

    /** Signs in, buys a pass, opens its detail from the tickets list. */
    private TicketDetailFragment_ openBoughtTicket(MainActivity_ activity, String id) {
        TicketsFragment_ tickets = openTickets(activity);
        await(() -> rowIds(tickets).equals(List.of(id)), "the synced pass");
        RecyclerView list = tickets.ticketList;
        // A RecyclerView binds its rows during layout, so this fixed-size pass is what makes the
        // view holder at position 0 exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The row's main container is the tap target that opens the detail.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_ticket_path_main_container));
        idle();
        assertTrue(top(activity) instanceof TicketDetailFragment_);
        return (TicketDetailFragment_) top(activity);
    }

    @Test
    public void detailShowsTheQrFromTheServer() throws Exception {
        signIn();
        String id = buyPasses(1, OffsetDateTime.now().minusHours(1)).get(0);
        MainActivity_ activity = start();
        TicketDetailFragment_ detail = openBoughtTicket(activity, id);
        assertEquals(id, detail.ticket.getTicketId());
        // the header names the travel class, not a bare number
        assertEquals("Class 2", detail.travelClassView.getText().toString());
        // The QR file appears only after the app fetches it. Existence is awaited first and the
        // content is then compared with the server's encode response.
        File qr = Ticket.getQRFile(activity, id);
        await(qr::exists, "the QR file");
        String expected = http("GET", "ticket/" + id + "/encode", userToken, null).path("qrcode").asText();
        await(() -> read(qr).equals(expected), "the server's QR code in the file");
        // The code is SVG markup, which is why the image ends up as a PictureDrawable rather than
        // a bitmap.
        assertTrue(expected.contains("<svg"));
        // Glide shows the file on the TICKET tab as a picture
        android.widget.ImageView qrImage = find(detail.getView(), app.ticket.DetailRowLayout.class).header.qrImage;
        await(() -> qrImage.getDrawable() instanceof android.graphics.drawable.PictureDrawable, "the QR picture");
    }

    /**
     * Returns an empty string when reading fails, so a polled comparison simply fails that round
     * instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** A one-way ticket for an express train from Praha hl.n. to Beroun bought on the stand-in with a bicycle supplement and a seat; returns the ticket's, the supplement's and the seat's ids. */
    private List<String> buyRouteTicketWithBikeAndSeat() throws Exception {
        // The search completes on the server in the background. Results are polled up to 40 times
        // 50 ms apart, about 2 s, keeping the first path with a single train whose line has an
        // optional reservation, so a seat can be booked.
        String searchId = http("POST", "search", userToken, Map.of("sourceStation", "1001", "targetStation", "1003")).path("searchId").asText();
        JsonNode path = null;
        for (int i = 0; i < 40 && path == null; i++) {
            Thread.sleep(50);
            for (JsonNode found : http("GET", "search/get?searchId=" + searchId, userToken, null).path("data").path("paths")) {
                // The path == null guard keeps the first match and ignores later ones in the same
                // response.
                if (path == null && found.path("trains").size() == 1 && "optional".equals(found.path("trains").get(0).path("line").path("hasReservation").asText())) path = found;
            }
        }
        // validFrom as PaymentHelper.createTicket sends it: the departure, in the device's zone
        String id = http("POST", "ticket/new", userToken, Map.of("type", "2", "pathId", path.path("pathId").asText(), "class", 2,
                "validFrom", ModelsUtils.formatDate(OffsetDateTime.parse(path.path("startTime").asText()).toInstant().toEpochMilli()),
                "passengers", Map.of("fares", List.of(Map.of("fare", "1", "quantity", 1))))).path("id").asText();
        // The bike supplement uses the path's distance and the same end station ids as the search.
        String bike = http("POST", "ticket/" + id + "/add", userToken, Map.of("type", "6", "quantity", 1,
                "distance", path.path("distance").asDouble(), "from", "1001", "to", "1003")).path("id").asText();
        // The start time is URL-encoded because it can carry characters such as + and : inside a
        // query string.
        JsonNode seats = http("GET", "ticket/reservation/search?type=0&quantity=1&from=1001&to=1003&line=" + path.path("trains").get(0).path("sjtLineId").asText()
                + "&date=" + java.net.URLEncoder.encode(path.path("startTime").asText(), StandardCharsets.UTF_8), userToken, null);
        // autoReserved names the seat the server picked. Booking it yields the reservation id,
        // which the PUT then attaches to the ticket.
        String seat = http("POST", "ticket/reservation", userToken, Map.of("searchId", seats.path("searchId").asText(),
                "pathId", seats.path("autoReserved").asText())).path("reservationId").asText();
        http("PUT", "ticket/" + id + "/reservation", userToken, Map.of("reservations", List.of(seat)));
        server.paymentOutcome = (paymentId, price, method) -> true;
        // Ticket, supplement and seat are paid in one order.
        String payment = http("POST", "payment", userToken, Map.of("orderedItems", List.of(id, bike, seat), "paymentMethodCode", 1)).path("id").asText();
        assertEquals("SUCCESS", http("GET", "payment/" + payment, userToken, null).path("status").asText());
        return List.of(id, bike, seat);
    }

    /**
     * Depth-first, with the root included; it returns the first match in child order, or null when
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aBoughtSupplementAndSeatOpenTheirDetailWithTheirQr() throws Exception {
        signIn();
        List<String> ids = buyRouteTicketWithBikeAndSeat();
        MainActivity_ activity = start();
        TicketDetailFragment_ detail = openBoughtTicket(activity, ids.get(0));
        // The TICKET tab's content is built after the detail opens, so its presence is awaited.
        await(() -> find(detail.getView(), app.ticket.DetailRowLayout.class) != null, "the TICKET tab");
        app.ticket.SupplementsSectionView forward = find(detail.getView(), app.ticket.DetailRowLayout.class).forwardTicketView;
        // One bike supplement was bought, so its group has exactly one child.
        assertEquals(1, forward.bikeSupplementsGroup.getChildCount());
        tap(forward.bikeSupplementsGroup.getChildAt(0));
        idle();
        SupplementDetailFragment supplement = (SupplementDetailFragment) top(activity);
        // The supplement screen shows the supplement's own id, not the ticket's.
        assertEquals(ids.get(1), supplement.qrView.ticketIdText.getText().toString());
        assertEquals("Praha hl.n.", supplement.trainView.departureStationText.getText().toString());
        // The date is compared through the screen's own dateFormat, so the check does not depend
        // on locale formatting.
        assertEquals(supplement.dateFormat.format(supplement.supplement.getFromTime()), supplement.dateText.getText().toString());
        File qr = com.peltatec.oneticket.models.Supplement.getQRFile(activity, ids.get(1));
        String expected = http("GET", "ticket/" + ids.get(1) + "/encode", userToken, null).path("qrcode").asText();
        await(() -> read(qr).equals(expected), "the supplement's QR code from the server");

        activity.onBackPressed();
        idle();
        // Back returns to the detail, and the seat bought with the ticket is the single child of
        // the seats container.
        assertEquals(1, forward.seatsContainer.getChildCount());
        tap(forward.seatsContainer.getChildAt(0));
        idle();
        ReservationDetailFragment_ reservation = (ReservationDetailFragment_) top(activity);
        // The transaction code is the reservation id with an R in front.
        assertEquals("R" + ids.get(2), reservation.transactionCodeView.getText().toString());
        File seatQr = com.peltatec.oneticket.models.Reservation.getQRFile(activity, ids.get(2));
        String seatExpected = http("GET", "ticket/" + ids.get(2) + "/encode", userToken, null).path("qrcode").asText();
        await(() -> read(seatQr).equals(seatExpected), "the seat's QR code from the server");
    }

    @Test
    public void theInfoTabHeadsTheTrainOfABoughtRouteTicketWithItsEndStations() throws Exception {
        signIn();
        String id = buyRouteTicketWithBikeAndSeat().get(0);
        MainActivity_ activity = start();
        TicketDetailFragment_ detail = openBoughtTicket(activity, id);
        // The INFO section is set through the fields rather than a tab tap; showCurrentSection
        // then builds the section that is shown.
        detail.currentSection = app.screens.TicketDetailFragment.Section.INFO;
        detail.showCurrentSection();
        idle();
        // one header and one area row for the one train
        android.view.ViewGroup trains = find(detail.getView(), app.ticket.TicketInfoView.class).trainsContainer;
        // Two children for the single train: the header, whose text joins the end stations with "
        // - ", and its area row.
        assertEquals(2, trains.getChildCount());
        assertEquals("Praha hl.n. - Beroun", ((android.widget.TextView) trains.getChildAt(0)).getText().toString());
    }

    @Test
    public void aRouteTicketForTodayShowsOnHomeWhereItsBellOpensTheLeadTimeSheet() throws Exception {
        signIn();
        String id = buyRouteTicketWithBikeAndSeat().get(0);
        MainActivity_ activity = start();
        HomeFragment home = (HomeFragment) top(activity);
        // the start's sync stores the ticket, valid from the start of its travel day as home's widget asks, and the widget lists its stops
        await(() -> store.findTicketById(id) != null, "the synced ticket");
        // The layout is forced inside the polled condition because home's list changes as synced
        // data arrives, so each poll lays it out again before searching.
        await(() -> {
            home.historyList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            home.historyList.layout(0, 0, 1080, 4000);
            return find(home.historyList, app.row.TransferStationRow.class) != null;
        }, "the ticket's first stop on home");
        app.row.TransferStationRow stop = find(home.historyList, app.row.TransferStationRow.class);
        assertEquals("Praha hl.n.", stop.name.getText().toString());
        // The stop card's bell opens the lead-time sheet on home.
        tap(stop.findViewById(R.id.row_transfer_station_card_notif));
        idle();
        assertTrue(home.bottomSheet != null && home.bottomSheet.isShowing());
        // The sheet object is reached as the parent of its loop view inside the dialog.
        com.peltatec.oneticket.views.bottom_sheets.NotifiSelectorSheet_ sheet = (com.peltatec.oneticket.views.bottom_sheets.NotifiSelectorSheet_) home.bottomSheet.findViewById(R.id.sheet_time_selector_loopview).getParent();
        // Six lead-time entries, with index 1 preselected.
        assertEquals(6, sheet.loopView.items.size());
        assertEquals(1, sheet.loopView.getSelectedItem());
    }

    @Test
    public void aPassValidFromThisMorningOffersTodayFirstInTheSupplementTimeSheet() throws Exception {
        signIn();
        // Valid from one minute after midnight at the start of today in the local offset, so the
        // pass already covers today.
        String id = buyPasses(1, OffsetDateTime.now().truncatedTo(java.time.temporal.ChronoUnit.DAYS).plusMinutes(1)).get(0);
        MainActivity_ activity = start();
        TicketDetailFragment_ detail = openBoughtTicket(activity, id);
        // Posts a bike supplement selection straight to the detail's event bus; the sheet that
        // opens carries the day wheel checked below.
        detail.eventBus.post(new app.events.SupplementSelectAction(false, com.peltatec.oneticket.utils.Navigator.FlowType.BIKES));
        idle();
        com.peltatec.btln_framework.views.loopview.LoopView days = detail.bottomSheet.findViewById(R.id.sheet_time_selector_wheel_day);
        // Today heads the day wheel because the pass is already valid.
        assertEquals(activity.getString(R.string.gen_today), days.items.get(0));
    }

    @Test
    public void aConnectedDiscountCardIsRemovedFromItsDetail() throws Exception {
        signIn();
        // The card text is sent as uppercase hex of its ISO-8859-1 bytes. The returned id is also
        // the id under which the app syncs the card as a ticket.
        String card = http("POST", "user/card/connect", userToken, Map.of("data",
                java.util.HexFormat.of().withUpperCase().formatHex("#UT1234567890;20991231".getBytes(StandardCharsets.ISO_8859_1)))).path("id").asText();
        MainActivity_ activity = start();
        TicketDetailFragment_ detail = openBoughtTicket(activity, card);
        View remove = detail.getView().findViewById(R.id.view_ticket_detail_remove_discount_btn);
        // isShown needs the button and every ancestor to be visible.
        assertTrue(remove.isShown());
        tap(remove);
        idle();
        // The done button of the confirmation sheet confirms the removal.
        tap(detail.bottomSheet.findViewById(R.id.sheet_info_done_btn));
        await(() -> store.findTicketById(card) == null, "the card gone from the store");
        // The server's valid list is empty afterwards, so the removal reached the server as well
        // as the local store.
        assertEquals(0, http("GET", "user/ticket?state=valid", userToken, null).size());
    }

    @Test
    public void refundMarksTheTicketReturnedInTheStoreAndOnTheServer() throws Exception {
        signIn();
        String id = buyPasses(1, OffsetDateTime.now().minusHours(1)).get(0);
        MainActivity_ activity = start();
        TicketDetailFragment_ detail = openBoughtTicket(activity, id);
        // The refund row of the INFO tab opens the refund sheet.
        detail.currentSection = app.screens.TicketDetailFragment.Section.INFO;
        detail.showCurrentSection();
        idle();
        View refundRow = detail.getView().findViewById(R.id.view_ticket_info_refund);
        assertNotNull(refundRow);
        tap(refundRow);
        idle();
        assertNotNull(detail.bottomSheet);
        View refund = detail.bottomSheet.findViewById(R.id.sheet_ticket_refund_refund_btn);
        // The refund button stays disabled until the refund price has loaded.
        await(refund::isEnabled, "the refund price");
        tap(refund);
        // Stored tickets start at state 0, and the refund sets state 1 locally.
        await(() -> store.findTicketById(id).getState() == 1, "the stored ticket returned");
        JsonNode canceled = http("GET", "user/ticket?state=canceled", userToken, null);
        assertEquals(1, canceled.size());
        assertEquals(id, canceled.get(0).path("ticket").asText());
        // The server lists it as canceled with status "2".
        assertEquals("2", canceled.get(0).path("status").asText());
    }

    @Test
    public void scannedCardTextConnectsTheCard() throws Exception {
        signIn();
        MainActivity_ activity = start();
        TicketsFragment_ tickets = openTickets(activity);
        // The discounts button on the tickets screen opens the scanner.
        tap(tickets.getView().findViewById(R.id.frg_tickets_discounts));
        idle();
        assertTrue(top(activity) instanceof DiscountScannerFragment);
        DiscountScannerFragment scanner = (DiscountScannerFragment) top(activity);
        // "#UT", the card number, ";" and its expiry: the text the camera decodes from the card's QR code.
        scanner.scanResultHandler.handleScanResult("#UT1234567890;20991231");
        await(() -> {
            // The connected card is found as a stored ticket of type 7 whose verification code is
            // the number part of the scanned text.
            for (Ticket ticket : store.getValidTickets()) {
                if (ticket.getTicketType() == 7 && "1234567890".equals(ticket.getVerificationCode())) return true;
            }
            return false;
        }, "the connected card stored as a discount ticket");
        JsonNode valid = http("GET", "user/ticket?state=valid", userToken, null);
        // On the server the same card is listed as type 10, while the app stores it as ticketType
        // 7.
        assertEquals("10", valid.get(0).path("type").asText());

        // A text without the card prefix shows the error sheet and connects nothing.
        scanner.scanResultHandler.handleScanResult("not a card");
        String unreadable = activity.getString(R.string.scanner_bottom_sheet_discount_unreadable_title);
        await(() -> scanner.bottomSheet != null && scanner.bottomSheet.isShowing()
                && shows(scanner.bottomSheet.getWindow().getDecorView(), unreadable), "the error sheet");
        // The server still lists just the one card, so the bad text connected nothing.
        assertEquals(1, http("GET", "user/ticket?state=valid", userToken, null).size());
    }

    /**
     * Exact-text search over the whole view tree. contentEquals accepts any CharSequence, so
     * spanned text matches too.
     */
    private static boolean shows(android.view.View view, String text) {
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
