/*
 * Binds the path-detail screen's views and handlers onto the PathDetailFragment logic it extends.
 * onCreate makes scopeHolder the active OnViewChangedNotifier, registers with it, reads arguments
 * and then saved state, and builds collaborators before calling super.onCreate. onCreateView
 * inflates the layout into rootView5. onViewCreated then fires scopeHolder, which calls
 * onViewChanged to look up views through internalFindViewById, attach listeners and finish with
 * initApiService. onSaveInstanceState writes the keys onCreate reads back, onDestroyView drops the
 * view references, and four overrides route their superclass call through UiThreadExecutor.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.peltatec.btln_framework.views.BottomSheetModalBarrier;
import com.peltatec.btln_framework.views.Switch;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Asistence;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.ApiServices;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import com.peltatec.oneticket.utils.ResultCallback;

import app.data.AppBus;
import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;
import app.data.RateCache;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.ticket.ui.AmountStepper;
import app.ticket.ui.PaymentFooterBar;
import app.tracking.SharedTracking;
import app.ui.pathdetail.BikeSupplementSection;
import app.ui.pathdetail.DogSupplementSection;
import app.ui.pathdetail.ReturnPathSection;
import cz.cendis.oneticket.R;
import widgets.IconTextValueWidgetView;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements HasViews so it can act as the view source passed to its own onViewChanged, and
 * OnViewChangedListener so scopeHolder can call it.
 */
public @SuppressLint({"NonConstantResourceId", "SimpleDateFormat"}) final class PathDetailFragment2 extends PathDetailFragment implements HasViews, OnViewChangedListener {
    public static final int NONE = 0;

    // Holds the inflated layout only between onCreateView and onDestroyView; while it is null,
    // every internalFindViewById lookup returns null.
    public View rootView5;
    // Owned by this fragment: registration in onCreate targets it, and onViewCreated fires it so
    // onViewChanged runs after the view is created.
    public final OnViewChangedNotifier scopeHolder = new OnViewChangedNotifier();

    public PathDetailFragment2() {
        new HashMap<>();
    }

    // The static ee.g_2.b is pointed at this fragment's scopeHolder before setup and set back to
    // the previous value only after super.onCreate(bundle) returns. Everything in between runs with
    // scopeHolder in place.
    @Override public final void onCreate(Bundle bundle) {

        // replaceNotifier returns the notifier that was active before; it is kept so the last line
        // of onCreate can put it back.
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(scopeHolder);

        
        preferences = new AppPreferences(getActivity());
        // Registers with whichever notifier is active now, which is scopeHolder because of the
        // swap above.
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Each argument is read only when its key is present, so an absent key leaves its field
        // unchanged. A null argument bundle skips the whole block.
        Bundle localTuple = getArguments();
        if(localTuple != null) {
            if(localTuple.containsKey("path")) {
                path = (Path) localTuple.getParcelable("path");
            }
            if(localTuple.containsKey("isOpen")) {
                openTicket = localTuple.getBoolean("isOpen");
            }
            // isRouteMode feeds networkTicket, which the customer-section click passes to the
            // passenger summary.
            if(localTuple.containsKey("isRouteMode")) {
                networkTicket = localTuple.getBoolean("isRouteMode");
            }
            if(localTuple.containsKey("pathColor")) {
                // The pathColor argument lands in selectedClass, which the itinerary click handler
                // later passes on under the key color.
                selectedClass = localTuple.getInt("pathColor");
            }
            if(localTuple.containsKey("flow")) {
                // flow arrives as a Serializable and is cast to Navigator.FlowType for
                // supplementMode.
                supplementMode = (Navigator.FlowType) localTuple.getSerializable("flow");
            }
            if(localTuple.containsKey("hardReservations")) {
                softReservations = localTuple.getParcelableArrayList("hardReservations");
            }
            if(localTuple.containsKey("ticketId")) {
                ticketId = localTuple.getString("ticketId");
            }
            if(localTuple.containsKey("basePrice")) {
                PriceResponse localPriceResponse1 = (PriceResponse) localTuple.getParcelable("basePrice");
            }
            if(localTuple.containsKey("passengersCount")) {
                sellerPassengersCount = localTuple.getInt("passengersCount");
            }
            if(localTuple.containsKey("travelClass")) {
                travelClass = localTuple.getInt("travelClass");
            }
            if(localTuple.containsKey("returnPath")) {
                returnPath = (Path) localTuple.getParcelable("returnPath");
            }
        }

        // These collaborators are all set before super.onCreate(bundle) runs.
        this.retrofitFactory = RetrofitFactory.getInstance(getActivity());
        // RequestManagerImpl, PaymentHelperImpl and ApiServices are built anew on each onCreate
        // and take this fragment as well as the activity. The others come from getInstance or
        // getNavigator with only the activity.
        this.requestManager = new RequestManagerImpl(getActivity(), this);
        this.ticketStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.navigator = AppNavigator.getNavigator(getActivity());
        this.tracking = SharedTracking.getInstance(getActivity());
        this.purchaseController = new PaymentHelperImpl(getActivity(), this);
        this.reservationManager = new ApiServices(getActivity(), this);
        this.dataLoader = AppCodeListCache.getInstance(getActivity());
        this.networkPriceProvider = RateCache.getInstance(getActivity());
        this.fareLoader = AppTranslationLoader.getInstance(getActivity());
        // Saved state is read after the arguments, so on recreation it wins wherever both set a
        // field. For example, arguments with travelClass 2 and a saved bundle with travelClass 1
        // leave travelClass at 1. The keys must match those written in onSaveInstanceState
        // character for character.
        if(bundle != null) {
            // getBoolean and getInt give false and 0 when the key is absent.
            lastClickOnGPay = bundle.getBoolean("lastClickOnPAyBtnIsGPay");
            travelClass = bundle.getInt("travelClass");
            networkDurationDays = bundle.getInt("duration");
            // The Serializable values are cast to Float and Long; a missing key yields null from
            // getSerializable rather than a default.
            networkPriceLimit =  (Float) bundle.getSerializable("firstTotalPrice");
            selectedTimestamp = (Long) bundle.getSerializable("returnStartTime");
            cart = (Cart) bundle.getParcelable("cart");
            assistance = (Asistence) bundle.getParcelable("asistence");
        }

        // The superclass onCreate sees the arguments, saved state and every collaborator already
        // in place.
        super.onCreate(bundle);
        // Restores the notifier captured at the start; without this, scopeHolder would stay the
        // active notifier for whatever registers next.
        OnViewChangedNotifier.replaceNotifier(previousHolder);
    }


    // Inflates without attaching: the container only supplies layout parameters, and the fragment
    // framework adds the returned view itself.
    @Override public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView5 = null;
        rootView5 = layoutInflater.inflate(R.layout.frg_path_detail, viewGroup, false);
        return rootView5;
    }

    // Super runs first, then scopeHolder triggers onViewChanged, so view binding happens once
    // rootView5 already holds the inflated layout.
    @Override public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.scopeHolder.notifyViewChanged(this);
    }

    // Clears rootView5 and every bound view so the fragment holds nothing from a destroyed
    // hierarchy while it outlives its view. onViewChanged fills them again for the next view.
    @Override public final void onDestroyView() {
        super.onDestroyView();
        rootView5 = null;
        backButton = null;
        titleText = null;
        pathSummaryContainer = null;
        reservationContainer = null;
        supplementContainer = null;
        supplementSection = null;
        reservationSwitch = null;
        bicycleReservationHint = null;
        reservationHint = null;
        ticketsContainer = null;
        pricesContainer = null;
        extrasSection = null;
        countLabel = null;
        reservationCounter = null;
        summaryView = null;
        validityText = null;
        classOneOption = null;
        classTwoOption = null;
        priceHeader = null;
        dateText = null;
        reservationNotice = null;
        durationOneOption = null;
        durationTwoOption = null;
        durationThreeOption = null;
        customerName = null;
        customerDetail = null;
        termsCheckbox = null;
        scrollView = null;
        seatSection = null;
        dateSection = null;
        extraSection = null;
        passengerSection = null;
        startDateText = null;
        startTimeText = null;
        endDateText = null;
        endTimeText = null;
        validitySection = null;
        networkBanner = null;
        dividerView = null;
        seatsOption = null;
        dogsOption = null;
        bikesOption = null;
        supplementsOption = null;
    }

    // Writes the seven values onCreate restores. The Float price and Long timestamp go in as
    // Serializable and are cast back there, while cart and assistance travel as Parcelables.
    @Override public final void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("lastClickOnPAyBtnIsGPay", lastClickOnGPay);
        bundle.putInt("travelClass", travelClass);
        bundle.putInt("duration", networkDurationDays);
        bundle.putSerializable("firstTotalPrice", networkPriceLimit);
        bundle.putSerializable("returnStartTime", selectedTimestamp);
        bundle.putParcelable("cart", cart);
        bundle.putParcelable("asistence", assistance);

    }

    // Looks up each view in rootView5 by id. A lookup yields null when the layout lacks that id,
    // which is why every listener below sits behind a null check.
    @Override public final void onViewChanged(HasViews view) {

        this.backButton = (View) view.internalFindViewById(  R.id.back_btn);
        titleText = (TextView) view.internalFindViewById(  R.id.frg_path_detail_title);
        pathSummaryContainer = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_trains_container);
        reservationContainer = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_seats_container);
        supplementContainer = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_supplements_container);
        supplementSection = (View) view.internalFindViewById( R.id.frg_path_detail_supplements_section);
        reservationSwitch = (Switch) view.internalFindViewById( R.id.frg_path_detail_seats_switch);
        bicycleReservationHint = (TextView) view.internalFindViewById( R.id.frg_path_detail_seats_warn);
        reservationHint = (TextView) view.internalFindViewById( R.id.frg_path_detail_seats_edit);
        ticketsContainer = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_passanger_container);
        pricesContainer = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_passenger_section);
        extrasSection = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_amount_view);
        countLabel = (TextView) view.internalFindViewById( R.id.frg_path_detail_amount_section_label);
        reservationCounter = (AmountStepper) view.internalFindViewById( R.id.frg_path_detail_reservation_amount_view);
        BottomSheetModalBarrier modalBarrier = (BottomSheetModalBarrier) view.internalFindViewById( R.id.frg_path_detail_modal_barrier);
        summaryView = (PaymentFooterBar) view.internalFindViewById( R.id.frg_path_detail_footer);
        validityText = (TextView) view.internalFindViewById( R.id.frg_path_detail_date);
        classOneOption = (TextView) view.internalFindViewById( R.id.frg_path_detail_first_class);
        classTwoOption = (TextView) view.internalFindViewById( R.id.frg_path_detail_second_class);
        priceHeader = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_class_section);
        dateText = (TextView) view.internalFindViewById( R.id.frg_path_detail_valid_from);
        reservationNotice = (View) view.internalFindViewById( R.id.frg_path_detail_add_passenger);
        durationOneOption = (TextView) view.internalFindViewById( R.id.frg_path_detail_7d);
        durationTwoOption = (TextView) view.internalFindViewById( R.id.frg_path_detail_30d);
        this.durationThreeOption = (TextView) view.internalFindViewById( R.id.frg_path_detail_90d);
        customerName = (TextView) view.internalFindViewById( R.id.frg_path_detail_customer_full_name);
        customerDetail = (TextView) view.internalFindViewById( R.id.frg_path_detail_customer_email);
        termsCheckbox = (TextView) view.internalFindViewById( R.id.frg_path_detail_agreement);
        scrollView = (ScrollView) view.internalFindViewById( R.id.frg_path_detail_scroll_container);
        seatSection = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_seats_section);
        dateSection = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_asist_section);
        this.extraSection = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_valid_from_section);
        passengerSection = (ViewGroup) view.internalFindViewById( R.id.frg_path_detail_duration_section);
        startDateText = (TextView) view.internalFindViewById( R.id.ticket_valid_from_date);
        startTimeText = (TextView) view.internalFindViewById( R.id.ticket_valid_from_time);
        endDateText = (TextView) view.internalFindViewById( R.id.ticket_valid_to_date);
        endTimeText = (TextView) view.internalFindViewById( R.id.ticket_valid_to_time);
        validitySection = view.internalFindViewById( R.id.frg_path_detail_open_section);
       networkBanner = view.internalFindViewById( R.id.frg_path_detail_common_hint);
        dividerView = view.internalFindViewById( R.id.frg_path_detail_route_hint);
        seatsOption = (DogSupplementSection) view.internalFindViewById( R.id.frg_path_detail_dog_section);
        dogsOption = (BikeSupplementSection) view.internalFindViewById( R.id.frg_path_detail_bike_section);
        this.bikesOption = (ReturnPathSection) view.internalFindViewById( R.id.frg_path_detail_return_path_section);
        supplementsOption = (IconTextValueWidgetView) view.internalFindViewById( R.id.frg_path_detail_supplement_info);


        // These five views are only needed to attach listeners, so they stay local rather than
        // becoming fields.
        View view3 = view.internalFindViewById(R.id.frg_path_detail_back_btn);
        View view4 = view.internalFindViewById( R.id.frg_path_detail_customer_section);
        View view5 = view.internalFindViewById( R.id.frg_path_detail_conditions);
        View view6 = view.internalFindViewById( R.id.frg_path_detail_privacy);
        CompoundButton assist = (CompoundButton) view.internalFindViewById( R.id.frg_path_detail_assist);

        // The two back controls differ: backButton goes through goBack, while the second one pops
        // the navigator's back stack directly with false.
        if(this.backButton != null) {
            this.backButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.goBack();
                }
            });
        }

        if(view3 != null) {
            view3.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.navigator.popBackStack(false);
                }
            });
        }

        // Each duration option sets networkDurationDays to 7, 30 or 90 before refreshing the
        // options and then the prices, so both refreshes see the new value. The value survives
        // recreation under the duration key.
        if(this.durationOneOption != null) {
            this.durationOneOption.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.networkDurationDays = 7;
                    PathDetailFragment2.this.updateDurationOptions();
                    PathDetailFragment2.this.updatePrices();
                }
            });
        }

        if(this.durationTwoOption != null) {
            this.durationTwoOption.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.networkDurationDays = 30;
                    PathDetailFragment2.this.updateDurationOptions();
                    PathDetailFragment2.this.updatePrices();
                }
            });
        }

        if(this.durationThreeOption != null) {
            this.durationThreeOption.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.networkDurationDays = 90;
                    PathDetailFragment2.this.updateDurationOptions();
                    PathDetailFragment2.this.updatePrices();
                }
            });
        }

        // Opens a date picker preset to the calendar field's year, month and day; the chosen date
        // goes to a DatePickerListener bound to this fragment.
        if(this.extraSection != null) {
            this.extraSection.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    Calendar calendar = PathDetailFragment2.this.calendar;
                    DatePickerDialog dialog = new DatePickerDialog(PathDetailFragment2.this.getContext(), new DatePickerListener(PathDetailFragment2.this),
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // dates in the past cannot be picked
                    dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);
                    dialog.show();
                }
            });
        }

        // First class asks to cancel seat, dog and bike reservations with a CartCallback, while
        // second class below cancels only seats with a PathDetailCallback. In both, travelClass is
        // set before the call and updateTicketRows is called right after confirmCancelReservations
        // returns.
        if(this.classOneOption != null) {
            this.classOneOption.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.travelClass = 1;
                    PathDetailFragment2.this.confirmCancelReservations(false, new CartCallback(PathDetailFragment2.this, 0), PathDetailFragment.CancelItem.seats, PathDetailFragment.CancelItem.dogs, PathDetailFragment.CancelItem.bikes);
                    PathDetailFragment2.this.updateTicketRows();
                }
            });
        }

        if(this.classTwoOption != null) {
            this.classTwoOption.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.travelClass = 2;
                    PathDetailFragment2.this.confirmCancelReservations(false, new PathDetailCallback(PathDetailFragment2.this, 0), new PathDetailFragment.CancelItem[]{PathDetailFragment.CancelItem.seats});
                    PathDetailFragment2.this.updateTicketRows();
                }
            });
        }

        // Opens the itinerary from the bottom using the cart's path, not the path argument, plus
        // selectedClass under color. cart must be non-null when this is tapped.
        if(this.pathSummaryContainer != null) {
            this.pathSummaryContainer.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    Navigator navigator = PathDetailFragment2.this.navigator;
                    Path path = PathDetailFragment2.this.cart.getPath();
                    int selectedClass = PathDetailFragment2.this.selectedClass;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("path", path);
                    bundle.putInt("color", selectedClass);
                    ItineraryDetailFragment localItineraryDetailFragment = new ItineraryDetailFragment();
                    localItineraryDetailFragment.setArguments(bundle);
                    Navigator.TransitionOptions opt = new Navigator.TransitionOptions();
                    opt.fromBottom = true;
                    navigator.pushFragment(localItineraryDetailFragment, opt);
                }
            });
        }

        // Tapping the hint can only turn reservations on, whereas the switch below turns them
        // either way.
        if(this.reservationHint != null) {
            this.reservationHint.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.setReservationEnabled(true);
                }
            });

        }

        // The prices container and the reservation notice below both open the same fares dialog.
        if(this.pricesContainer != null) {
            this.pricesContainer.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.showFaresDialog();
                }
            });

        }

        if(this.reservationNotice != null) {
            this.reservationNotice.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.showFaresDialog();
                }
            });
        }

        // Passes the route-mode flag and the cart's ticket total to the passenger summary, so cart
        // must be set here as well.
        if(view4 != null) {
            view4.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.navigator.showPassengerSummary(PathDetailFragment2.this.networkTicket, PathDetailFragment2.this.cart.getTicketsTotalPrice());
                }
            });
        }

        // Conditions and privacy both open an in-app web page titled with a localized string.
        if(view5 != null) {
            view5.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.navigator.showWebPage(PathDetailFragment2.this.getString( R.string.gen_conditions), "https://docs.transit.example/files/SJT-SPPO-v1.2.html");
                }
            });
        }

        if(view6 != null) {
            view6.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    PathDetailFragment2.this.navigator.showWebPage(PathDetailFragment2.this.getString( R.string.gen_privacy), "https://docs.transit.example/files/SJT-zasady-zpracovani-ochrany-osobnich-udaju-v1.1.html");
                }
            });
        }

        // The switch's new checked state goes straight to setReservationEnabled, so both checking
        // and unchecking take effect.
        if(this.reservationSwitch != null) {
            this.reservationSwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean z) {
                    PathDetailFragment2.this.setReservationEnabled(z);
                }
            });
        }

        // Only checking the box opens AsistenceFragment, with the current assistance under the
        // asistence key; unchecking does nothing here.
        if(assist != null) {
            assist.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean z) {
                    if(z) {
                        Navigator navigator = PathDetailFragment2.this.navigator;
                        Asistence asistence = PathDetailFragment2.this.assistance;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("asistence", asistence);
                        AsistenceFragment localAsistenceFragment = new AsistenceFragment();
                        localAsistenceFragment.setArguments(bundle);
                        Navigator.TransitionOptions localTransitionOptions = new Navigator.TransitionOptions();
                        localTransitionOptions.fromBottom = true;
                        navigator.pushFragment(localAsistenceFragment, localTransitionOptions);
                    }
                }
            });
        }
        // initApiService runs last, so it finds every view bound and every listener attached.
        initApiService();
    }

    // Schedules the superclass performBackToTop on the main thread after a 200 ms delay.
    @Override public final void performBackToTop() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PathDetailFragment2.super.performBackToTop();
            }
        }, 200L);
    }

    // This override and the next two pass their argument to the superclass version through
    // UiThreadExecutor with zero delay, so that version runs on the main thread.
    @Override public final void ensureUserRegistered(final boolean z) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PathDetailFragment2.super.ensureUserRegistered(z);
            }
        }, 0L);
    }

    @Override public final void onProceed(final boolean z) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PathDetailFragment2.super.onProceed(z);
            }
        }, 0L);
    }

    @Override public final void registerAnonymousUser(final ResultCallback<Boolean> resultCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PathDetailFragment2.super.registerAnonymousUser(resultCallback);
            }
        }, 0L);
    }

    // Serves every lookup in onViewChanged. It returns null before onCreateView and after
    // onDestroyView; otherwise it returns whatever rootView5.findViewById gives, typed as the
    // caller expects.
    @Override public final <T extends View> T internalFindViewById(int i) {
        View localView = this.rootView5;
        return localView == null? null : localView.findViewById(i);
    }
}
