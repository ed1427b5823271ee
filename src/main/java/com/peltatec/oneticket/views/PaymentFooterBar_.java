/*
 * Completes the PaymentFooterBar payment footer. During construction, init_ fetches the store,
 * request manager, Retrofit factory and rate cache, and the first onFinishInflate inflates
 * view_payment_footer_bar and triggers onViewChanged through the per-instance notifier.
 * onViewChanged binds the price text, the pay and Google Pay buttons and three message texts, and
 * wires their taps to listeners held by the superclass. It also builds apiService, starts polling
 * a user who is not yet authorized, and settles whether Google Pay can be used. That answer comes
 * from the cached readyToPay value when one exists, and otherwise from an asynchronous
 * isReadyToPay query.
 */
package com.peltatec.oneticket.views;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.utils.GooglePayRequests;

import cz.cendis.oneticket.R;

import app.data.RateCache;
import app.data.RetrofitFactory;


import java.math.BigDecimal;

import com.google.android.gms.wallet.Wallet;

import app.network.RequestManagerImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.storage.TicketStoreHolder;

import com.google.android.gms.wallet.WalletConstants;

import app.ticket.ui.NoOpCallback;
import app.ticket.ui.PaymentFooterBar;
import app.ticket.ui.UserRefreshTask;


public final class PaymentFooterBar_ extends PaymentFooterBar implements HasViews, OnViewChangedListener {
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier;

    public PaymentFooterBar_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    // Registers this view with its own notifier and sets up its dependencies, then restores the previous notifier.
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These dependencies are set in the constructor because onViewChanged reads paymentClient,
        // userManager and googlePayConfig as soon as the layout is bound.
        this.userManager = TicketStoreHolder.getInstance(getContext());
        this.apiCaller = new RequestManagerImpl(getContext(), null);
        this.paymentClient = RetrofitFactory.getInstance(getContext());
        this.googlePayConfig = RateCache.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_payment_footer_bar, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.totalPriceText = (TextView) hasViews.internalFindViewById(R.id.view_payment_footer_bar_total_price);
        this.payButton = (TextView) hasViews.internalFindViewById(R.id.view_payment_footer_bar_buy);
        // googlePayButton is bound as a plain View, so only View methods are used on it.
        this.googlePayButton = hasViews.internalFindViewById(R.id.view_payment_footer_bar_buy_g_pay);
        this.processingText = (TextView) hasViews.internalFindViewById(R.id.view_payment_footer_bar_resend);
        this.unavailableText = (TextView) hasViews.internalFindViewById(R.id.view_payment_footer_bar_repeat);
        this.hintText = (TextView) hasViews.internalFindViewById(R.id.view_payment_footer_bar_err_msg);
        if (this.payButton != null) {
            this.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PaymentFooterBar footer = PaymentFooterBar_.this;
                    // The click is passed to payClickListener with payButton as the source; with
                    // no listener set, the tap does nothing.
                    View.OnClickListener listener = footer.payClickListener;
                    if (listener != null) {
                        listener.onClick(footer.payButton);
                    }
                }
            });
        }
        if (this.googlePayButton != null) {
            this.googlePayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PaymentFooterBar footer = PaymentFooterBar_.this;
                    View.OnClickListener listener = footer.googlePayClickListener;
                    // A tap reaches googlePayClickListener only when a listener is set and
                    // googlePayAvailable is true, so the button does nothing until availability
                    // has been established.
                    if (listener != null && footer.googlePayAvailable) {
                        listener.onClick(footer.googlePayButton);
                    }
                }
            });
        }
        if (this.processingText != null) {
            this.processingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PaymentFooterBar footer = PaymentFooterBar_.this;
                    // The resend request goes through apiCaller with a NoOpCallback, so its result
                    // is not acted on, and the second hint is shown at once rather than after a
                    // reply. apiService is assigned later in this method, before any tap can be
                    // delivered.
                    footer.apiCaller.enqueue(footer.apiService.resendVerification(), new NoOpCallback());
                    footer.showVerificationHint2();
                }
            });
        }
        if (this.unavailableText != null) {
            this.unavailableText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PaymentFooterBar footer = PaymentFooterBar_.this;
                    // Taps on unavailableText go to repeatClickListener, again only when one is
                    // set.
                    View.OnClickListener listener = footer.repeatClickListener;
                    if (listener != null) {
                        listener.onClick(footer.unavailableText);
                    }
                }
            });
        }
        // Unlike the click wiring above, these calls and the setVisibility call below are not
        // null-guarded, so both buttons must exist in the layout.
        ViewCompat.setAccessibilityDelegate(this.googlePayButton, new AnimationFocusRule());
        ViewCompat.setAccessibilityDelegate(this.payButton, new AnimationFocusRule());
        // apiService is built from the Retrofit instance held by paymentClient, and the resend
        // handler above depends on it.
        this.apiService = (ApiService) this.paymentClient.getRetrofit().create(ApiService.class);
        User user = this.userManager.getUser();
        // An unverified user is polled every two seconds.
        if (user != null && !user.isAuthorized()) {
            showVerificationHint1();
            // The first hint is shown right away, but the first UserRefreshTask runs only after
            // the initial 2000 ms delay.
            this.verificationTimer.schedule(new UserRefreshTask(this), 2000L, 2000L);
        }
        // The Google Pay button is hidden here but still keeps its space in the layout.
        this.googlePayButton.setVisibility(View.INVISIBLE);
        Boolean readyToPay = this.googlePayConfig.readyToPay;
        // A non-null cached Boolean is unboxed into googlePayAvailable and no query is made; null
        // means no answer has been cached yet.
        if (readyToPay != null) {
            this.googlePayAvailable = readyToPay;
        } else {
            // No cached answer: ask Google Pay whether it is ready to pay.
            JSONObject request = null;
            try {
                BigDecimal defaultPrice = GooglePayRequests.HUNDRED;
                // The request takes the form
                // {"apiVersion":2,"apiVersionMinor":0,"allowedPaymentMethods":[card method]},
                // where the card method comes from buildCardPaymentMethod(null).
                JSONObject readyToPayJson = new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
                readyToPayJson.put("allowedPaymentMethods", new JSONArray().put(GooglePayRequests.buildCardPaymentMethod(null)));
                request = readyToPayJson;
            } catch (JSONException e) {
                // no request is sent
            }
            // If building the JSON failed, request is null, no query is made, and
            // googlePayAvailable keeps whatever value it already had.
            if (request != null) {
                String requestJson = request.toString();
                IsReadyToPayRequest readyToPayRequest = IsReadyToPayRequest.fromJson(requestJson);
                Context context = getContext();
                BigDecimal defaultPrice = GooglePayRequests.HUNDRED;
                // The payments client is configured for the production Google Pay environment.
                Wallet.WalletOptions options = new Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).build();
                PaymentsClient paymentsClient = Wallet.getPaymentsClient(context, options);
                // getContext() must be an Activity here, or the cast throws ClassCastException.
                // The answer is delivered to onReadyToPayComplete with this view.
                paymentsClient.isReadyToPay(readyToPayRequest).addOnCompleteListener((Activity) getContext(), new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Because the listener was registered with an Activity, it is removed when
                        // that Activity stops, and a result arriving after that is not delivered
                        // here.
                        PaymentFooterBar.onReadyToPayComplete(PaymentFooterBar_.this, task);
                    }
                });
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
