/*
 * Binds the SJT ticket purchase screen to its layout and to the services of SjtTicketFragment.
 * onCreate builds the preferences, the services and a PaymentHelperImpl, and restores three values
 * from a saved bundle: the pay-button flag, the duration in days and the total price. It then
 * calls the superclass, and onSaveInstanceState writes the same three values back. onViewChanged
 * looks up the footer, option, customer, terms, validity and scroll views, wires click handling
 * for back, valid-from, customer edit, conditions, privacy and the two duration options, then
 * calls initApiService. Several base methods are re-run on the UI thread through UiThreadExecutor
 * with fixed delays.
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
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.ticket.ui.PaymentFooterBar;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import com.peltatec.oneticket.utils.ResultCallback;
import cz.cendis.oneticket.R;
import java.util.HashMap;

public final class SjtTicketFragment2 extends SjtTicketFragment implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public View sjtView;

    public SjtTicketFragment2() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // route view-change notifications to this fragment's notifier while it is being created
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        this.acceptTerms = new AppPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.sessionManager = RetrofitFactory.getInstance(getActivity());
        android.app.Activity activity = getActivity();
        this.dialogHelper = new RequestManagerImpl(activity, this);
        this.dataStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());
        // The payment helper is built with the activity and this fragment, and is stored as
        // ticketController.
        PaymentHelperImpl paymentHelperImpl = new PaymentHelperImpl(getActivity(), this);
        this.ticketController = paymentHelperImpl;
        // These values are restored only on re-creation. The three keys must match exactly those
        // written in onSaveInstanceState.
        if (bundle != null) {
            this.lastClickOnGPay = bundle.getBoolean("lastClickOnPAyBtnIsGPay");
            this.durationDays = bundle.getInt("duration");
            // The price is saved as a Serializable Float, so this yields null when a null price
            // was saved.
            this.price = (Float) bundle.getSerializable("totalPrice");
        }
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.sjtView = null;
        return this.sjtView = layoutInflater.inflate(R.layout.frg_sjt25_ticket, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.sjtView = null;
        this.backButton = null;
        this.priceView = null;
        this.ninetyDayOption = null;
        this.yearOption = null;
        this.nameView = null;
        this.emailView = null;
        this.termsView = null;
        this.validFromView = null;
        this.scrollView = null;
        this.titleView = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("lastClickOnPAyBtnIsGPay", this.lastClickOnGPay);
        // After either duration option has been clicked, durationDays is 90 or 365.
        bundle.putInt("duration", this.durationDays);
        bundle.putSerializable("totalPrice", this.price);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // Instead of running at once, the base performBackToTop runs on the UI thread after 200
        // ms.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SjtTicketFragment2.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.backButton = viewFinder.internalFindViewById(R.id.back_btn);
        this.priceView = (PaymentFooterBar) viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_footer);
        this.ninetyDayOption = (TextView) viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_90d);
        this.yearOption = (TextView) viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_365);
        this.nameView = (TextView) viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_customer_full_name);
        this.emailView = (TextView) viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_customer_email);
        this.termsView = (TextView) viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_agreement);
        this.validFromView = (TextView) viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_valid_from);
        this.scrollView = (ScrollView) viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_scroll_container);
        this.titleView = viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_title);
        // These four views are kept in local variables, not fields, and are used only to attach
        // click listeners.
        View view = viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_valid_from_container);
        View view2 = viewFinder.internalFindViewById(R.id.frg_sjt25_ticket_customer_edit_btn);
        View view3 = viewFinder.internalFindViewById(R.id.frg_sjt25_conditions);
        View view4 = viewFinder.internalFindViewById(R.id.frg_sjt25_privacy);
        View view5 = this.backButton;
        if (view5 != null) {
            view5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button is routed through onBackClick.
                    SjtTicketFragment2.this.onBackClick();
                }
            });
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SjtTicketFragment2 fragment = SjtTicketFragment2.this;
                    // pickValidFrom receives false and the lastClickOnGPay flag restored in
                    // onCreate.
                    fragment.pickValidFrom(false, fragment.lastClickOnGPay);
                }
            });
        }
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SjtTicketFragment2 fragment = SjtTicketFragment2.this;
                    // Customer edit opens the passenger summary with true and the current price.
                    fragment.settings.showPassengerSummary(true, fragment.price);
                }
            });
        }
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SjtTicketFragment2 fragment = SjtTicketFragment2.this;
                    // Conditions and privacy each open a fixed web page, titled with the matching
                    // string resource.
                    fragment.settings.showWebPage(fragment.getString(R.string.gen_conditions),
                            "https://help.example/files/SJT-SPPO-v1.2.html");
                }
            });
        }
        if (view4 != null) {
            view4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SjtTicketFragment2 fragment = SjtTicketFragment2.this;
                    fragment.settings.showWebPage(fragment.getString(R.string.gen_privacy),
                            "https://help.example/files/SJT-zasady-zpracovani-ochrany-osobnich-udaju-v1.1.html");
                }
            });
        }
        TextView ninetyDayView = this.ninetyDayOption;
        if (ninetyDayView != null) {
            ninetyDayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SjtTicketFragment fragment = SjtTicketFragment2.this;
                    // For example, tapping the 90-day option sets durationDays to 90, refreshes
                    // the option views and then recomputes the price. The 365-day option below
                    // does the same with 365.
                    fragment.durationDays = 90;
                    fragment.updateDurationViews();
                    fragment.updatePrice();
                }
            });
        }
        TextView textView = this.yearOption;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SjtTicketFragment fragment = SjtTicketFragment2.this;
                    fragment.durationDays = 365;
                    fragment.updateDurationViews();
                    fragment.updatePrice();
                }
            });
        }
        // initApiService runs last, once every field and listener is in place.
        this.initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int view) {
        View view1 = this.sjtView;
        // Returns null before onCreateView or after onDestroyView, when no layout is held.
        if (view1 == null) {
            return null;
        }
        return view1.findViewById(view);
    }

    @Override
    public final void ensureUserRegistered(boolean bl2) {
        // The base method is posted to the UI thread with no delay, so it runs there even when
        // this override is called from another thread. The flag is passed through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SjtTicketFragment2.super.ensureUserRegistered(bl2);
            }
        }, 0L);
    }

    @Override
    public final void onProceed(boolean bl2) {
        // onProceed is deferred by 500 ms on the UI thread, and the flag is captured and passed
        // through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SjtTicketFragment2.super.onProceed(bl2);
            }
        }, 500L);
    }

    @Override
    public final void registerAnonymousUser(ResultCallback<Boolean> resultCallback) {
        // Anonymous registration also moves to the UI thread with no delay, and the base method
        // receives the same callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SjtTicketFragment2.super.registerAnonymousUser(resultCallback);
            }
        }, 0L);
    }
}
