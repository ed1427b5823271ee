/*
 * Binds the network ticket purchase screen to its layout and services. onCreate installs this
 * fragment's notifier, reads travel class, duration and start date from the arguments, wires the
 * services, payment helper and price cache, and then lets saved state override those values.
 * onViewCreated triggers onViewChanged, which looks up the views, attaches handlers for class
 * choice, date picking, passenger editing and the legal pages, and calls initApiService.
 * onSaveInstanceState writes the same five keys that onCreate reads back, and several superclass
 * actions are routed through the UI thread executor, some after a delay.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatec.btln_framework.views.TextView;

import java.util.Calendar;
import java.util.HashMap;

import app.data.AppBus;
import app.data.RateCache;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import com.peltatec.oneticket.utils.ResultCallback;
import cz.cendis.oneticket.R;

public final class NetworkTicketFragment_ extends NetworkTicketFragment implements HasViews, OnViewChangedListener {

  public static final int REQUEST_CODE = 0;

  public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  public View ticketView;

  public NetworkTicketFragment_() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in lifecycleHelper before the registration below ties this fragment's onViewChanged
    // to it; the previous notifier is restored once super.onCreate returns.
    OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    termsAccepted = new AppPreferences(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Bundle args = getArguments();
    // Arguments only override fields whose key is present, so missing keys keep the field
    // defaults; validFrom is read as a serialized Calendar.
    if(args != null) {
      if(args.containsKey("travelClass")) travelClass = args.getInt("travelClass");
      if(args.containsKey("duration")) durationDays = args.getInt("duration");
      if(args.containsKey("validFrom")) validFrom = (Calendar) args.getSerializable("validFrom");
    }
    sessionManager = RetrofitFactory.getInstance(getActivity());
    dialogHelper = new RequestManagerImpl(getActivity(), this);
    dataStore = TicketStoreHolder.getInstance(getActivity());
    eventBus = AppBus.getInstance(getActivity());
    settings = AppNavigator.getNavigator(getActivity());
    purchaseManager = SharedTracking.getInstance(getActivity());

    ticketController = new PaymentHelperImpl(getActivity(), this);
    priceCache = RateCache.getInstance(getActivity());

    // Saved state is read after the arguments, so after recreation the saved travel class,
    // duration and start date win over the original arguments; getInt gives 0 and getSerializable
    // gives null for an absent key.
    if(savedInstanceState!=null){
      lastClickOnGPay = savedInstanceState.getBoolean("lastClickOnPAyBtnIsGPay");
      travelClass = savedInstanceState.getInt("travelClass");
      durationDays = savedInstanceState.getInt("duration");
      totalPrice = (Float) savedInstanceState.getSerializable("totalPrice");
      validFrom = (Calendar) savedInstanceState.getSerializable("validFrom");
    }

    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(prev);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ticketView = null;
    ticketView = inflater.inflate(R.layout.frg_network_ticket, container, false);
    return ticketView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ticketView = null;
    // Every bound view is dropped so the destroyed layout is not held while the fragment instance
    // remains.
    rootView =null;
    container =null;
    priceView =null;
    firstClassView =null;
    oneDayView =null;
    sevenDaysView =null;
    thirtyDaysView =null;
    ninetyDaysView =null;
    sixMonthView =null;
    yearView =null;
    secondClassView =null;
    nameView =null;
    detailsView =null;
    termsView =null;
    dateView =null;
    scrollView =null;
    contentView =null;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Keys must match those read in onCreate, including the lastClickOnPAyBtnIsGPay spelling, or
    // restored values fall back to defaults.
    outState.putBoolean("lastClickOnPAyBtnIsGPay", lastClickOnGPay);
    outState.putInt("travelClass", travelClass);
    outState.putInt("duration", durationDays);
    outState.putSerializable("totalPrice", totalPrice);
    outState.putSerializable("validFrom", validFrom);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
   lifecycleHelper.notifyViewChanged(this);
  }

  @Override
  public void performBackToTop() {
    // Runs the superclass scroll-to-top on the UI thread 200 ms later.
    UiThreadExecutor.runTask("", () -> {
      NetworkTicketFragment_.super.performBackToTop();
    }, 200);
  }

  @Override
  public void onProceed(boolean askForPayment) {
    // The superclass proceed step runs 500 ms later on the UI thread with the same askForPayment
    // flag.
    UiThreadExecutor.runTask("", () -> {
      NetworkTicketFragment_.super.onProceed(askForPayment);
    }, 500);
  }

  @Override
  public void onViewChanged(HasViews v) {
    // rootView holds the back button view here and is wired to goBack below.
    rootView = v.internalFindViewById(R.id.back_btn);
    container = v.internalFindViewById(R.id.frg_network_ticket_passanger_container);
    priceView = v.internalFindViewById(R.id.frg_network_ticket_footer);
    firstClassView = v.internalFindViewById(R.id.frg_network_ticket_first_class);
    oneDayView = v.internalFindViewById(R.id.frg_network_ticket_1d);
    sevenDaysView = v.internalFindViewById(R.id.frg_network_ticket_7d);
    thirtyDaysView = v.internalFindViewById(R.id.frg_network_ticket_30d);
    ninetyDaysView = v.internalFindViewById(R.id.frg_network_ticket_90d);
    sixMonthView = v.internalFindViewById(R.id.frg_network_ticket_180d);
    yearView = v.internalFindViewById(R.id.frg_network_ticket_365);
    TextView firstClassSupplement = v.internalFindViewById(R.id.frg_network_ticket_first_class_supplement);
    secondClassView = v.internalFindViewById(R.id.frg_network_ticket_second_class);
    nameView = v.internalFindViewById(R.id.frg_network_ticket_customer_full_name);
    detailsView = v.internalFindViewById(R.id.frg_network_ticket_customer_email);
    termsView = v.internalFindViewById(R.id.frg_network_ticket_agreement);
    dateView = v.internalFindViewById(R.id.frg_network_ticket_valid_from);
    scrollView = v.internalFindViewById(R.id.frg_network_ticket_scroll_container);
    contentView = v.internalFindViewById(R.id.frg_network_ticket_title);
    View dateViewContainer = v.internalFindViewById(R.id.frg_network_ticket_valid_from_container);
    View editDetailsBtn = v.internalFindViewById(R.id.frg_network_ticket_customer_edit_btn);
    View conditionsBtn = v.internalFindViewById(R.id.frg_network_ticket_conditions);
    View privacyBtn = v.internalFindViewById(R.id.frg_network_ticket_privacy);
    if(rootView!=null) rootView.setOnClickListener( __ -> {
      goBack();
    });
    // Each handler is attached only if its view exists in the layout.
    if(dateViewContainer!=null) dateViewContainer.setOnClickListener( __ -> {
      showDatePicker(false);
    });
    if(firstClassView!=null) firstClassView.setOnClickListener( __ -> {
      // The class is stored as 1 or 2 before the icons are redrawn and refreshPrice runs, so the
      // new price is based on the chosen class.
      travelClass = 1;
      updateTravelClassIcons();
      refreshPrice();
    });
    if(secondClassView!=null) secondClassView.setOnClickListener( __ -> {
      travelClass = 2;
      updateTravelClassIcons();
      refreshPrice();
    });
    if(editDetailsBtn!=null) editDetailsBtn.setOnClickListener( __ -> {
      // Opens the passenger summary with the current total price.
      settings.showPassengerSummary(true, totalPrice);
    });
    if(conditionsBtn!=null) conditionsBtn.setOnClickListener( __ -> {
      // Both legal pages open through the navigator's web page screen with a localized title.
      settings.showWebPage(getString(R.string.gen_conditions), "https://docs.example/files/conditions.html");
    });
    if(privacyBtn!=null) privacyBtn.setOnClickListener( __ -> {
      settings.showWebPage(getString(R.string.gen_privacy), "https://docs.example/files/privacy.html");
    });

    // Called after every view is bound and every listener set.
    initApiService();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before inflation and after onDestroyView, so lookups then find nothing.
    if(ticketView==null) return null;
    return ticketView.findViewById(id);
  }

  @Override
  public void ensureUserRegistered(boolean anonymousPermitted) {
    // Even with delay 0 the superclass call is handed to the UI thread executor instead of being
    // made directly here.
    UiThreadExecutor.runTask("", () -> {
      NetworkTicketFragment_.super.ensureUserRegistered(anonymousPermitted);
    }, 0);
  }

  @Override
  public void registerAnonymousUser(ResultCallback<Boolean> callback) {
    // Same routing for anonymous registration; the callback is passed on unchanged.
    UiThreadExecutor.runTask("", () -> {
      NetworkTicketFragment_.super.registerAnonymousUser(callback);
    }, 0);
  }
}
