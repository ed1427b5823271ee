/*
 * Binds the ticket detail screen to frg_ticket_detail and wires its buttons, on top of
 * TicketDetailFragment. onCreate reads ticketId and withSync from the arguments, fills the helper
 * fields from activity-scoped singletons and restores the selected Section from saved state.
 * onCreateView inflates rootView, and onViewCreated fires the dispatcher, which calls
 * onViewChanged to look up views and attach the back, close and complaint handlers. onDestroyView
 * clears those view fields again.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;

import cz.cendis.oneticket.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

@SuppressLint("NonConstantResourceId")
public final class TicketDetailFragment_ extends TicketDetailFragment implements HasViews, OnViewChangedListener {
    public static final int NO_ARG = 0;

    public final OnViewChangedNotifier dispatcher = new OnViewChangedNotifier();
    public View rootView;

    public TicketDetailFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle inst) {

        // While this dispatcher is the current notifier, the registration below and any made in
        // super.onCreate attach to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier last = OnViewChangedNotifier.replaceNotifier(dispatcher);

        OnViewChangedNotifier.registerOnViewChangedListener(this);

        final Bundle args = getArguments();

        // Each key is read only when present, so a missing one leaves that field at its existing
        // value.
        if (args != null) {
            if (args.containsKey("ticketId")) {
                ticketId = args.getString("ticketId");
            }
            if (args.containsKey("withSync")) {
                syncPending = args.getBoolean("withSync");
            }
        }

        this.sessionManager = RetrofitFactory.getInstance(getActivity());

        this.dialogHelper = new RequestManagerImpl(getActivity(), this);
        this.ticketRepository = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());
        this.ticketRepository = TicketStoreHolder.getInstance(getActivity());
        this.ticketManager = new PaymentHelperImpl(getActivity(), this);

        // Builds a helper whose results are discarded.
        FragmentActivity activity = getActivity();
        new Stack<>();
        new Stack<>();
        new ReservationCart();
        new HashSet<>();
        new RequestManagerImpl(activity, this);
        RetrofitFactory session = RetrofitFactory.getInstance(activity);
        AppBus.getInstance(activity);
        AppTicketMapper.getInstance(activity);
        TicketStoreHolder.getInstance(activity);
        ApiService service = (ApiService) session.getRetrofit().create(ApiService.class);

        this.fareCalculator = AppTicketMapper.getInstance(getActivity());

        // Only a recreated fragment has a saved bundle; it brings back the section that
        // onSaveInstanceState stored.
        if (inst != null) {
            currentSection = (Section) inst.getSerializable("content");
        }

        // The base onCreate runs only after every helper field and the restored section are set.
        super.onCreate(inst);

        OnViewChangedNotifier.replaceNotifier(last);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = null;
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = layoutInflater.inflate(R.layout.frg_ticket_detail, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // super.rootView is a separate field in the base class that holds the back button bound in
        // onViewChanged, so it is cleared along with this class's rootView.
        super.rootView = null;
        backgroundView = null;
        personsLabel = null;
        fromView = null;
        toView = null;
        titleView = null;
        hintView = null;
        travelClassView = null;
        priceView = null;
        tabBar = null;
        contentContainer = null;
        returnBadge = null;
        routeView = null;
    }

    /**
     * Saves current fragment state.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saved as a Serializable under "content", the key that onCreate casts back to Section.
        state.putSerializable("content", currentSection);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, when rootView already holds the layout, and calls
        // onViewChanged with this fragment as finder.
        dispatcher.notifyViewChanged(this);
    }

    @Override
    public void performBackToTop() {
        // Defers the base scroll to the top by 200 ms on the UI thread; the qualified super is
        // needed because plain super inside the Runnable would mean Object.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TicketDetailFragment_.super.performBackToTop();
            }
        }, 200);
    }

    @Override
    public void onViewChanged(HasViews finder) {

        // The back button is kept in the base class's rootView field, which the back handler below
        // reads.
        super.rootView = finder.internalFindViewById(R.id.back_btn);
        backgroundView = finder.internalFindViewById(R.id.frg_ticket_detail_header);
        finder.internalFindViewById(R.id.frg_ticket_detail_root);
        personsLabel = finder.internalFindViewById(R.id.frg_ticket_detail_header_title);
        fromView = finder.internalFindViewById(R.id.frg_ticket_detail_from);
        toView = finder.internalFindViewById(R.id.frg_ticket_detail_to);
        titleView = finder.internalFindViewById(R.id.frg_ticket_detail_ticket_category);
        hintView = finder.internalFindViewById(R.id.frg_ticket_detail_ticket_category_hint);
        travelClassView = finder.internalFindViewById(R.id.frg_ticket_detail_travel_class);
        // priceView holds the header close button and gets the close handler below.
        priceView = finder.internalFindViewById(R.id.frg_ticket_detail_header_close_btn);
        tabBar = finder.internalFindViewById(R.id.frg_ticket_detail_segment_toggle);
        contentContainer = finder.internalFindViewById(R.id.frg_ticket_detail_segment_content);
        returnBadge = finder.internalFindViewById(R.id.frg_ticket_detail_return_icon);
        routeView = finder.internalFindViewById(R.id.frg_ticket_detail_from_to);

        final View backBtn = super.rootView;
        // Each handler is attached only when its view exists in the layout; a missing id leaves
        // that button without a listener.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        final View closeBtn = priceView;
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing pops the back stack with false, the same call the assistance screen
                    // uses for Done and Cancel.
                    settings.popBackStack(false);
                }
            });
        }

        // A complaint on this ticket; its result shows over this screen (onComplaintSheetOpen).
        final View complaintBtn = finder.internalFindViewById(R.id.frg_ticket_detail_complaint);
        if (complaintBtn != null) {
            complaintBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current ticketId to a ComplaintFragment that slides in from the
                    // bottom.
                    Bundle bundle = new Bundle();
                    bundle.putString("ticketId", ticketId);
                    ComplaintFragment complaint = new ComplaintFragment();
                    complaint.setArguments(bundle);
                    Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    options.fromBottom = true;
                    settings.pushFragment(complaint, options);
                }
            });
        }

        // Called last, after every view field above is assigned.
        initApiService();

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; the unchecked cast fails with
        // ClassCastException only where a caller uses the result as the wrong view type.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }


}
