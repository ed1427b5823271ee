/*
 * Binds the itinerary detail screen to its layout and supplies the RouteFragment base with its
 * services. onCreate reads the path and the "color" index from the arguments, gets each service
 * through its getInstance or factory method, and builds a RouteRenderer, all before calling the
 * superclass. onViewCreated then triggers onViewChanged. That method looks up the back button, the
 * trains and exclusions containers and the child map fragment, and finally calls initApiService.
 * onDestroyView clears every view reference so that none points into a destroyed hierarchy.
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
import app.map.RouteRenderer;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.utils.AppNavigator;
import com.google.android.gms.maps.SupportMapFragment;
import cz.cendis.oneticket.R;
import java.util.HashMap;

public final class ItineraryDetailFragment extends RouteFragment implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public View itineraryView;

    public ItineraryDetailFragment() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // route view-change notifications to this fragment's notifier while it is being created
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        // Registration happens while this fragment's notifier is current. That is what makes
        // notifyViewChanged in onViewCreated reach onViewChanged on this instance.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            if (bundle2.containsKey("path")) {
                this.path = (Path) bundle2.getParcelable("path");
            }
            // The "color" argument is stored as selectedIndex. If a key is missing, its field
            // keeps its existing value.
            if (bundle2.containsKey("color")) {
                this.selectedIndex = bundle2.getInt("color");
            }
        }
        this.sessionManager = RetrofitFactory.getInstance(getActivity());
        FragmentActivity activity = getActivity();
        this.dialogHelper = new RequestManagerImpl(activity, this);
        this.dataStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());
        RouteRenderer navigationListener = new RouteRenderer(getActivity(), this);
        this.routeRenderer = navigationListener;
        // Every field is set before super.onCreate runs, and the previous notifier is restored
        // only after super.onCreate returns.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.itineraryView = null;
        // The inflated root is kept so that internalFindViewById searches this hierarchy. It is
        // nulled here first and again in onDestroyView.
        return this.itineraryView = layoutInflater.inflate(R.layout.frg_itinerary_detail, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.itineraryView = null;
        this.backButton = null;
        this.trainsContainer = null;
        this.exclusionsContainer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // Instead of running at once, the base performBackToTop runs on the UI thread after a 200
        // ms delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItineraryDetailFragment.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.backButton = viewFinder.internalFindViewById(R.id.back_btn);
        this.trainsContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.frg_itinerary_detail_path_container);
        this.exclusionsContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.frg_itinerary_detail_exceptions);
        View view = this.backButton;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItineraryDetailFragment.this.goBack();
                }
            });
        }
        // The map lives in a child fragment, so it is found through the child fragment manager
        // rather than through internalFindViewById.
        this.mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg_itinerary_detail_map);
        // initApiService is called last, after every view field and the map fragment have been
        // assigned.
        this.initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int view) {
        View view1 = this.itineraryView;
        // Returns null when no layout is held, that is before onCreateView or after onDestroyView.
        if (view1 == null) {
            return null;
        }
        return view1.findViewById(view);
    }
}
