/*
 * Fragment that shows a train reservation. onCreate copies navigation arguments into parent
 * fields, fetches shared services, restores the saved reservation cart and registers for view
 * callbacks. onViewCreated then triggers onViewChanged, which looks up views through
 * internalFindViewById and wires the back and done buttons. The reservation cart survives
 * recreation through onSaveInstanceState, and onDestroyView drops the view references.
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

import androidx.fragment.app.FragmentActivity;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.utils.ApiServices;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;


import java.util.HashMap;

public final class ReservationFragment extends ReservationFragment3 implements HasViews, OnViewChangedListener {
    public View rootView;
    public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public ReservationFragment() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Make this fragment's notifier current while injecting, then restore the previous one.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Registered while this fragment's notifier is current, so notifyViewChanged in
        // onViewCreated calls back into onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // Each key is copied only if present; an absent key leaves the field's existing value.
        if (args != null) {
            if (args.containsKey("flow")) {
                // The flow argument must be a serialized SelectionMode, or the cast throws
                // ClassCastException.
                selectionMode = (ReservationFragment3.SelectionMode) args.getSerializable("flow");
            }
            if (args.containsKey("passengersCount")) {
                passengersCount = args.getInt("passengersCount");
            }
            if (args.containsKey("validFrom")) {
                validFrom = args.getLong("validFrom");
            }
            if (args.containsKey("travelClass")) {
                travelClass = args.getInt("travelClass");
            }
            if (args.containsKey("realTravelClass")) {
                args.getInt("realTravelClass");
            }
            if (args.containsKey("passType")) {
                passType = args.getString("passType");
            }
            if (args.containsKey("passangersCart")) {
                passangersCart = args.getParcelable("passangersCart");
            }
            if (args.containsKey("cart")) {
                cart = args.getParcelable("cart");
            }
        }
        appBus = AppBus.getInstance(getActivity());
        FragmentActivity activity = getActivity();
        requestManager = new RequestManagerImpl(activity, this);
        ticketStore = TicketStoreHolder.getInstance(getActivity());
        retrofitFactory = RetrofitFactory.getInstance(getActivity());
        navigator = AppNavigator.getNavigator(getActivity());
        tracking = SharedTracking.getInstance(getActivity());
        FragmentActivity activity1 = getActivity();
        apiServices = new ApiServices(activity1, this);
        // A non-null bundle means the fragment is being recreated; the cart saved in
        // onSaveInstanceState is restored before the parent's onCreate runs.
        if (bundle != null) {
            reservationCart = bundle.getParcelable("reservationCart");
        }
        // Every field is assigned before this call so the parent's onCreate can use them.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = null;
        // Inflated without attaching to the parent; the returned view is kept for
        // internalFindViewById.
        rootView = inflater.inflate(R.layout.frg_reservation, group, false);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing these references releases the old view hierarchy; lookups then return null.
        rootView = null;
        backButton = null;
        passengerCountText = null;
        trainsContainer = null;
        totalPriceText = null;
        bikesPriceText = null;
        bikesReturnPriceText = null;
        priceContainer = null;
        contentView = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Saved under the same key that onCreate reads back.
        bundle.putParcelable("reservationCart", reservationCart);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // Runs the parent's performBackToTop on the main thread 200 ms later instead of
        // immediately.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReservationFragment.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        this.backButton = finder.internalFindViewById(R.id.back_btn);
        this.passengerCountText = finder.internalFindViewById(R.id.frg_reservation_passengers_count);
        this.trainsContainer = finder.internalFindViewById(R.id.frg_reservation_trains_container);
        this.totalPriceText = finder.internalFindViewById(R.id.frg_reservation_total_price);
        this.bikesPriceText = finder.internalFindViewById(R.id.frg_reservation_first_cls_supplements_price);
        this.bikesReturnPriceText = finder.internalFindViewById(R.id.frg_reservation_bike_supplements_price);
        this.priceContainer = finder.internalFindViewById(R.id.frg_reservation_supplemets_section);
        this.contentView = finder.internalFindViewById(R.id.frg_reservation_title);
        final View doneButton = finder.internalFindViewById(R.id.frg_reservation_done_btn);

        // Listeners are attached only to views the layout contains; missing ones stay null.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        if (doneButton != null) {
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.popBackStack(false);
                }
            });
        }

        // Called last, after every view field is bound.
        initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        View view = rootView;
        // Null before onCreateView and after onDestroyView.
        return view == null ? null : view.findViewById(id);
    }

}
