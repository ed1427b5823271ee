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
 * Singleton that, while `polling` is set, requests the payment state for a ticket and hands the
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
            instance.ticketState = RetrofitFactory.getInstance(applicationContext);
            instance.ticketCache = AppBus.getInstance(applicationContext);
            instance.paymentStore = TicketStoreHolder.getInstance(applicationContext);
            instance.taskRunner = new RequestManagerImpl(applicationContext, null);
            instance.helper = PaymentHelperImpl.create(applicationContext);
            instance.context = applicationContext;
            // Must follow the `ticketState` assignment, since the service is read from it.
            instance.api = (ApiService) instance.ticketState.getRetrofit().create(ApiService.class);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    @Override
    public final void waitForPayment(final String paymentId, final String ticketId, final ReservationCart reservationCart, final SupplementCart supplementCart) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                // `polling` is read when the runnable runs, not when it is handed over, so
                // clearing it before then skips the request.
                PaymentStatusPooler pooler = PaymentStatusPooler.this;
                if (pooler.polling) {
                    if (pooler.polling) {
                        ErrorLogger.log(3, "GPayStatusPooler", "call getTicketState");
                        // The request uses `ticketId`; `paymentId` and both carts go only to the
                        // callback.
                        re.b_2<PaymentResponse> payment = pooler.api.getPayment(ticketId);
                        pooler.taskRunner.doRequest(payment, new GPayStatusCallback(pooler, paymentId, ticketId, reservationCart, supplementCart), 0L);
                        return;
                    }
                }
            }
        }, 2000L);
    }
}
