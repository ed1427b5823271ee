/*
 * Concrete PaymentHelper that fills every inherited dependency from shared instances obtained
 * through the context and builds the API client from the shared Retrofit instance. create builds
 * one with no request tag.
 */
package com.peltatec.oneticket.utils;

import android.content.Context;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.data.AppTranslationLoader;
import app.data.RateCache;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;

import com.peltatec.oneticket.api.ApiService;

public final class PaymentHelperImpl extends PaymentHelper {

    /**
     * Passed to the RequestManagerImpl that enqueues this helper's requests; it is null when the
     * helper is built through create.
     */
    public final Object requestTag;

    public static PaymentHelperImpl create(Context context) {
        return new PaymentHelperImpl(context, null);
    }

    public PaymentHelperImpl(Context context, Object requestTag) {
        this.requestTag = requestTag;
        this.cache = new AppPreferences(context);
        this.storage = TicketStoreHolder.getInstance(context);
        this.executor = new RequestManagerImpl(context, requestTag);
        this.paymentTracker = SharedTracking.getInstance(context);
        this.cartManager = AppNavigator.getNavigator(context);
        this.apiFactory = RetrofitFactory.getInstance(context);
        this.eventBus = AppBus.getInstance(context);
        this.ticketRepository = PaymentStatusPooler.getPaymentPooler(context);
        this.preferences = AppTicketMapper.getInstance(context);
        this.cartStore = RateCache.getInstance(context);
        this.sessionStore = AppTranslationLoader.getInstance(context);

        this.context = context;
        // The API is built after apiFactory is assigned, because it comes from that factory's
        // Retrofit. paymentParams and currentState are not set here; createTicket and
        // launchGooglePay set them.
        this.api = (ApiService) apiFactory.getRetrofit().create(ApiService.class);
    }
}
