package app.screens;

import org.greenrobot.eventbus.Subscribe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.peltatec.btln_framework.views.Switch;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Asistence;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.ApiServices;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import com.peltatec.oneticket.utils.ResultCallback;
import com.peltatec.oneticket.views.AmountControlView_;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;
import app.data.RateCache;
import app.data.RetrofitFactory;
import app.events.ErrorEvent;
import app.events.PathSelectedEvent;
import app.events.ReservationChangedEvent;
import app.network.DelegatingListener;
import app.network.RequestManagerImpl;
import app.row.PassengerRowView;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.sheets.PassengerSelectionView;
import app.sheets.PassengersSheet;
import app.sheets.QuantityChangeListener;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.ticket.ui.AmountStepper;
import app.ticket.ui.PaymentFooterBar;
import app.tracking.SharedTracking;
import app.tracking.TrackingEvents;
import app.ui.CheckboxUtils;
import app.ui.pathdetail.BikeSupplementSection;
import app.ui.pathdetail.DogSupplementSection;
import app.ui.pathdetail.ReturnPathSection;
import app.sheets.AmountClickListener;
import cz.cendis.oneticket.R;
import items.FareItem;
import widgets.IconTextValueWidgetView;

/**
 * The cart of one connection: class, passengers and fares, return path, dog and bike supplements,
 * seat reservations, assistance, buyer details and the total price. PathDetailFragment2 binds its
 * views and arguments; buying goes through PaymentHelper.
 */
public abstract class PathDetailFragment extends BaseAuthFragment {
    public static final int DEFAULT_INDEX = 0;

    /**
     * What a change asks to cancel before it is applied (confirmCancelReservations).
     */
    public enum CancelItem {
        seats, dogs, bikes
    }

    /**
     * Listener of the passengers sheet: its chosen quantities go back to this screen.
     */
    public static final class BookingCallback implements PassengerSelectionView.SelectionListener {
        public final PathDetailFragment fragment;

        public BookingCallback(PathDetailFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Ticket totals already priced, by the request that priced them.
     */
    public static final class PriceCache {
        public final HashMap<String, Float> entries = new HashMap<>();
    }

    // arguments and state
    public AppPreferences preferences;
    public Path path;
    public Path returnPath;
    public boolean openTicket;
    public boolean networkTicket;
    public int selectedClass;
    public int travelClass = 2;
    public Navigator.FlowType supplementMode;
    public ArrayList softReservations;
    public String ticketId;
    public int sellerPassengersCount;
    public int networkDurationDays = 7;
    public Float networkPriceLimit;
    public Long selectedTimestamp;
    public Cart cart;
    public Asistence assistance;
    public Float initialTicketsTotal;
    public final PriceCache priceCache = new PriceCache();
    public Calendar calendar = Calendar.getInstance();

    // services, under the names the binding half uses
    public RetrofitFactory retrofitFactory;
    public RequestManagerImpl requestManager;
    public TicketStoreHolder ticketStore;
    public AppNavigator navigator;
    public SharedTracking tracking;
    public PaymentHelperImpl purchaseController;
    public ApiServices reservationManager;
    public AppCodeListCache dataLoader;
    public RateCache networkPriceProvider;
    public AppTranslationLoader fareLoader;

    // views
    public View backButton;
    public TextView titleText;
    public ViewGroup pathSummaryContainer;
    public ViewGroup reservationContainer;
    public ViewGroup supplementContainer;
    public View supplementSection;
    public Switch reservationSwitch;
    public TextView bicycleReservationHint;
    public TextView reservationHint;
    public ViewGroup ticketsContainer;
    public ViewGroup pricesContainer;
    public ViewGroup extrasSection;
    public TextView countLabel;
    public AmountStepper reservationCounter;
    public PaymentFooterBar summaryView;
    public TextView validityText;
    public TextView classOneOption;
    public TextView classTwoOption;
    public ViewGroup priceHeader;
    public TextView dateText;
    public View reservationNotice;
    public TextView durationOneOption;
    public TextView durationTwoOption;
    public TextView durationThreeOption;
    public TextView customerName;
    public TextView customerDetail;
    public TextView termsCheckbox;
    public ScrollView scrollView;
    public ViewGroup seatSection;
    public ViewGroup dateSection;
    public ViewGroup extraSection;
    public ViewGroup passengerSection;
    public TextView startDateText;
    public TextView startTimeText;
    public TextView endDateText;
    public TextView endTimeText;
    public View validitySection;
    public View networkBanner;
    public View dividerView;
    public DogSupplementSection seatsOption;
    public BikeSupplementSection dogsOption;
    public ReturnPathSection bikesOption;
    public IconTextValueWidgetView supplementsOption;

    @Override
    public TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.travelPathDetail;
    }

    @Override
    public void initApiService() {
        sessionManager = retrofitFactory;
        dialogHelper = requestManager;
        dataStore = ticketStore;
        settings = navigator;
        purchaseManager = tracking;
        rootView = backButton;
        super.initApiService();
        customer = dataStore.getCustomer();
        if (cart == null) {
            cart = new Cart().setPath(path).setReturnPath(returnPath).setOneDirection(returnPath == null).setOpen(openTicket);
            if (sellerPassengersCount > 0) {
                cart.putTicket(ApiService.FareType.GENERAL, sellerPassengersCount);
            } else {
                selectDefaultFare();
            }
        }
        // the assistance screen edits this request in place
        if (assistance == null) {
            assistance = new Asistence();
        }
        titleText.setText(path.getStartStationName() + " - " + path.getFinishStationName());
        validityText.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(path.getStartTime()));
        dateText.setText(DateFormat.getDateInstance().format(calendar.getTimeInMillis()));

        seatsOption.controller = this;
        seatsOption.changeCallback = new PathDetailCallback(this, 2);
        dogsOption.controller = this;
        dogsOption.reservationUpdater = reservationManager;
        dogsOption.changeCallback = new PathDetailCallback(this, 2);
        dogsOption.resultCallback = new PathDetailCallback(this, 3);
        bikesOption.controller = this;
        bikesOption.stationLookup = dataStore;
        bikesOption.searchNavigator = navigator;
        bikesOption.setOnChangeSwitchState(new PathDetailCallback(this, 1));

        summaryView.payClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPaymentSecured(false);
            }
        };
        summaryView.googlePayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPaymentSecured(true);
            }
        };
        summaryView.setCart(cart);
        networkBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOneDayTicketPromo();
            }
        });
        CheckboxUtils.setupCheckbox(R.drawable.ico_24_checkbox_on, R.drawable.ico_24_empty, termsCheckbox, preferences.getTermsAgree().getOr(Boolean.FALSE), new PathDetailCallback(this, 2));
        networkBanner.setVisibility(View.GONE);
        validitySection.setVisibility(cart.isOpen() ? View.VISIBLE : View.GONE);
        passengerSection.setVisibility(networkTicket ? View.VISIBLE : View.GONE);
        extraSection.setVisibility(networkTicket ? View.VISIBLE : View.GONE);

        updateCustomer();
        updateClassOptions();
        updateDurationOptions();
        updateTicketRows();
        updateReservationOption();
        updateReservationSection();
        updateSupplementOptions();
        updatePrices();
    }

    @Override
    public void onBackToTop() {
        super.onBackToTop();
        customer = dataStore.getCustomer();
        updateCustomer();
        // the reservation summary puts the bicycles it holds spaces for into the cart
        updateSupplementOptions();
    }

    /**
     * Buyer name and e-mail, or a prompt while they are missing.
     */
    public final void updateCustomer() {
        if (customer == null || customer.getEmail() == null) {
            customerName.setText(R.string.travel_path_detail_user_hint);
            customerDetail.setText("");
        } else {
            customerName.setText(customer.getFullName());
            customerDetail.setText(customer.getEmail());
        }
    }

    @Override
    public boolean canProceed(boolean googlePay) {
        if (cart.getTicketsTotalPrice() == null) {
            updatePrices();
            return false;
        }
        // The form asks for the birth date only for a network ticket (showPassengerSummary's hasBirth).
        if (customer == null || customer.isNotComplete(!networkTicket, cart.getOverAllTotalPrice())) {
            navigator.showPassengerSummary(networkTicket, cart.getTicketsTotalPrice());
            return false;
        }
        if (!preferences.getTermsAgree().getOr(Boolean.FALSE)) {
            CheckboxUtils.setWarningIcon(termsCheckbox);
            scrollView.fullScroll(View.FOCUS_DOWN);
            termsCheckbox.setTextColorRes(R.color.btln_xRed);
            return false;
        }
        return true;
    }

    /**
     * The result screen releases the cart's soft reservations when the payment fails.
     */
    @Override
    public void showPaymentResult() {
        navigator.showReservationDetails(cart.getReservationCart());
    }

    /**
     * Starts the purchase.
     */
    @Override
    public void onProceed(boolean googlePay) {
        purchaseController.createTicket(cart, travelClass, googlePay, customer.getReceipt());
    }

    @Subscribe
    public void onReservationChanged(ReservationChangedEvent event) {
        if (event.cart != null) {
            cart.setReservationCart(event.cart);
            updateReservations();
        }
    }

    /**
     * A payment not made leaves its ticket unpaid: the ids of the supplements added to that ticket
     * go with it, as its reservations are released, so paying again orders the new ticket's alone;
     * so do the per-train supplements (class upgrades) priced for those reservations, and the
     * bicycles whose mandatory reservations are released (the result screen still releases them
     * from the reservation cart, which is left as it is here).
     */
    @Subscribe
    public void onPaymentChangeStatus(ErrorEvent event) {
        if (!event.success) {
            cart.getSupplementsIds().clear();
            cart.deleteAllSupplements();
            for (Train train : cart.getPathsTrains()) {
                if (cart.getBikeSoftReservation(train) != null && !ApiService.BikeCompartments.isOptionally(train.getLine().getBicycle())) {
                    cart.putBikesSupplement(0, null, null);
                }
            }
        }
    }

    /**
     * The connection tapped in the return search (PathCardView) is the cart's return path: the
     * trip becomes two-way and is priced again, which redraws the return section.
     */
    @Subscribe
    public void onPathSelected(PathSelectedEvent event) {
        cart.setReturnPath(event.path).setOneDirection(false);
        updatePrices();
    }

    public final int getPassengersCount() {
        return cart.getPassengersCount();
    }

    public final void selectDefaultFare() {
        cart.putTicket(ApiService.FareType.GENERAL, 1);
    }

    public final boolean hasMissingBikeReservation() {
        return cart.getBikesCount() > 0 && !cart.hasAllMandatoryBikeReservation();
    }

    public final void updateClassOptions() {
        classOneOption.setSelected(travelClass == 1);
        classTwoOption.setSelected(travelClass != 1);
    }

    public final void updateDurationOptions() {
        durationOneOption.setSelected(networkDurationDays == 7);
        durationTwoOption.setSelected(networkDurationDays == 30);
        durationThreeOption.setSelected(networkDurationDays == 90);
    }

    /**
     * One row a fare with its quantity, and the passenger count.
     */
    public final void updateTicketRows() {
        ticketsContainer.removeAllViews();
        for (Map.Entry<Integer, Integer> ticket : cart.getTickets().entrySet()) {
            if (ticket.getValue() > 0) {
                TextView row = new TextView(getContext());
                row.setText(ticket.getValue() + "\u00d7 " + fareLoader.localizedName(ApiService.FareType.class, ticket.getKey(), "?"));
                ticketsContainer.addView(row);
            }
        }
        countLabel.setText(String.valueOf(getPassengersCount()));
        classOneOption.setSelected(travelClass == 1);
    }

    /**
     * Prices the tickets (POST price?method=priceBySearchId); a total already priced is taken from
     * priceCache.
     */
    public final void updatePrices() {
        final boolean oneDirection = cart.isOneDirection();
        final String key = travelClass + "/" + oneDirection + "/" + cart.getTickets();
        Float cached = priceCache.entries.get(key);
        if (cached != null) {
            PriceResponse response = new PriceResponse();
            response.setPrice(cached);
            new CartCallback(this, 0).onSuccess(0, response);
            return;
        }
        cart.setTicketsTotalPrice(null);
        summaryView.setCart(cart);
        long when = cart.isOpen() ? calendar.getTimeInMillis() : path.getStartTime().getTime();
        DelegatingListener<PriceResponse> listener = new DelegatingListener<>();
        listener.successListener = new DelegatingListener.SuccessListener<PriceResponse>() {
            @Override
            public void onSuccess(int code, PriceResponse response) {
                priceCache.entries.put(key, response.getPrice());
                new CartCallback(PathDetailFragment.this, 0).onSuccess(code, response);
            }
        };
        listener.errorListener = new PathDetailCallback(this, 2);
        listener.failureListener = new ReservationCallback(this, 1);
        dialogHelper.enqueue(apiService.price(ApiService.PRICING_METHOD_BY_PATH_ID,
                PricingParams.commonInstance(path.getPathId(), when, cart.getTickets(), travelClass, oneDirection)), listener);
    }

    /**
     * A day pass of the chosen class cheaper than these tickets is offered in the banner.
     */
    public final void showNetworkBannerIfEligible() {
        Double rate = networkPriceProvider.getRate(travelClass, 1, path.getStartTime().getTime());
        Float total = cart.getTicketsTotalPrice();
        // The promo sheet's "do not show again" box turns the banner off.
        boolean enabled = preferences.getSharedPreferences().getBoolean("enableOneDayNetworkTicketBanner", true);
        networkBanner.setVisibility(enabled && rate != null && total != null && rate < total ? View.VISIBLE : View.GONE);
    }

    /**
     * The day pass offer of the banner: the pass's price card and a "do not show again" box; OK
     * opens the day pass's date picker (CartCallback 4), cancel closes it.
     */
    public final void showOneDayTicketPromo() {
        app.sheets.OneDayTicketPromoSheet sheet = new app.sheets.OneDayTicketPromoSheet(getContext());
        sheet.onFinishInflate();
        sheet.confirmation = (com.peltatec.oneticket.utils.ResultCallback) new CartCallback(this, 4);
        sheet.ticketView.bind(new items.CalendarItem(travelClass, calendar));
        showBottomSheet(sheet);
    }

    /**
     * Prices the supplements already chosen again (passengers, class or direction changed), then
     * redraws the sections. Like the supplement sheets, it prices one leg, on the path's own
     * distance: that price stands for each leg, as the order prices each on its own.
     */
    public final void updateSupplements() {
        if (cart.getDogsCount() > 0) {
            DelegatingListener<PriceResponse> listener = new DelegatingListener<>();
            listener.successListener = new DogsSupplementCallback(this, cart.getDogsCount(), !cart.isOneDirection());
            listener.errorListener = new PathDetailCallback(this, 2);
            dialogHelper.enqueue(apiService.price(ApiService.PRICING_METHOD_SUPPLEMENT,
                    new PricingParams.Dogs().setDistance(cart.getPath().getDistance()).setQuantity(cart.getDogsCount())), listener);
        }
        if (cart.getBikesCount() > 0) {
            requestSupplementPrice(cart.getBikesCount());
        }
        summaryView.updateCart(cart, hasMissingBikeReservation());
        updateSupplementOptions();
    }

    /**
     * Prices the bike supplement for the given number of bikes, one leg as updateSupplements does.
     */
    public final void requestSupplementPrice(int amount) {
        DelegatingListener<PriceResponse> listener = new DelegatingListener<>();
        listener.successListener = new BikesSupplementCallback(this, amount, !cart.isOneDirection());
        listener.errorListener = new PathDetailCallback(this, 2);
        dialogHelper.enqueue(apiService.price(ApiService.PRICING_METHOD_SUPPLEMENT,
                new PricingParams.Bikes().setDistance(cart.getPath().getDistance()).setQuantity(amount)), listener);
    }

    public final void updateSupplementOptions() {
        seatsOption.cart = cart;
        seatsOption.travelClass = selectedClass;
        seatsOption.updateSupplements(false);
        dogsOption.cart = cart;
        dogsOption.travelClass = selectedClass;
        dogsOption.updateSupplements(false);
        bikesOption.cart = cart;
        bikesOption.textColor = selectedClass;
        bikesOption.searchTag = ticketId;
        bikesOption.populateReturnPath(false);
        bicycleReservationHint.setVisibility(hasMissingBikeReservation() ? View.VISIBLE : View.GONE);
    }

    /**
     * First-class supplements per train.
     */
    public final void updateSupplementRows() {
        supplementSection.setVisibility(cart.getTicketsSupplementSize() > 0 ? View.VISIBLE : View.GONE);
        summaryView.updateCart(cart, hasMissingBikeReservation());
    }

    /**
     * Seats can be reserved on a ticket for given trains, not on an open one.
     */
    public final void updateReservationOption() {
        seatSection.setVisibility(cart.isOpen() ? View.GONE : View.VISIBLE);
    }

    public final void updateReservations() {
        updateReservationSection();
        summaryView.updateCart(cart, hasMissingBikeReservation());
    }

    /**
     * One row a train with a seat reservation; tapping it releases that reservation.
     */
    public final void updateReservationSection() {
        reservationContainer.removeAllViews();
        boolean reserved = false;
        if (cart.getReservationCart() != null) {
            for (Train train : cart.getPathsTrains()) {
                if (cart.getPassengersSoftReservation(train) != null) {
                    reserved = true;
                    TextView row = new TextView(getContext());
                    row.setText(train.getLine().getName());
                    row.setOnClickListener(new ReservationClickListener(this, train, cart.getPassengersSoftReservation(train)));
                    reservationContainer.addView(row);
                }
            }
        }
        reservationSwitch.setCheckedWithoutCheckedEvent(reserved);
        reservationHint.setVisibility(reserved ? View.VISIBLE : View.GONE);
    }

    public final void setReservationEnabled(boolean enabled) {
        if (enabled && cart.getSoftReservationCount() > 0) {
            // the edit link of held reservations opens their summary
            navigator.showReservations(cart, getPassengersCount(), travelClass);
        } else if (enabled) {
            reservationManager.searchDefaultReservations(cart.getPathsTrains(), getPassengersCount(), cart.getBikesCount(), false, new ReservationCallback(this, 0));
        } else {
            confirmCancelReservations(false, new ReservationCallback(this, 1), CancelItem.seats);
        }
    }

    /**
     * Runs callback once the items the change would drop are cancelled: at once when the cart
     * holds none of them or when noQuestion is set, else after the user confirms.
     */
    public final void confirmCancelReservations(boolean noQuestion, final ResultCallback callback, final CancelItem... items) {
        boolean any = false;
        for (CancelItem item : items) {
            any |= item == CancelItem.seats && cart.getReservationCart() != null && cart.getSoftReservationCount() > 0;
            any |= item == CancelItem.dogs && cart.getDogsSupplement() != null;
            any |= item == CancelItem.bikes && cart.getBikesSupplement() != null;
        }
        if (!any || noQuestion) {
            cancelItems(items);
            callback.onResult(Boolean.TRUE);
            return;
        }
        InfoSheetView sheet = InfoSheet.create(getContext());
        showBottomSheet(sheet);
        sheet.showWithDoneButton(R.string.travel_path_detail_cancel_title, R.drawable.ico_24_warning, R.string.travel_path_detail_cancel_hint, R.string.gen_cancel, R.string.gen_ok, "cancel", new InfoSheetView.InfoSheetCallback() {
            @Override
            public void onDone() {
                dismissBottomSheet();
                cancelItems(items);
                callback.onResult(Boolean.TRUE);
            }

            @Override
            public void onCancel() {
                dismissBottomSheet();
            }
        });
    }

    public final void cancelItems(CancelItem... items) {
        for (CancelItem item : items) {
            if (item == CancelItem.seats && cart.getReservationCart() != null) {
                reservationManager.removeCartReservations(cart);
                cart.setReservationCart(new ReservationCart());
                updateReservationSection();
            } else if (item == CancelItem.dogs) {
                cart.deleteDogsSupplement();
            } else if (item == CancelItem.bikes) {
                cart.deleteBikesSupplement();
            }
        }
    }

    public final void showFaresDialog() {
        openPassengersSheet();
    }

    public final void onFareToggleClicked() {
        openPassengersSheet();
    }

    /**
     * The fares, in their order, each with a stepper set to the cart's quantity.
     */
    public final void openPassengersSheet() {
        PassengersSheet sheet = new PassengersSheet(getContext());
        sheet.onFinishInflate();
        sheet.listener = new BookingCallback(this);
        List<ApiService.FareType.Item> fares = new ArrayList<>(dataLoader.get(ApiService.FareType.class).data);
        Collections.sort(fares, Comparator.comparingInt(new FareOrderComparator()));
        for (ApiService.FareType.Item fare : fares) {
            FareItem item = new FareItem();
            item.type = fare.id;
            item.quantity = cart.getTicketQuantity(fare.id);
            PassengerRowView row = new PassengerRowView(getContext());
            row.onFinishInflate();
            row.bindData(item);
            AmountControlView_ stepper = new AmountControlView_(getContext());
            stepper.onFinishInflate();
            stepper.setAmount(item.quantity);
            stepper.listener = new QuantityChangeListener(sheet, row, fare.id);
            row.clickListener = new AmountClickListener(sheet, fare.id, stepper);
            sheet.quantities.put(fare.id, item.quantity);
            sheet.quantityViews.put(fare.id, row);
            sheet.items.add(stepper);
            sheet.container.addView(row);
            sheet.container.addView(stepper);
        }
        sheet.updateState();
        showBottomSheet(sheet);
    }

    /**
     * An open ticket (any train of the day) or a ticket for the given trains.
     */
    public final void onToggle(boolean open) {
        cart.setOpen(open);
        validitySection.setVisibility(open ? View.VISIBLE : View.GONE);
        updateReservationOption();
        priceCache.entries.clear();
        updatePrices();
    }
}
