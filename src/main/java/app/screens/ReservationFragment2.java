/*
 * Connects the advance train reservation screen to its layout and to the services and view fields
 * of AdvanceTrainReservationFragment. onCreate takes the "params" argument and, on re-creation,
 * the saved state, then sets up the services before calling the superclass. onViewCreated fires
 * onViewChanged, which fills the header, loading, content, seat, segment, options, footer, error
 * and scroll view fields, hooks up the back button and calls initApiService. The state field
 * round-trips through the bundle under the "data" key, and onDestroyView clears every view
 * reference.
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
import android.widget.ScrollView;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.ticket.ui.ProgressView;
import app.ticket.ui.ReservationSummaryView;
import app.ticket.ui.SegmentedControl;
import app.ticket.ui.TrainHeaderView;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;
import java.util.HashMap;

public final class ReservationFragment2 extends AdvanceTrainReservationFragment implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public View reservationView;

    public ReservationFragment2() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // route view-change notifications to this fragment's notifier while it is being created
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        // Registration happens while this fragment's notifier is current, so notifyViewChanged in
        // onViewCreated calls onViewChanged on this instance.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle bundle2 = getArguments();
        // Without a "params" argument, params keeps its existing value.
        if (bundle2 != null && bundle2.containsKey("params")) {
            this.params = (Params) bundle2.getParcelable("params");
        }
        this.sessionManager = RetrofitFactory.getInstance(getActivity());
        androidx.fragment.app.FragmentActivity activity = getActivity();
        this.dialogHelper = new RequestManagerImpl(activity, this);
        this.dataStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());
        // The saved bundle is non-null only when the fragment is re-created. The state stored
        // under "data" is restored before super.onCreate runs.
        if (bundle != null) {
            this.state = (Data) bundle.getParcelable("data");
        }
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.reservationView = null;
        // The root is kept so that internalFindViewById searches this hierarchy until
        // onDestroyView clears it.
        return this.reservationView = layoutInflater.inflate(R.layout.frg_advance_train_reservation, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.reservationView = null;
        this.backButton = null;
        this.trainInfoView = null;
        this.loadingView = null;
        this.progressView = null;
        this.contentView = null;
        this.seatContainer = null;
        this.segmentTabs = null;
        this.optionsContainer = null;
        this.sheet = null;
        this.contentSheet = null;
        this.infoTextView = null;
        this.scrollView = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // The "data" key must match the one onCreate reads. Only state is saved here; params comes
        // back from the fragment arguments.
        bundle.putParcelable("data", this.state);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // Instead of running at once, the base scroll-to-top runs on the UI thread after 200 ms.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReservationFragment2.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.backButton = viewFinder.internalFindViewById(R.id.back_btn);
        this.trainInfoView = (TrainHeaderView) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_header);
        this.loadingView = (ProgressView) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_progress);
        // loadingView holds the ProgressView itself, while progressView holds the container around
        // the loading indicator.
        this.progressView = viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_loading_container);
        this.contentView = (ViewGroup) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_content_container);
        this.seatContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_segment_content_container);
        this.segmentTabs = (SegmentedControl) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_segment);
        this.optionsContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_options_container);
        // sheet is the sheet footer and contentSheet is the content footer; both are
        // ReservationSummaryView instances.
        this.sheet = (ReservationSummaryView) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_sheet_footer);
        this.contentSheet = (ReservationSummaryView) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_content_footer);
        this.infoTextView = (TextView) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_error);
        this.scrollView = (ScrollView) viewFinder.internalFindViewById(R.id.frg_advance_train_reservation_scroll_view);
        View view = this.backButton;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReservationFragment2.this.goBack();
                }
            });
        }
        // initApiService is called only after every view field has been looked up and the back
        // button has been wired.
        this.initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int view) {
        View view1 = this.reservationView;
        // Returns null before onCreateView or after onDestroyView, when no layout is held.
        if (view1 == null) {
            return null;
        }
        return view1.findViewById(view);
    }
}
