/*
 * Concrete seat-plan screen built on SeatPlanFragment. onCreate reads the optional arguments and
 * sets the session, request, storage, bus, navigator and tracking helpers while its own notifier
 * is current, and onCreateView inflates the seat-plan layout. onViewCreated then triggers
 * onViewChanged, which binds the back button, schema container, wagons view and constraint layout
 * before calling initApiService. All lookups go through contentView, which onDestroyView clears
 * along with every bound view.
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
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.api.responses.SeatPlanResponse;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.views.seat_planning.SeatPlanWagonsView;
import cz.cendis.oneticket.R;

import java.util.HashMap;

public final class SeatPlanFragment_ extends SeatPlanFragment implements HasViews, OnViewChangedListener {
    /**
     * The notifier that this fragment registers with in onCreate and that calls onViewChanged once
     * the view exists.
     */
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    public View contentView;

    public SeatPlanFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's injector is current while its fields are set up
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        // lifecycleHelper is the current notifier here, so this fragment is the listener it
        // notifies later.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so the fields are already set when the base
        // class's onCreate runs. Each key is optional, and a missing key leaves its field
        // unchanged.
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("seatsToSelectCount")) {
                // The int stored under seatsToSelectCount is read into initialWagonIndex.
                initialWagonIndex = args.getInt("seatsToSelectCount");
            }
            if (args.containsKey("schemaData")) {
                // The stored parcelable is cast to SeatPlanResponse; a different stored type fails
                // here with a ClassCastException.
                schemaData = (SeatPlanResponse) args.getParcelable("schemaData");
            }
            if (args.containsKey("selectedSeats")) {
                // The parcelable list is assigned to preselectedSeats as returned.
                preselectedSeats = args.getParcelableArrayList("selectedSeats");
            }
        }
        sessionManager = RetrofitFactory.getInstance(getActivity());
        androidx.fragment.app.FragmentActivity activity = getActivity();
        dialogHelper = new RequestManagerImpl(activity, this);
        dataStore = TicketStoreHolder.getInstance(getActivity());
        eventBus = AppBus.getInstance(getActivity());
        settings = AppNavigator.getNavigator(getActivity());
        purchaseManager = SharedTracking.getInstance(getActivity());
        // Every dependency and argument is set before super.onCreate runs.
        super.onCreate(savedInstanceState);
        // The previous notifier is restored so registrations from other screens do not land on
        // this one.
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before inflation so that, if inflate throws, no root left over from an earlier
        // view is searched.
        contentView = null;
        View v = inflater.inflate(R.layout.frg_seat_plan, container, false);
        contentView = v;
        return v;
    }

    @Override
    public void onDestroyView() {
        // Bound views are set to null after the base teardown, so neither these fields nor
        // internalFindViewById keep the destroyed hierarchy alive.
        super.onDestroyView();
        contentView = null;
        rootView = null;
        seatPlanContainer = null;
        wagonsView = null;
        rootLayout = null;
    }

    @Override
    public void onViewCreated(View v, Bundle bundle) {
        super.onViewCreated(v, bundle);
        // Fires onViewChanged through the notifier this fragment registered with in onCreate.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void performBackToTop() {
        // Defers the base back-to-top behaviour by 200 ms on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeatPlanFragment_.super.performBackToTop();
            }
        }, 200);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // The back-button view is stored in rootView; the click listener below is attached only
        // when that view was found.
        rootView = viewFinder.internalFindViewById(R.id.back_btn);
        seatPlanContainer = (FrameLayout) viewFinder.internalFindViewById(R.id.frg_seat_plan_schema_container);
        wagonsView = (SeatPlanWagonsView) viewFinder.internalFindViewById(R.id.frg_seat_plan_wagons_container);
        rootLayout = (ConstraintLayout) viewFinder.internalFindViewById(R.id.frg_seat_plan_constraint);
        final View btnBack = rootView;
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        // Called after every view is bound, so the setup in initApiService finds them assigned.
        initApiService();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        final View view = contentView;
        // Returns null before onCreateView and after onDestroyView, so lookups outside the view's
        // lifetime yield null.
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }
}
