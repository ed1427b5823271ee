/*
 * Shared base for polling a payment's ticket state: it holds the services a status callback needs
 * and reports the final outcome on the event bus. pollTicketState must be overridden, and
 * goBackFromChromeCustomTabs ends a poll.
 */
package com.peltatec.oneticket.utils;

import android.content.Context;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.SupplementCart;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.events.DiscountRemovedEvent;
import app.events.ErrorEvent;
import logging.ErrorLogger;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;

public class GPayStatusPooler {
    public ApiService api;
    public RetrofitFactory apiFactory;
    public AppBus eventBus;
    public Context context;
    public TicketStoreHolder storage;
    public RequestManagerImpl executor;
    public PaymentHelperImpl paymentHelper;
    public boolean running = false;

    // implemented by subclasses
    public void pollTicketState(String ticketId, String paymentId, ReservationCart reservationCart, SupplementCart supplementCart) {
        // The base body throws a NullPointerException, so callers depend on a subclass override.
        throw null;
    }

    public final void goBackFromChromeCustomTabs(String id, boolean success) {
        ErrorLogger.logMessage(3, "GPayStatusPooler", "goBackFromChromeCustomTabs");
        // The ErrorEvent carries both outcomes through its flag; a DiscountRemovedEvent follows it
        // only on success.
        this.eventBus.post(new ErrorEvent(id, success));
        if (success) {
            this.eventBus.post(new DiscountRemovedEvent());
        }
    }
}
