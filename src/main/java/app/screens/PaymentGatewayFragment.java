/*
 * Concrete payment gateway screen built on PaymentGateFragment: it inflates frg_payment_gateway
 * with a web view and a progress view, reads the payment data passed in the arguments and injects
 * the shared services. The notifier steps follow the login screen's order: onCreate installs
 * dispatcher and restores the previous notifier around super.onCreate, and onViewCreated triggers
 * onViewChanged, which binds views and ends with initApiService. Three base steps are delayed on
 * the UI thread: back focus by 200 ms, web view focus by 600 ms and a payment status check by 2000
 * ms.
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
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.PaymentGateResponse;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.SupplementCart;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.ticket.ui.ProgressView;
import app.tracking.SharedTracking;
import app.tracking.TrackingEvents;

public final class PaymentGatewayFragment extends PaymentGateFragment implements HasViews, OnViewChangedListener {
    public static final int DEFAULT_MODE;
    /**
     * Receives this fragment as a listener in onCreate; notifyViewChanged in onViewCreated calls
     * onViewChanged.
     */
    public final OnViewChangedNotifier dispatcher = new OnViewChangedNotifier();
    public View contentView;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        contentView = null;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        contentView = layoutInflater.inflate(cz.cendis.oneticket.R.layout.frg_payment_gateway, viewGroup, false);
        return contentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the hierarchy is gone; the null rootView makes a pending
        // delayed performBackToTop do nothing.
        contentView = null;
        rootView = null;
        webView = null;
        loadingView = null;
    }

    @Override
    public final void performBackToTop() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                PaymentGatewayFragment.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void focusWebView() {
        // Delays the base web view focus by 600 ms on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                PaymentGatewayFragment.super.focusWebView();
            }
        }, 600L);
    }

    @Override
    public final void retryCheck() {
        // Each call schedules one checkPaymentStatus run 2 s later on the UI thread and does not
        // check the status itself.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                int mode = PaymentGatewayFragment.DEFAULT_MODE;
                PaymentGatewayFragment.this.checkPaymentStatus();
            }
        }, 2000L);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        dispatcher.notifyViewChanged(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, which is why rootView is null-checked
        // before its click listener is set.
        if (contentView == null) {
            return null;
        }
        return (T) contentView.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.rootView = viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.back_btn);
        webView = (WebView) viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.frg_payment_gateway_webview);
        this.loadingView = (ProgressView) viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.frg_payment_gateway_progress);
        if (this.rootView != null) {
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PaymentGatewayFragment.this.goBack();
                }
            });
        }
        // Runs after rootView is bound, so setupBackButton applies to the back button.
        initApiService();
    }

    public PaymentGatewayFragment() {
        new HashMap();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // dispatcher becomes the current notifier, so the next line registers this fragment with
        // it.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(dispatcher);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        // Every argument is optional, and a missing key leaves the field as PaymentGateFragment
        // set it; keys differ from field names: ticketId fills paymentId, purchaseParams fills
        // statusReceiver and onlyReservation fills redirected.
        if (arguments != null) {
            if (arguments.containsKey("data")) {
                paymentGate = (PaymentGateResponse) arguments.getParcelable("data");
            }
            if (arguments.containsKey("reservationCart")) {
                reservation = (ReservationCart) arguments.getParcelable("reservationCart");
            }
            if (arguments.containsKey("supplementCart")) {
                supplement = (SupplementCart) arguments.getParcelable("supplementCart");
            }
            if (arguments.containsKey("ticketId")) {
                paymentId = arguments.getString("ticketId");
            }
            if (arguments.containsKey("purchaseParams")) {
                statusReceiver = (TrackingEvents.Order) arguments.getParcelable("purchaseParams");
            }
            if (arguments.containsKey("onlyReservation")) {
                redirected = arguments.getBoolean("onlyReservation");
            }
        }
        // The services are in place before super.onCreate runs.
        sessionManager = RetrofitFactory.getInstance(getActivity());
        dialogHelper = new RequestManagerImpl(getActivity(), this);
        dataStore = TicketStoreHolder.getInstance(getActivity());
        eventBus = AppBus.getInstance(getActivity());
        settings = AppNavigator.getNavigator(getActivity());
        purchaseManager = SharedTracking.getInstance(getActivity());
        fileUtils = new PaymentHelperImpl(getActivity(), this);
        FragmentActivity activity = getActivity();
        new Stack<>();
        new Stack<>();
        new ReservationCart();
        new HashSet<>();
        new RequestManagerImpl(activity, this);
        RetrofitFactory retrofitClient = RetrofitFactory.getInstance(activity);
        AppBus.getInstance(activity);
        AppTicketMapper.getInstance(activity);
        TicketStoreHolder.getInstance(activity);
        ApiService service = (ApiService) retrofitClient.getRetrofit().create(ApiService.class);
        super.onCreate(savedInstanceState);
        // Restores the notifier saved at the start of onCreate.
        OnViewChangedNotifier.replaceNotifier(previous);
    }
}
