/*
 * Feeds ReservationDetailFragment its arguments, services and views. onCreate reads the
 * reservation and the service singletons while its own view notifier is installed. onCreateView
 * inflates the layout and keeps its root, which internalFindViewById searches. onViewCreated fires
 * the notifier, and the onViewChanged callback binds the views, attaches the back and copy clicks,
 * then runs initApiService. onDestroyView clears each bound view so none outlives its layout.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.AppCodeListCache;
import app.data.AppBus;
import app.data.AppTranslationLoader;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.ticket.ui.ReservationCard;
import app.ticket.ui.TicketView;
import app.tracking.SharedTracking;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;
import widgets.IconTextValueWidgetView;

import java.util.HashMap;

public final class ReservationDetailFragment_ extends ReservationDetailFragment implements HasViews, OnViewChangedListener {
    public static final int defaultRequestCode;
    public View rootView22;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ReservationDetailFragment_() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        OnViewChangedNotifier viewInjector = injector;
        // Installs this fragment's notifier for the length of onCreate, so the listener
        // registration below lands on it. The previous notifier is put back at the end.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        PreferenceManager.getDefaultSharedPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("reservation")) {
                // Set only when the arguments carry it. The copy click reads reservation, so
                // callers are expected to pass it.
                this.reservation = (Reservation) arguments.getParcelable("reservation");
            }
        }
        // Services are assigned before super.onCreate(bundle) so that the base's creation step
        // already sees them.
        this.sessionManager = RetrofitFactory.getInstance(getActivity());
        this.dialogHelper = new RequestManagerImpl(getActivity(), this);
        this.dataStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());
        this.stringLookup = AppTranslationLoader.getInstance(getActivity());
        this.codelistRepo = AppCodeListCache.getInstance(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView22 = null;
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself. The root is kept for internalFindViewById.
        View inflate = layoutInflater.inflate(R.layout.frg_reservation_detail, viewGroup, false);
        this.rootView22 = inflate;
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null. Clearing the bound views lets
        // the destroyed layout be released while the fragment lives on.
        this.rootView22 = null;
        this.rootView = null;
        this.qrView = null;
        this.transactionCodeView = null;
        this.mainView = null;
        this.footerView = null;
        this.bikeDetailsView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged on this fragment now that the root is available for lookups.
        injector.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // Runs the base refresh on the UI thread after a 200 ms delay instead of at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                ReservationDetailFragment_.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.rootView = viewFinder.internalFindViewById(R.id.back_btn);
        this.qrView = (TicketView) viewFinder.internalFindViewById(R.id.frg_reservation_detail_qrcode);
        this.transactionCodeView = (TextView) viewFinder.internalFindViewById(R.id.frg_reservation_detail_copy);
        this.mainView = (TextView) viewFinder.internalFindViewById(R.id.frg_reservation_detail_title);
        this.footerView = (ReservationCard) viewFinder.internalFindViewById(R.id.frg_reservation_detail_train_view);
        this.bikeDetailsView = (IconTextValueWidgetView) viewFinder.internalFindViewById(R.id.frg_reservation_detail_bike_seat_info_row);
        View view = this.rootView;
        if (view != null) {
            // Each listener is attached only when its view exists in the layout.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    ReservationDetailFragment_.this.goBack();
                }
            });
        }
        View view2 = this.transactionCodeView;
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view3) {
                    ClipboardManager clipboardManager = (ClipboardManager) ReservationDetailFragment_.this.getContext().getSystemService("clipboard");
                    ReservationDetailFragment_ reservationDetailFragment2 = ReservationDetailFragment_.this;
                    // Copies the reservation's transaction code as plain text, labelled with the
                    // carrier-code string.
                    ClipData newPlainText = ClipData.newPlainText(reservationDetailFragment2.getString(R.string.reservation_detail_carrier_code), reservationDetailFragment2.reservation.getTransactionCode());
                    clipboardManager.setPrimaryClip(newPlainText);
                }
            });
        }
        // Runs last so that initApiService finds every view already bound.
        initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        View view = this.rootView22;
        // The root is null before onCreateView and after onDestroyView, so lookups at those times
        // yield null instead of throwing.
        if (view == null) {
            return null;
        }
        return view.findViewById(i);
    }

    static {
        defaultRequestCode = 0;
    }
}
