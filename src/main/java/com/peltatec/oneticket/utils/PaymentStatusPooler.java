package com.peltatec.oneticket.utils;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.PaymentResponse;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.SupplementCart;

import app.data.AppBus;
import app.data.RetrofitFactory;
import logging.ErrorLogger;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;

/**
 * Singleton that, while `running` is set, requests the payment state for a ticket and hands the
 * response to a `GPayStatusCallback`.
 */
public final class PaymentStatusPooler extends GPayStatusPooler {

    public static PaymentStatusPooler instance;

    public PaymentStatusPooler(Context context) {
    }

    /**
     * Builds the instance on the first call only; later calls return it and ignore `context`. Only
     * the application context is kept, so a passed Activity is not retained.
     */
    public static PaymentStatusPooler getPaymentPooler(Context context) {
        if (instance == null) {
            // Detach the current view notifier while the singleton is built
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            instance = new PaymentStatusPooler(applicationContext);
            instance.apiFactory = RetrofitFactory.getInstance(applicationContext);
            instance.eventBus = AppBus.getInstance(applicationContext);
            instance.storage = TicketStoreHolder.getInstance(applicationContext);
            instance.executor = new RequestManagerImpl(applicationContext, null);
            instance.paymentHelper = PaymentHelperImpl.create(applicationContext);
            instance.context = applicationContext;
            // Must follow the `apiFactory` assignment, since the service is read from it.
            instance.api = (ApiService) instance.apiFactory.getRetrofit().create(ApiService.class);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    @Override
    public final void pollTicketState(final String ticketId, final String paymentId, final ReservationCart reservationCart, final SupplementCart supplementCart) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                // `running` is read when the runnable runs, not when it is handed over, so
                // clearing it before then skips the request.
                PaymentStatusPooler pooler = PaymentStatusPooler.this;
                if (pooler.running) {
                    if (pooler.running) {
                        ErrorLogger.logMessage(3, "GPayStatusPooler", "call getTicketState");
                        // The request uses `paymentId`; `ticketId` and both carts go only to the
                        // callback.
                        retrofit2.Call<PaymentResponse> payment = pooler.api.getPayment(paymentId);
                        pooler.executor.doRequest(payment, new GPayStatusCallback(pooler, ticketId, paymentId, reservationCart, supplementCart), 0L);
                        return;
                    }
                }
            }
        }, 2000L);
    }
}
