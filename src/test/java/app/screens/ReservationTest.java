package app.screens;

import static app.main.FreshProcess.idle;
import static app.main.FreshProcess.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.seat_plan.Coordinates;
import com.peltatec.oneticket.models.seat_plan.PlaceBitmap;
import com.peltatec.oneticket.models.seat_plan.SeatStatus;
import com.peltatec.oneticket.models.view_models.SeatPlanSchemaSvgViewModel;
import com.peltatec.oneticket.views.ReservationTrainView_;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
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
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.ticket.ui.StationInputView;
import com.peltatec.oneticket.adapters.views.StationRowView_;
import items.PathCardState;
import app.views.PngSeatPlanView;
import app.views.SvgSeatPlanView;
import cz.cendis.oneticket.R;
import stubserver.StubServer;

/** Reservations: seats chosen on a train's plan (SVG or PNG), a bicycle space, from the cart through the reservation summary. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    private StubServer server;
    private MainActivity_ activity;
    private TicketStoreHolder store;

    @Before
    public void freshProcessWithHome() throws Exception {
        server = FreshProcess.start();
        store = FreshProcess.notFirstRun();
    }

    private void startApp() {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppPreferences prefs = new AppPreferences(activity);
        waitFor(() -> !prefs.getCredentials().getOr("").isEmpty());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(condition.getAsBoolean());
    }

    private BaseTicketFragment top() {
        return FreshProcess.top(activity);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into a home field and taps the station row of the given name. */
    private static void pick(HomeFragment home, StationInputView field, String typed, String name) {
        field.requestInputFocus();
        field.inputField.setText(typed);
        idle();
        RecyclerView list = home.searchResultsList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            StationRowView_ row = find(list.getChildAt(i), StationRowView_.class);
            if (row != null && row.row.station.getName().equals(name)) {
                tap(row.rootView);
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** Searches Praha hl.n. to Beroun through the app: the express, whose seats and bicycle spaces are booked. */
    private Path expressPath() {
        HomeFragment home = (HomeFragment) top();
        pick(home, home.fromField, "praha", "Praha hl.n.");
        pick(home, home.toField, "ber", "Beroun");
        tap(home.bottomSheet.findViewById(R.id.sheet_time_selector_search_btn));
        idle();
        SearchResultsFragment results = (SearchResultsFragment) top();
        waitFor(() -> !results.adapter.loading);
        Path express = null;
        for (Object row : results.adapter.rows) {
            if (row instanceof PathCardState && ((PathCardState) row).path.getTrains().get(0).getLine().getReservationType().equals("optional")
                    && express == null) express = ((PathCardState) row).path;
        }
        assertNotNull(express);
        return express;
    }

    /** Opens the express's cart and holds its default seat. */
    private PathDetailFragment cartWithHeldSeat() {
        startApp();
        activity.navigator.showPathMap(expressPath(), 0, false, false);
        idle();
        PathDetailFragment cart = (PathDetailFragment) top();
        cart.reservationSwitch.setChecked(true);
        waitFor(() -> cart.cart.getSoftReservationCount() == 1);
        assertEquals(1, server.heldReservations().size());
        return cart;
    }

    /** The cart's edit link opens the reservation summary; its first train's seats button opens the seat plans. */
    private ReservationFragment2 openSeatPlans(PathDetailFragment cart) {
        tap(cart.reservationHint);
        idle();
        ReservationFragment summary = (ReservationFragment) top();
        tap(((ReservationTrainView_) summary.trainsContainer.getChildAt(0)).seatsLabel);
        idle();
        ReservationFragment2 seats = (ReservationFragment2) top();
        waitFor(() -> find(seats.seatContainer, SvgSeatPlanView.class) != null);
        return seats;
    }

    private static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The first-class option (after "without seats"): the stand-in sends its coach's plan as a PNG; a free seat on it is tapped. */
    private static void tapAFreeFirstClassSeat(ReservationFragment2 seats) {
        tap(seats.optionsContainer.getChildAt(1));
        idle();
        waitFor(() -> find(seats.seatContainer, PngSeatPlanView.class) != null);
        PngSeatPlanView plan = find(seats.seatContainer, PngSeatPlanView.class);
        Coordinates free = null;
        for (PlaceBitmap place : plan.getViewModel().getPlaces()) {
            if (free == null && place.getStatus() == SeatStatus.FREE) free = place.getCoordinates();
        }
        tapAt(plan, free.getLeft() + free.getWidth() / 2f, free.getTop() + free.getHeight() / 2f);
        assertEquals(1, seats.state.selectedSeats.size());
    }

    /** The summary's bikes button opens the bicycle screen, which prices one space and offers the train's option; Done holds it. */
    private void holdABicycleSpace(ReservationFragment summary, Train train) {
        tap(((ReservationTrainView_) summary.trainsContainer.getChildAt(0)).bikesLabel);
        idle();
        BikeReservationFragment bikes = (BikeReservationFragment) top();
        waitFor(() -> bikes.selectedOption != null && bikes.getPriceResponse() != null);
        tap(bikes.bottomBar.doneButton);
        waitFor(() -> summary.reservationCart.getBikeReservation(train) != null);
        assertTrue(server.heldReservations().containsValue("bicycle 1"));
    }

    /** Back from the seats to the cart, the terms ticked and Pay: the card gate, paid or not as the stand-in's outcome says. */
    private void payFromTheCart(PathDetailFragment cart) throws Exception {
        activity.onBackPressed();
        idle();
        assertTrue(top() == cart);
        // the cart's bicycle switch follows the bicycles the summary put in
        assertEquals(cart.cart.getBikesCount() > 0, cart.dogsOption.switchView.isChecked());
        tap(cart.termsCheckbox);
        tap(cart.summaryView.payButton);
        idle();
        waitFor(() -> top() instanceof PaymentGatewayFragment);
        FreshProcess.payAtTheGate((PaymentGatewayFragment) top());
    }

    @Test
    public void aSeatChosenOnTheSecondClassPlanAfterTheFirstClassOneIsHeldAndBoughtWithTheTicket() throws Exception {
        FreshProcess.storeBuyer(store);
        PathDetailFragment cart = cartWithHeldSeat();
        Train train = cart.cart.getPath().getTrains().get(0);
        String defaultSeat = server.heldReservations().values().iterator().next();

        // the held seat comes preselected; a seat is tapped on the first-class plan, then the second-class option (the last) is
        // chosen again: its plan opens with no seat chosen
        ReservationFragment2 seats = openSeatPlans(cart);
        assertEquals(1, seats.state.selectedSeats.size());
        tapAFreeFirstClassSeat(seats);
        tap(seats.optionsContainer.getChildAt(seats.optionsContainer.getChildCount() - 1));
        idle();
        waitFor(() -> find(seats.seatContainer, SvgSeatPlanView.class) != null);
        assertTrue(seats.state.selectedSeats.isEmpty());
        SvgSeatPlanView plan = find(seats.seatContainer, SvgSeatPlanView.class);
        Field regionsField = SeatPlanSchemaSvgViewModel.class.getDeclaredField("regions");
        regionsField.setAccessible(true);
        Map<String, RectF> regions = (Map<String, RectF>) regionsField.get(plan.getViewModel());
        waitFor(() -> !regions.isEmpty());
        Field canvasField = SeatPlanSchemaSvgViewModel.class.getDeclaredField("canvasBounds");
        canvasField.setAccessible(true);
        RectF canvas = (RectF) canvasField.get(plan.getViewModel());
        float scale = plan.getViewModel().getDrawableResizeCoefficient();

        // taps the seats of the plan until one is chosen
        List<RectF> bounds = new ArrayList<>(regions.values());
        Collections.reverse(bounds);
        for (RectF seat : bounds) {
            if (!seats.state.selectedSeats.isEmpty()) break;
            tapAt(plan, (seat.centerX() - canvas.left) * scale, (seat.centerY() - canvas.top) * scale);
        }
        assertEquals(1, seats.state.selectedSeats.size());
        tap(seats.sheet.doneButton);
        idle();

        // the summary swaps the default seat for the chosen one: the stand-in holds it and the cart shows it
        waitFor(() -> server.heldReservations().size() == 1 && server.heldReservations().values().iterator().next().startsWith("seat 2/")
                && !server.heldReservations().containsValue(defaultSeat));
        waitFor(() -> cart.cart.getPassengersSoftReservation(train) != null
                && server.heldReservations().containsKey(cart.cart.getPassengersSoftReservation(train).getReservationId()));
        assertEquals(1, cart.reservationContainer.getChildCount());

        // the cart is bought with the chosen seat
        String reservation = cart.cart.getPassengersSoftReservation(train).getReservationId();
        server.paymentOutcome = (paymentId, price, method) -> true;
        payFromTheCart(cart);
        waitFor(() -> store.getValidTickets().size() == 1 && store.getValidTickets().get(0).getState() == 0);
        String ticket = store.getValidTickets().get(0).getTicketId();
        waitFor(() -> com.peltatec.oneticket.models.Ticket.getQRFile(activity, ticket).exists());
        assertTrue(store.findTicketById(ticket).getReservationsJson().contains(reservation));
    }

    @Test
    public void aSeatTappedOnAFirstClassCoachsPngPlanIsHeldWithItsUpgradeAndABicycleAndAnUnpaidPaymentDropsThem() throws Exception {
        FreshProcess.storeBuyer(store);
        PathDetailFragment cart = cartWithHeldSeat();
        Train train = cart.cart.getPath().getTrains().get(0);
        ReservationFragment2 seats = openSeatPlans(cart);
        tapAFreeFirstClassSeat(seats);
        tap(seats.sheet.doneButton);
        idle();
        // the stand-in holds it, and the cart has it with the first-class upgrade
        waitFor(() -> cart.cart.getPassengersSoftReservation(train) != null
                && String.valueOf(server.heldReservations().get(cart.cart.getPassengersSoftReservation(train).getReservationId())).startsWith("seat 1/"));
        waitFor(() -> cart.cart.getTicketsSupplementSize() == 1);
        // a bicycle space on the summary's bicycle screen (the express needs one for a bicycle)
        holdABicycleSpace((ReservationFragment) top(), train);
        assertTrue(cart.cart.getBikeSoftReservation(train) != null && cart.cart.getBikesCount() == 1);

        // a payment left unpaid releases the seat and the bicycle space; back in the cart, the upgrade and the
        // bicycle are gone too, and Pay is on again
        payFromTheCart(cart);
        PaymentResultFragment result = (PaymentResultFragment) top();
        waitFor(() -> FreshProcess.spun(result) == PaymentResultFragment.ResultStatus.failed);
        waitFor(() -> server.heldReservations().isEmpty());
        activity.onBackPressed();
        idle();
        assertTrue(top() == cart);
        assertEquals(0, cart.cart.getTicketsSupplementSize());
        assertEquals(0, cart.cart.getBikesCount());
        assertTrue(!cart.dogsOption.switchView.isChecked() && cart.summaryView.payButton.isEnabled());
    }

    @Test
    public void theCartsBicycleSheetLeadsToTheReservationsWhereABicycleSpaceIsHeldAndBought() throws Exception {
        FreshProcess.storeBuyer(store);
        startApp();
        activity.navigator.showPathMap(expressPath(), 0, false, false);
        idle();
        PathDetailFragment cart = (PathDetailFragment) top();
        Train train = cart.cart.getPath().getTrains().get(0);
        // the express carries bicycles only with a reservation: the cart's bicycle sheet offers Bicycle spaces
        cart.dogsOption.switchView.setChecked(true);
        idle();
        tap(cart.bottomSheet.findViewById(R.id.sheet_bikes_goto_reservation));
        // with nothing held, the summary opens, where the bicycle space is held and no seat is
        idle();
        holdABicycleSpace((ReservationFragment) top(), train);
        assertNull(cart.cart.getPassengersSoftReservation(train));
        assertEquals(1, server.heldReservations().size());
        String bicycle = cart.cart.getBikeSoftReservation(train).getReservationId();

        server.paymentOutcome = (paymentId, price, method) -> true;
        payFromTheCart(cart);
        waitFor(() -> store.getValidTickets().size() == 1 && store.getValidTickets().get(0).getState() == 0);
        assertTrue(store.getValidTickets().get(0).getReservationsJson().contains(bicycle));
    }

    @Test
    public void theSeatScreensPreferenceStepNamesTheSeatingTypes() {
        ReservationFragment2 seats = openSeatPlans(cartWithHeldSeat());
        tap(seats.segmentTabs.segmentContainer.getChildAt(1));
        idle();
        View preference = seats.getView().findViewById(R.id.frg_seat_plan_by_preference_root);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) preference).getChildCount(); i++) {
            View row = ((ViewGroup) preference).getChildAt(i);
            if (row instanceof app.ticket.ui.CheckableOptionView) names.add(((app.ticket.ui.CheckableOptionView) row).nameView.getText().toString());
        }
        assertTrue(names.toString(), names.containsAll(List.of(activity.getString(R.string.seating_type_0), activity.getString(R.string.seating_type_1), activity.getString(R.string.seat_position_1))));
    }

    @Test
    public void aBicycleSpaceIsPricedAndHeldAndRemovingItReleasesIt() {
        PathDetailFragment cart = cartWithHeldSeat();
        Train train = cart.cart.getPath().getTrains().get(0);
        tap(cart.reservationHint);
        idle();
        ReservationFragment summary = (ReservationFragment) top();

        holdABicycleSpace(summary, train);
        assertTrue(summary.cart.getBikesSupplement().getPrice() > 0);
        assertEquals(summary.getBikesTotalPrice() + summary.supplementCart.getTotalPrice()
                        + summary.reservationCart.getPassengersReservation(train).getPrice() + summary.reservationCart.getBikeReservation(train).getPrice(),
                parsePrice(summary.totalPriceText.getText().toString()), 0.01);

        // on the summary opened again from the cart, the bikes button asks to replace it; confirming releases the held space
        // and the summary keeps the seat
        activity.onBackPressed();
        idle();
        tap(cart.reservationHint);
        idle();
        summary = (ReservationFragment) top();
        tap(((ReservationTrainView_) summary.trainsContainer.getChildAt(0)).bikesLabel);
        idle();
        tap(summary.bottomSheet.findViewById(R.id.sheet_info_done_btn));
        waitFor(() -> !server.heldReservations().containsValue("bicycle 1"));
        waitFor(() -> top() instanceof BikeReservationFragment);
        assertEquals(1, server.heldReservations().size());
        assertNull(summary.reservationCart.getBikeReservation(train));
        assertNotNull(summary.reservationCart.getPassengersReservation(train));
    }

    private static float parsePrice(String text) {
        return Float.parseFloat(text.replaceAll("[^0-9,.]", "").replace(',', '.'));
    }
}
