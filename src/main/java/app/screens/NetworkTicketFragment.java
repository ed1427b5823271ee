/*
 * Lets the user order a network pass with travel class 1 or 2, a validity of 1, 7, 30, 90, 180 or
 * 365 days, and a start date. The fields travelClass, durationDays, validFrom and totalPrice are
 * shared by every step. refreshPrice sets totalPrice from a local rate cache or a price request.
 * canProceed checks price, date, customer data and terms in that order. onProceed expects a price
 * and a date to be set; it builds the ticket request and enqueues it through the payment
 * controller.
 */
package app.screens;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.NewTicketParams;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.models.Customer;
import com.peltatec.oneticket.models.Receipt;
import com.peltatec.oneticket.utils.DimensionUtils;
import com.peltatec.oneticket.utils.NewTicketFinishCallback;
import com.peltatec.oneticket.utils.NewTicketCallback2;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import app.main.CallbackAdapter;
import cz.cendis.oneticket.R;
import items.FareItem;
import app.row.PassengerRowView;
import app.network.DelegatingListener;
import app.network.RequestManager;
import app.data.RateCache;
import app.storage.AppPreferences;
import app.tracking.TrackingEvents;
import app.ticket.ui.PaymentFooterBar;
import logging.ErrorLogger;
import retrofit2.Call;
import widgets.ActionClickListener;
import app.util.DateUtils2;
import app.ui.CheckboxUtils;
import app.ui.StringUtils;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class NetworkTicketFragment extends BaseAuthFragment {

    public static final int STATE_NONE = 0;

    public TextView firstClassView;
    public TextView secondClassView;
    public PaymentFooterBar priceView;
    public TextView termsView;
    public ScrollView scrollView;

    public TextView oneDayView;
    public TextView sevenDaysView;
    public TextView thirtyDaysView;
    public TextView ninetyDaysView;
    public TextView sixMonthView;
    public TextView yearView;

    public TextView dateView;

    public TextView detailsView;
    public TextView nameView;

    public View contentView;
    public ViewGroup container;

    public AppPreferences termsAccepted;
    public RateCache priceCache;
    public PaymentHelperImpl ticketController;

    /**
     * The selected class, 1 or 2. It goes into the price lookup, the cache key and the request,
     * where it is sent as text, so 2 becomes "2".
     */
    public int travelClass = 2;
    /**
     * Days of validity. Only 1, 7, 30, 90, 180 and 365 have a button, and this value picks the
     * icon, the price and the pass type code in onProceed.
     */
    public int durationDays = 7;
    /**
     * Null means no price is known yet. refreshPrice clears it before each lookup and sets it only
     * on a cache hit or a successful reply, and canProceed refuses to go on while it is null.
     */
    public Float totalPrice = null;
    /**
     * Display format for the customer's birth date in the details text, such as 5.03.1990. The
     * request uses its own yyyy-MM-dd format.
     */
    public final SimpleDateFormat birthFormat = new SimpleDateFormat("d.MM.yyyy", Locale.US);
    /**
     * Maps fare id to passenger count. initApiService puts one passenger of fare 1, and only the
     * passenger rows are built from this map.
     */
    public final HashMap<Integer, Integer> passengerCounts = new HashMap<>();


    @Override
    public final View getRootView() {
        return contentView;
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.ticketDetail;
    }

    /**
     * Rebuilds the passenger rows from scratch. Fare ids are sorted ascending, ids with a missing
     * or non-positive count are skipped, and each row gets a locked item with empty price text.
     * For counts {1=1} this yields one locked row of fare 1 with quantity 1. The footer total is
     * set again at the end.
     */
    public final void updatePassengerRows() {

        container.removeAllViews();
        final ArrayList<Integer> ticketTypes = new ArrayList<>(passengerCounts.keySet());
        Collections.sort(ticketTypes);
        for (Integer fareId : ticketTypes) {

            Integer qty = passengerCounts.get(fareId);
            int quantity = qty == null ? 0 : qty;
            if (quantity <= 0) continue;

            final PassengerRowView row = new PassengerRowView(getContext());
            // The framework calls onFinishInflate only for views inflated from layout XML, so a
            // row built in code has it called here before bindData.
            row.onFinishInflate();
            container.addView(row);
            final FareItem order = new FareItem();
            order.priceText = "";
            order.type = fareId;
            order.locked = true;
            order.quantity = quantity;
            row.bindData(order);
        }

        priceView.setTotalPrice(totalPrice);
    }

    public final void updateTravelClassIcons() {
        firstClassView.setCompoundDrawablesWithIntrinsicBounds(
                travelClass == 1 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
        secondClassView.setCompoundDrawablesWithIntrinsicBounds(
                travelClass == 2 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
    }

    /**
     * Each of the six options shows the on icon only when durationDays equals its day count, so at
     * most one is on; a value outside the six leaves all of them off.
     */
    public final void updateDurationIcons() {
        oneDayView.setCompoundDrawablesWithIntrinsicBounds(
                durationDays == 1 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
        sevenDaysView.setCompoundDrawablesWithIntrinsicBounds(
                durationDays == 7 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
        thirtyDaysView.setCompoundDrawablesWithIntrinsicBounds(
                durationDays == 30 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
        ninetyDaysView.setCompoundDrawablesWithIntrinsicBounds(
                durationDays == 90 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
        sixMonthView.setCompoundDrawablesWithIntrinsicBounds(
                durationDays == 180 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
        yearView.setCompoundDrawablesWithIntrinsicBounds(
                durationDays == 365 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
    }

    public final void updateDateText() {
        if (validFrom != null) {
            dateView.setText(DateFormat.getDateInstance().format(validFrom.getTimeInMillis()));
        } else {
            dateView.setText("");
        }
    }

    /**
     * Order matters here. Fields and defaults are set before any view is drawn from them, the
     * first price is requested before the start date is defaulted, and the date is set last so
     * updateDateText sees it.
     */
    @Override
    public final void initApiService() {
        super.initApiService();

        // init deps ------------------------------------------------------------------------------------------------

        getActivity();
        travelClass = 2; // 2. trida
        customer = dataStore.getCustomer();
        passengerCounts.put(1, 1);
        // The one-day pass is the default only when it is available; otherwise 7 is used without
        // checking its own availability.
        durationDays = DimensionUtils.isDurationAvailable(1) ? 1 : 7;

        // init views -----------------------------------------------------------------------------------------------

        updatePassengerRows();
        updateTravelClassIcons();
        updateUserInfo();

        priceView.setTotalPrice(totalPrice);
        priceView.payClickListener = new ActionClickListener(this, 5);
        priceView.googlePayClickListener = new PriceDetailAction(this, 0);
        priceView.repeatClickListener = new SwitchClickListener(this, 0);
        // The checkbox starts from the stored terms agreement, or false when nothing is stored.
        CheckboxUtils.setupCheckbox(R.drawable.ico_24_checkbox_on, R.drawable.ico_24_empty, termsView,
                termsAccepted.getTermsAgree().getOr(Boolean.FALSE), new CallbackAdapter(this, 4));

        // On a first visit validFrom is still null here, so this lookup uses the current time as
        // its start.
        refreshPrice();

        // validity days --------------------------------------------------------------------------------------------

        setupDurationOption(1, oneDayView);
        setupDurationOption(7, sevenDaysView);
        setupDurationOption(30, thirtyDaysView);
        setupDurationOption(90, ninetyDaysView);
        setupDurationOption(180, sixMonthView);
        setupDurationOption(365, yearView);

        // default date ---------------------------------------------------------------------------------------------

        if (validFrom == null) {
            validFrom = Calendar.getInstance();
        }

        DateUtils2.clearTime(validFrom);
        updateDurationIcons();
        updateDateText();
    }

    @Override
    public final void onBackToTop() {
        super.onBackToTop();
        updateUserInfo();
    }

    /**
     * Checks run in a fixed order, and the first one that fails takes its remedy and returns
     * false. A missing price restarts the lookup, a missing date opens the picker, incomplete
     * customer data opens the passenger summary, and unaccepted terms are marked red and scrolled
     * into view.
     */
    @Override
    public final boolean canProceed(boolean forceTrack) {
        if (totalPrice == null) {
            refreshPrice();
            return false;
        } else if (validFrom == null) {
            showDatePicker(true);
            return false;
        } else if (dataStore.getCustomer().isNotComplete(false, totalPrice)) {
            settings.showPassengerSummary(true, totalPrice);
            return false;
        } else if (!termsAccepted.getTermsAgree().getOr(Boolean.FALSE)) {
            CheckboxUtils.setWarningIcon(termsView);
            scrollView.fullScroll(View.FOCUS_DOWN);
            termsView.setTextColorRes(R.color.btln_xRed);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Expects totalPrice and validFrom to be set, as canProceed ensures; a null totalPrice would
     * throw when unboxed into price.
     */
    @Override
    public void onProceed(boolean forceProduction) {

        final Calendar validTo = Calendar.getInstance();
        validTo.setTimeInMillis(validFrom.getTimeInMillis());
        validTo.add(Calendar.DAY_OF_YEAR, durationDays - 1);
        validTo.set(Calendar.HOUR_OF_DAY, 23);
        validTo.set(Calendar.MINUTE, 59);
        validTo.set(Calendar.SECOND, 59);
        validTo.set(Calendar.MILLISECOND, 99);

        final float price = totalPrice;
        final String passType;
        // Pass type code by duration: 1 day gives "15", 30 gives "2", 90 gives "3", 180 gives "4"
        // and 365 gives "5", while 7 or any other value falls to "1".
        switch (durationDays) {
            case 1:
                passType = "15";
                break;
            case 30:
                passType = "2";
                break;
            case 90:
                passType = "3";
                break;
            case 180:
                passType = "4";
                break;
            case 365:
                passType = "5";
                break;
            default:
                passType = "1";
                break;
        }
        final int ticketClass = travelClass;
        final Calendar ticketDate = validFrom;
        final Receipt receipt = customer.getReceipt();

        // tracking -------------------------------------------------------------------------------------------------

        TrackingEvents.Order trackingOrder = new TrackingEvents.Order();
        ticketController.paymentParams = trackingOrder;
        trackingOrder.itemType = 4;
        TrackingEvents.OrderItem trackingItem = new TrackingEvents.OrderItem();
        trackingItem.quantity = 1;
        trackingItem.itemId = "1";
        trackingOrder.addItem(trackingItem);

        // request --------------------------------------------------------------------------------------------------

        final Customer buyer = ticketController.storage.getCustomer();
        // The request's birth date uses yyyy-MM-dd, unlike the d.MM.yyyy display format in
        // birthFormat.
        Format birthDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        NewTicketParams.Network network = (NewTicketParams.Network) new NewTicketParams.Network()
                .setPasstype(passType)
                .setValidFrom(ticketDate.getTimeInMillis())
                .setReceipt(receipt)
                .setTravelClass("" + ticketClass)
                .setPrice(price)
                .setType("6");
        NewTicketParams.Passengers passengers = new NewTicketParams.Passengers();
        passengers.setFirstPassenger(new NewTicketParams.FirstPassenger()
                .setName(buyer.getFirstName())
                .setSurname(buyer.getLastName())
                .setEmail(buyer.getEmail())
                .setBirthdate(birthDateFormat.format(buyer.getBirth())));
        // A single fare "1" with quantity 1 is sent, whatever passengerCounts holds.
        passengers.addFare(new NewTicketParams.Fare().setFare("1").setQuantity(1));
        network.setPassengers(passengers);

        // The call is enqueued on the controller's executor. Success is handled with the same
        // price and buyer used to build the request, plus forceProduction, and errors go to the
        // controller's error adapter.
        Call newTicketCall = ticketController.api.newTicket(network);
        RequestManager requestManager = ticketController.executor;
        DelegatingListener listener = new DelegatingListener<>();
        listener.finishListener = new NewTicketFinishCallback(ticketController, 0);
        listener.successListener = new NewTicketCallback2(ticketController, price, buyer, forceProduction);
        listener.errorListener = new CallbackAdapter(ticketController, 9);
        requestManager.enqueue(newTicketCall, listener);
    }

    /**
     * Opens a date picker on the chosen start date, or on today when none is set. The pick is
     * handled by CalendarDateListener with the tracking flag and lastClickOnGPay. Nothing opens
     * while the fragment has no context.
     */
    public final void showDatePicker(boolean tracking) {
        Calendar today = validFrom;
        if (today == null) {
            today = Calendar.getInstance();
            DateUtils2.clearTime(today);
        }
        if (getContext() == null) return;

        DatePickerDialog datePicker = new DatePickerDialog(getContext(), new CalendarDateListener(this, today, tracking, lastClickOnGPay),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        TextView titleView = new TextView(getContext());
        titleView.setText(R.string.travel_path_detail_valid_from_title);
        datePicker.setCustomTitle(titleView);
        // The minimum is one second before now, so the earliest day offered is today.
        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);
        datePicker.show();
    }

    /**
     * Labels, hides and wires one duration button. 365 uses the fixed year string; other counts
     * use the plural form, so 30 picks the plural matching 30 with 30 filled in. An unavailable
     * duration is hidden but still keeps its click handler.
     */
    public final void setupDurationOption(int days, TextView optionView) {
        if (days == 365) {
            optionView.setText(getString(R.string.network_ticket_duration_year));
        } else {
            optionView.setText(getResources().getQuantityString(R.plurals.network_ticket_duration2, days, days));
        }

        optionView.setVisibility(DimensionUtils.isDurationAvailable(days) ? View.VISIBLE : View.GONE);
        optionView.setOnClickListener(
                v -> {
                    durationDays = days;
                    updateDurationIcons();
                    refreshPrice();
                });
    }

    /**
     * Clears the price first so the footer and canProceed treat it as unknown, then looks up the
     * rate for class, days and start time in milliseconds. A cache hit sets the price at once. A
     * miss sends a price request; its success sets the price, redraws the rows and stores the
     * rate, while an error or failure shows the price error and leaves totalPrice null.
     */
    public final void refreshPrice() {
        totalPrice = null;
        priceView.setTotalPrice(null);
        // The local validFrom holds milliseconds and hides the Calendar field of the same name for
        // the rest of the method.
        Calendar ticketDate = this.validFrom != null ? this.validFrom : Calendar.getInstance();
        long validFrom = ticketDate.getTimeInMillis();

        Double rate = priceCache.getRate(travelClass, durationDays, validFrom);
        if (rate == null) {

            Call<PriceResponse> tariffPrice = this.apiService.price("priceNetworkPass",
                    PricingParams.networkInstance(1, travelClass, validFrom, durationDays));

            dialogHelper.enqueue(
                    tariffPrice, new RequestManager.ResponseListener<PriceResponse>() {
                        @Override
                        public void onSuccess(int statusCode, final PriceResponse response) {
                            totalPrice = response.getPrice();
                            priceView.setTotalPrice(totalPrice);
                            updatePassengerRows();
                            priceCache.putRate(travelClass, durationDays, validFrom, response.getPrice());
                        }

                        @Override
                        public void onError(int error, int statusCode, String errorMessage) {
                            ErrorLogger.log(2, "NetworkTicket", "princing error %s", errorMessage);
                            priceView.showPriceError();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            priceView.showPriceError();
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            totalPrice = rate.floatValue();
            priceView.setTotalPrice(totalPrice);
            updatePassengerRows();
        }
    }

    /**
     * The footer's repeat button, shown after a failed price request, asks for the price again.
     */
    public final void updateSummary() {
        refreshPrice();
    }

    /**
     * The name line falls back to a placeholder title when the full name is empty. It adds ", "
     * and the corporate name only when corporate use is on and that name is not empty. The details
     * line holds the email or a hint.
     */
    public final void updateUserInfo() {
        final StringBuilder userName = new StringBuilder();
        if (StringUtils.isEmpty(customer.getFullName())) {
            userName.append(getString(R.string.travel_path_detail_user_title));
        } else {
            userName.append(customer.getFullName());
            if (customer.isUseCorporate() && StringUtils.isNotEmpty(customer.getCorporateName())) {
                userName.append(", ").append(customer.getCorporateName());
            }
        }
        nameView.setText(userName.toString());

        final StringBuilder userDescription = new StringBuilder();
        if (StringUtils.isEmpty(customer.getEmail())) {
            userDescription.append(getString(R.string.travel_path_detail_user_hint));
        } else {
            userDescription.append(customer.getEmail());
        }
        // A birth value with no date adds no line.
        if (User.hasBirthdate(customer.getBirth())) {
            userDescription.append("\n").append(birthFormat.format(customer.getBirth()));
        }
        detailsView.setText(userDescription.toString());
    }
}
