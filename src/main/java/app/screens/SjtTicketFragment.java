/*
 * Screen for buying an SJT25 pass of 90 or 365 days: it shows the customer's name, email and birth
 * date, lets the user choose a start date and a duration, asks the server for a price and submits
 * a new ticket order. initApiService wires the footer buttons, the terms checkbox and the labels,
 * sets the start date to today at midnight and starts the first price request. canProceed gates
 * payment in a fixed order (price loaded, start date set, customer data complete, terms accepted),
 * and onProceed then builds the ticket request from validFrom, durationDays and price. price stays
 * null while a price request is pending or after it fails, and canProceed treats that as a reason
 * to ask again.
 */
package app.screens;

import org.greenrobot.eventbus.Subscribe;

import android.view.View;

import app.util.DateUtils2;
import app.events.AuthResult;
import logging.ErrorLogger;
import app.main.CallbackAdapter;
import app.network.DelegatingListener;
import app.network.RequestManager;
import app.storage.AppPreferences;
import app.ticket.ui.PaymentFooterBar;
import app.tracking.TrackingEvents;
import app.ui.CheckboxUtils;
import app.ui.StringUtils;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.NewTicketParams;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.models.Customer;
import com.peltatec.oneticket.models.Receipt;
import com.peltatec.oneticket.utils.NewTicketWithPriceCallback;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import com.peltatec.oneticket.utils.TicketErrorCallback;
import com.peltatec.oneticket.utils.TicketFinishCallback;
import cz.cendis.oneticket.R;
import widgets.ActionClickListener;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SjtTicketFragment extends BaseAuthFragment {
    public static final int ZERO_VALUE = 0; 
    public TextView termsView;
    public TextView validFromView;
    public android.widget.ScrollView scrollView;
    public View rootView3;
    public AppPreferences acceptTerms;
    public PaymentHelperImpl ticketController;
    public PaymentFooterBar priceView;
    public TextView ninetyDayOption;
    public TextView yearOption;
    public TextView nameView;
    public TextView emailView;
    /**
     * Duration in days; the shown code only sets and tests 90 and 365. It selects the pass type
     * for pricing and ordering, and which radio icon is on.
     */
    public int durationDays;
    /**
     * Null until a price response arrives, and reset to null at the start of every updatePrice
     * call.
     */
    public Float price;
    public final HashMap flags;
    /**
     * Day without a leading zero, month with one, so 5 March 1990 shows as 5.03.1990.
     */
    public final SimpleDateFormat birthFormat;
    public View titleView;

    public SjtTicketFragment() {
        durationDays = 90;
        price = null;
        validFrom = null;
        flags = new HashMap();
        birthFormat = new SimpleDateFormat("d.MM.yyyy", Locale.US);
    }

    /**
     * The picker opens on the current start date or, when none is set, on today with its time
     * cleared. Both flags pass unchanged to CalendarDateListener, and no dialog opens while the
     * fragment has no context.
     */
    public final void showDatePicker(boolean flag, boolean paying) {
        Calendar calendar = this.validFrom;
        if (calendar == null) {
            calendar = Calendar.getInstance();
            DateUtils2.clearTime(calendar);
        }
        if (getContext() == null) {
            return;
        }
        android.app.DatePickerDialog datepickerdialog = new android.app.DatePickerDialog(getContext(), new CalendarDateListener(this, calendar, flag, paying), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        TextView titleView = new TextView(getContext());
        titleView.setText(R.string.travel_path_detail_valid_from_title);
        datepickerdialog.setCustomTitle(titleView);
        // One second before now, so today stays selectable while earlier days are blocked.
        datepickerdialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);
        datepickerdialog.show();
    }

    @Override
    public final View getRootView() {
        return rootView3;
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.travelPathDetail;
    }

    @Override
    public final void initApiService() {
        super.initApiService();
        getActivity();
        // The customer must be loaded here because refreshUserInfo reads it on the next lines.
        customer = dataStore.getCustomer();
        flags.put(1, 1);
        refreshUserInfo();
        priceView.setTotalPrice(price);
        priceView.payClickListener = new ActionClickListener(this, 7);
        priceView.googlePayClickListener = new PriceDetailAction(this, 1);
        priceView.repeatClickListener = new SwitchClickListener(this, 1);
        // The checkbox starts from the stored terms-agree preference, read as false when unset.
        CheckboxUtils.setupCheckbox(R.drawable.ico_24_checkbox_on, R.drawable.ico_24_empty, termsView, acceptTerms.getTermsAgree().getOr(Boolean.FALSE), new CallbackAdapter(this, 6));
        // This first request runs before validFrom is reset below, so it prices from validFrom as
        // it stood, or from the current time when null.
        updatePrice();
        ninetyDayOption.setText(getResources().getString(R.string.network_ticket_duration, new Object[]{
            Integer.valueOf(90)
        }));
        yearOption.setText(getString(R.string.network_ticket_duration_year));
        // The start date defaults to today at 00:00, and the duration icons and date label are
        // then drawn from this state.
        validFrom = Calendar.getInstance();
        DateUtils2.clearTime(validFrom);
        updateDurationOptions();
        updateValidFromText();
    }

    @Override
    public final void onBackToTop() {
        super.onBackToTop();
        refreshUserInfo();
    }

    @Override
    @Subscribe
    public void onAuth(AuthResult authresult) {
        // Only a successful result for request code 54 continues the purchase.
        if (authresult.requestCode == 54 && authresult.success) {
            // the navigator here keeps no callback to clear
            ensureUserRegistered(proceedAfterAuth);
        }
    }

    @Override
    public final boolean canProceed(boolean flag) {
        if (price == null) {
            updatePrice();
            return false;
        }  
        if (validFrom == null) {
            showDatePicker(true, flag);
            return false;
        }  
        if (dataStore.getCustomer().isNotComplete(false, price)) {
            settings.showPassengerSummary(true, price);
            return false;
        }  
        if (!acceptTerms.getTermsAgree().getOr(Boolean.FALSE)) {
            CheckboxUtils.setWarningIcon(termsView);
            scrollView.fullScroll(View.FOCUS_DOWN);
            termsView.setTextColorRes(R.color.btln_xRed);
            return false;
        }  
        return true;
    }

    @Override
    public void onProceed(boolean paying) {
        Calendar validTo = Calendar.getInstance();
        validTo.setTimeInMillis(validFrom.getTimeInMillis());
        validTo.add(Calendar.DAY_OF_YEAR, durationDays - 1);
        validTo.set(Calendar.HOUR_OF_DAY, 23);
        validTo.set(Calendar.MINUTE, 59);
        validTo.set(Calendar.SECOND, 59);
        validTo.set(Calendar.MILLISECOND, 99);
        PaymentHelperImpl ticketController = this.ticketController;
        // Unboxing needs a non-null price, which canProceed checks before returning true; a null
        // here would throw.
        float floatValue = price;
        // 365 days maps to "14" and any other duration to "13".
        String passType = durationDays != 365 ? "13" : "14";
        Calendar calendar = validFrom;
        Receipt receipt = customer.getReceipt();
        (ticketController.paymentParams = new TrackingEvents.Order()).itemType = 5;
        // Passenger data come from the controller's storage, while the receipt comes from the
        // fragment's customer field.
        Customer ticketCustomer = ticketController.storage.getCustomer();
        // The birth date is sent as yyyy-MM-dd, so 5 March 1990 becomes 1990-03-05.
        Format format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        NewTicketParams.SJT25 sjt = (NewTicketParams.SJT25) new NewTicketParams.SJT25().setPasstype(passType)
                .setValidFrom(calendar.getTimeInMillis()).setReceipt(receipt).setTravelClass("2").setPrice(floatValue)
                .setType("9");
        NewTicketParams.Passengers passengers = new NewTicketParams.Passengers();
        passengers.setFirstPassenger(new NewTicketParams.FirstPassenger().setName(ticketCustomer.getFirstName())
                .setSurname(ticketCustomer.getLastName()).setEmail(ticketCustomer.getEmail())
                .setBirthdate(format.format(Long.valueOf(ticketCustomer.getBirth()))));
        // One passenger on fare "1", quantity 1.
        passengers.addFare(new NewTicketParams.Fare().setFare("1").setQuantity(1));
        sjt.setPassengers(passengers);
        retrofit2.Call call = ticketController.api.newTicket(sjt);
        RequestManager helperRequests = ticketController.executor;
        DelegatingListener listener = new DelegatingListener<>();
        listener.finishListener = new TicketFinishCallback(ticketController, 1);
        // The success callback receives the price, the passenger customer and the paying flag, so
        // it can continue to payment.
        listener.successListener = new NewTicketWithPriceCallback(ticketController, floatValue, ticketCustomer, paying);
        listener.errorListener = new TicketErrorCallback(ticketController, 1);
        helperRequests.enqueue(call, listener);
    }

    public final void updatePrice() {
        // Clearing the price first makes canProceed refuse until a new response arrives, and the
        // footer shows no total in the meantime.
        price = null;
        priceView.setTotalPrice(null);
        // pass type "13" is the 90-day pass, "14" the yearly one
        retrofit2.Call pricing = apiService.price("priceOtAbo", PricingParams.sjt25Instance(durationDays == 90 ? "13" : "14", validFrom == null ? System.currentTimeMillis() : validFrom.getTimeInMillis()));
        dialogHelper.enqueue(pricing, new RequestManager.ResponseListener() {

            @Override
            public final void onFinish() {
            }

            @Override
            public final void onSuccess(int i, Object obj) {
                // The response price becomes both the stored price and the footer total.
                Float newPrice = ((PriceResponse) obj).getPrice();
                price = newPrice;
                priceView.setTotalPrice(newPrice);
            }

            @Override
            public final void onError(int i, int j, String s) {
                // On an error the price stays null and the footer shows the price error, so a
                // later canProceed call requests it again.
                ErrorLogger.log(android.util.Log.VERBOSE, "SJT25Ticket", "princing error %s", s);
                priceView.showPriceError();
            }

            @Override
            public final void onFailure(Throwable throwable) {
                priceView.showPriceError();
            }
        });
    }

    public final void refreshUserInfo() {
        StringBuilder builder = new StringBuilder();
        // First line: the full name, with ", " and the corporate name added when corporate use is
        // on and that name is not empty; with no name, a placeholder title.
        if (StringUtils.isEmpty(customer.getFullName())) {
            builder.append(getString(R.string.travel_path_detail_user_title));
        } else {
            builder.append(customer.getFullName());
            if (customer.isUseCorporate() && StringUtils.isNotEmpty(customer.getCorporateName())) {
                builder.append(", ");
                builder.append(customer.getCorporateName());
            }
        }
        nameView.setText(builder.toString());
        StringBuilder stringbuilder = new StringBuilder();
        // Second line: the email or a hint text, then the birth date on a new line when there is
        // one.
        if (StringUtils.isEmpty(customer.getEmail())) {
            stringbuilder.append(getString(R.string.travel_path_detail_user_hint));
        } else {
            stringbuilder.append(customer.getEmail());
        }
        // A birth value with no date is not shown.
        if (User.hasBirthdate(customer.getBirth())) {
            stringbuilder.append("\n");
            stringbuilder.append(birthFormat.format(Long.valueOf(customer.getBirth())));
        }
        emailView.setText(stringbuilder.toString());
    }

    public final void updateDurationOptions() {
        // The chosen duration gets the radio-on icon and the other option gets the checkbox-off
        // icon; a value other than 90 or 365 would leave both off.
        ninetyDayOption.setCompoundDrawablesWithIntrinsicBounds(durationDays == 90 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
        yearOption.setCompoundDrawablesWithIntrinsicBounds(durationDays == 365 ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off, 0, 0, 0);
    }

    /**
     * The footer's repeat button, shown after a failed price request, asks for the price again.
     */
    public final void updateSummary() {
        updatePrice();
    }

    public final void updateValidFromText() {
        if (validFrom != null) {
            // Formatted in the device's default locale and date style.
            validFromView.setText(DateFormat.getDateInstance().format(Long.valueOf(validFrom.getTimeInMillis())));
        } else {
            // With no start date the label is emptied.
            validFromView.setText("");
        }
    }


    @Override
    public final void updateDateText() {
        updateValidFromText();
    }

    public final void onBackClick() {
        goBack();
    }

    /**
     * The start-date row opens the picker.
     */
    public final void pickValidFrom(boolean flag, boolean paying) {
        // Same arguments as showDatePicker, which returns without a dialog when there is no
        // context.
        showDatePicker(flag, paying);
    }

    public final void updateDurationViews() {
        updateDurationOptions();
    }
}
