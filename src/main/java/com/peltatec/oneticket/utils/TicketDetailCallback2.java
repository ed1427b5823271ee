package com.peltatec.oneticket.utils;

import android.util.Log;

import app.network.DelegatingListener;
import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.GooglePayInfoResponse;
import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.models.Ticket;
import app.storage.TicketStore;

// A purchase step: the ticket of an order is fetched; it is stored, then paid.
public final class TicketDetailCallback2 implements DelegatingListener.SuccessListener {
    public final Object helper;
    public final Object request;
    public final boolean needsGooglePay;

    public TicketDetailCallback2(PaymentHelper paymentHelper, PaymentHelper.OrderContext newOrderRequest, boolean needsGooglePay) {
        this.helper = paymentHelper;
        this.request = newOrderRequest;
        this.needsGooglePay = needsGooglePay;
    }

    /* Left out of the build: the constructor of a kind of the Google Pay client (Play services internals, minified y8 and u5), which R8 merged into this class; no app code calls it.
    public TicketDetailCallback2(y8.d_2 owner, y8.e_2 value) {
        this.helper = owner;
        this.needsGooglePay = true;
        this.request = value;
    }
    */

    /**
     * The result must be a TicketDetailResponse.
     */
    @Override
    public final void onSuccess(int code, Object result) {
        PaymentHelper paymentHelper = (PaymentHelper) this.helper;
        PaymentHelper.OrderContext orderContext = (PaymentHelper.OrderContext) this.request;
        boolean needsGooglePay = this.needsGooglePay;
        TicketDetailResponse ticketDetailResponse = (TicketDetailResponse) result;
        paymentHelper.getClass();
        Log.i("PaymentHelper", "new ticket detail" + ticketDetailResponse);
        Ticket updateTicket;
        // Online orders update the ticket already stored under ticketId. Offline orders create the
        // ticket from the response inside one store transaction.
        if (orderContext.online) {
            updateTicket = paymentHelper.storage.updateTicket(orderContext.ticketId, ticketDetailResponse);
        } else {
            TicketStore store = paymentHelper.storage;
            String email = orderContext.customer.getEmail();
            store.beginTransaction();
            updateTicket = store.createTicket(email, ticketDetailResponse, orderContext.outboundPath, orderContext.returnPath, orderContext.cart, orderContext.travelClass, 2, needsGooglePay);
            store.realm.copyToRealm(updateTicket);
            store.commitTransaction();
        }
        // This runs only after the ticket is in storage, because both payment paths below receive
        // it.
        paymentHelper.paymentParams.fillFromTicket(paymentHelper.storage, updateTicket);
        if (!orderContext.googlePay) {
            paymentHelper.startPayment(orderContext, updateTicket, orderContext.online, null);
            return;
        }
        // Cached Google Pay info skips the request. Otherwise the flow resumes in
        // GooglePayInfoCallback once the info arrives.
        GooglePayInfoResponse googlePayInfoResponse = paymentHelper.cartStore.googlePayInfo;
        if (googlePayInfoResponse != null) {
            paymentHelper.launchGooglePay(orderContext, updateTicket, orderContext.online, googlePayInfoResponse);
            return;
        }
        retrofit2.Call googlePayInfo = paymentHelper.api.getGooglePayInfo();
        RequestManager requestManager = paymentHelper.executor;
        DelegatingListener listener = new DelegatingListener<>();
        listener.errorListener = new HardReservationCallback(paymentHelper, orderContext);
        listener.successListener = new GooglePayInfoCallback(paymentHelper, orderContext, updateTicket, orderContext.online);
        listener.failureListener = new PaymentGateCallback(paymentHelper, orderContext, 2);
        requestManager.enqueue(googlePayInfo, listener);
    }

    /**
     * Valid only for an instance built with the second constructor. That constructor always sets
     * needsGooglePay, so the locked assignment always runs. The result is ignored.
     */
    /* Left out of the build: a kind of the Google Pay client (Play services internals, minified y8 and u5), which R8 merged into this class; no app code calls it.
    @Override
    public final u5.i_2 h(Object result) {
        y8.d_2 owner = (y8.d_2) this.helper;
        boolean needsGooglePay = this.needsGooglePay;
        y8.e_2 value = (y8.e_2) this.request;
        Void unused = (Void) result;
        HashMap hashMap = y8.d_2.d;
        if (needsGooglePay) {
            synchronized (owner) {
                owner.c = u5.l_2.e(value);
            }
        } else {
            owner.getClass();
        }
        return u5.l_2.e(value);
    }
    */
}
