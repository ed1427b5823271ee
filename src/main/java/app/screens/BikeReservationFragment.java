/*
 * Wires the bicycle reservation screen onto BicycleReservationFragment. onCreate copies the train,
 * cart and travel class from the arguments and assigns the shared services. onCreateView inflates
 * frg_bike_reservation, and onViewCreated fires the notifier, so onViewChanged binds the views
 * into the inherited fields and then calls initApiService. Views are looked up only through the
 * inflated root, so lookups return null before onCreateView and after onDestroyView. onDestroyView
 * clears the root and each bound field, and the next inflate and onViewCreated pass binds them
 * again.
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

import app.data.AppBus;
import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.ticket.ui.AmountStepper;
import app.ticket.ui.ReservationSummaryView;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;
import widgets.IconTextValueWidgetView;

import java.util.HashMap;

public final class BikeReservationFragment extends BicycleReservationFragment implements HasViews, OnViewChangedListener {
    public static final int defaultFlag;
    /**
     * onCreate makes this the current notifier while the fragment registers, and onViewCreated
     * fires it with this fragment as the source of views.
     */
    public final OnViewChangedNotifier stateHolder = new OnViewChangedNotifier();
    /**
     * Root from onCreateView; it is null before inflation and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    public View view;

    static {
        defaultFlag = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // view-change callbacks go to this fragment's notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.stateHolder);
        // The listener attaches to the notifier made current just above. The previous notifier
        // comes back only after super.onCreate, so later registrations don't land on this
        // fragment's notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // With no arguments, or a missing key, the inherited field keeps its value; travelClass is
        // read as an int.
        if (getArguments() != null) {
            if (getArguments().containsKey("train")) {
                super.train = (Train) getArguments().getParcelable("train");
            }
            if (getArguments().containsKey("cart")) {
                super.cart = (Cart) getArguments().getParcelable("cart");
            }
            if (getArguments().containsKey("travelClass")) {
                super.travelClassCode = getArguments().getInt("travelClass");
            }
        }
        // Every service comes from the host activity. They are set before super.onCreate, so the
        // base class sees them during its own onCreate.
        super.sessionManager = RetrofitFactory.getInstance(getActivity());
        super.dialogHelper = new RequestManagerImpl(getActivity(), this);
        super.dataStore = TicketStoreHolder.getInstance(getActivity());
        super.eventBus = AppBus.getInstance(getActivity());
        super.settings = AppNavigator.getNavigator(getActivity());
        super.purchaseManager = SharedTracking.getInstance(getActivity());
        super.localizer = AppTranslationLoader.getInstance(getActivity());
        super.serviceLocator = AppCodeListCache.getInstance(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = null;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.view = layoutInflater.inflate(R.layout.frg_bike_reservation, viewGroup, false);
        return this.view;
    }

    @Override
    public final void onDestroyView() {
        // The base runs first, then each view bound in onViewChanged is dropped, so no detached
        // views are held until the next onCreateView.
        super.onDestroyView();
        this.view = null;
        super.backButton = null;
        super.loadingView = null;
        super.messageView = null;
        super.resultsView = null;
        super.optionsContainer = null;
        super.compartmentsContainer = null;
        super.bottomBar = null;
        super.summaryView = null;
        super.priceCalculator = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // onViewChanged fires only after the base onViewCreated has finished.
        this.stateHolder.notifyViewChanged(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        // Null with no inflated root; onViewChanged then binds nulls and skips the back listener.
        if (this.view == null) {
            return null;
        }
        return (T) this.view.findViewById(i);
    }

    @Override
    public final void performBackToTop() {
        // the base implementation runs after a short delay
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                BikeReservationFragment.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews views) {
        // A layout id that is missing yields null. An id that holds a different view type fails at
        // the cast.
        super.backButton = views.internalFindViewById(R.id.back_btn);
        super.loadingView = views.internalFindViewById(R.id.frg_bike_reservation_progress_container);
        super.messageView = (TextView) views.internalFindViewById(R.id.frg_bike_reservation_warn_msg);
        super.resultsView = views.internalFindViewById(R.id.frg_bike_reservation_content);
        super.optionsContainer = (ViewGroup) views.internalFindViewById(R.id.sheet_reservation_bikes_type_container);
        super.compartmentsContainer = (ViewGroup) views.internalFindViewById(R.id.sheet_reservation_bikes_compartment_container);
        super.bottomBar = (ReservationSummaryView) views.internalFindViewById(R.id.frg_bike_reservation_price_footer);
        super.summaryView = (IconTextValueWidgetView) views.internalFindViewById(R.id.sheet_supplements_header);
        super.priceCalculator = (AmountStepper) views.internalFindViewById(R.id.sheet_supplements_amount);
        // The back listener is set only when back_btn exists in the layout.
        if (super.backButton != null) {
            super.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BikeReservationFragment.this.goBack();
                }
            });
        }
        // Runs last, after every field is bound, so the base setup can use the views.
        initApiService();
    }

    public BikeReservationFragment() {
        new HashMap();
    }
}
