package com.peltatec.oneticket.utils;

import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Ticket;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.events.DiscountRemovedEvent;
import logging.ErrorLogger;
import app.network.DelegatingListener;
import app.storage.TicketStore;

/**
 * Stores the tickets of a ticket-list response. The fields hold the PaymentHelper, the requested
 * state and the completion listener, and are cast without checks.
 */
public final class TicketSyncCallback implements DelegatingListener.SuccessListener {
    public final Object target;
    public final Object firstArgument;
    public final Object secondArgument;

    public TicketSyncCallback(Object target, Object firstArgument, Object secondArgument) {
        this.target = target;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
    }

    @Override
    public void onSuccess(int type, Object obj) {
        PaymentHelper paymentHelper = (PaymentHelper) this.target;
        String state = (String) this.firstArgument;
        PaymentHelper.OnCompleteListener onCompleteListener = (PaymentHelper.OnCompleteListener) this.secondArgument;
        boolean changed = false;
        for (TicketDetailResponse ticketDetailResponse : (List<TicketDetailResponse>) obj) {
            Ticket findTicketById = paymentHelper.storage.findTicketById(ticketDetailResponse.getTicketId());
            if (findTicketById == null) {
                // unknown ticket: rebuild it from the response and store it
                TicketStore store = paymentHelper.storage;
                Path path = ticketDetailResponse.pathReconstruction(store);
                Path returnPath = ticketDetailResponse.returnPathReconstruction(paymentHelper.storage);
                Cart cart = ticketDetailResponse.cartReconstruction();
                int ticketType = ticketDetailResponse.getTicketType();
                // A ticket first seen in a "canceled" state is created already canceled.
                boolean canceled = state.equals("canceled");
                store.beginTransaction();
                Ticket ticket = store.createTicket("", ticketDetailResponse, path, returnPath, cart, ticketType, canceled ? 1 : 0, true);
                store.realm.copyToRealm(ticket);
                store.commitTransaction();
                changed = true;
            } else {
                // State 1 is written only when not already set, so repeated syncs post no event
                // for it.
                if (state.equals("canceled") && findTicketById.getState() != 1) {
                    paymentHelper.storage.beginTransaction();
                    findTicketById.setState(1);
                    paymentHelper.storage.commitTransaction();
                    changed = true;
                }
                if (ticketDetailResponse.canBeReturned() != findTicketById.canBeReturned()) {
                    paymentHelper.storage.beginTransaction();
                    findTicketById.setCanBeReturned(ticketDetailResponse.canBeReturned());
                    paymentHelper.storage.commitTransaction();
                    changed = true;
                }
                if (!Objects.equals(ticketDetailResponse.getReturnPrice(), findTicketById.getReturnPrice())) {
                    paymentHelper.storage.beginTransaction();
                    findTicketById.setReturnPrice(ticketDetailResponse.getReturnPrice());
                    paymentHelper.storage.commitTransaction();
                    changed = true;
                }
                // compares stored and received reservations by their combined hash
                int storedReservationsHash = 0;
                for (Object reservation : paymentHelper.preferences.getReservations(findTicketById, false)) {
                    if (reservation != null) {
                        storedReservationsHash ^= ((Reservation) reservation).hashCode();
                    }
                }
                List<Reservation> reservations = ticketDetailResponse.getReservations();
                int receivedReservationsHash = 0;
                if (reservations != null) {
                    for (Object reservation : reservations) {
                        if (reservation != null) {
                            receivedReservationsHash ^= ((Reservation) reservation).hashCode();
                        }
                    }
                }
                // Reservation, supplement and ticket-type updates do not set changed, so on their
                // own they post no event.
                if (storedReservationsHash != receivedReservationsHash) {
                    paymentHelper.storage.beginTransaction();
                    try {
                        // If serialization fails, the error is logged and the transaction is still
                        // committed without the new JSON.
                        findTicketById.setReservationsJson(paymentHelper.preferences.writeValueAsString(ticketDetailResponse.getReservations()));
                    } catch (JsonProcessingException e) {
                        ErrorLogger.logException(e);
                    }
                    paymentHelper.storage.commitTransaction();
                }
                // compares stored and received supplements by their combined hash
                ArrayList storedSupplements = paymentHelper.preferences.getSupplements(findTicketById, false);
                // Both sides are hashed with Supplement.hashCode.
                int storedSupplementsHash = 0;
                for (Object supplement : storedSupplements) {
                    if (supplement != null) {
                        storedSupplementsHash ^= supplement.hashCode();
                    }
                }
                List<Supplement> supplements = ticketDetailResponse.getSupplements();
                int receivedSupplementsHash = 0;
                if (supplements != null) {
                    for (Object supplement : supplements) {
                        if (supplement != null) {
                            receivedSupplementsHash ^= ((Supplement) supplement).hashCode();
                        }
                    }
                }
                if (storedSupplementsHash != receivedSupplementsHash) {
                    paymentHelper.storage.beginTransaction();
                    try {
                        findTicketById.setSupplementsJson(paymentHelper.preferences.writeValueAsString(ticketDetailResponse.getSupplements()));
                    } catch (JsonProcessingException e) {
                        ErrorLogger.logException(e);
                    }
                    paymentHelper.storage.commitTransaction();
                }
                // The ticket type is rewritten on every sync, even when unchanged.
                paymentHelper.storage.beginTransaction();
                findTicketById.setTicketType(ticketDetailResponse.getTicketType());
                paymentHelper.storage.commitTransaction();
            }
        }
        // At most one event is posted per batch, however many tickets changed.
        if (changed) {
            paymentHelper.eventBus.post(new DiscountRemovedEvent());
        }
        // Called whether or not anything changed.
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    /* Left out of the build: two kinds of Firebase's event store and scheduler (datatransport), which R8 merged into this class; no app code calls them.
    @Override
    public Object apply(Object obj) {
        h4.q_2 eventStore = (h4.q_2) this.target;
        String statement = (String) this.firstArgument;
        String query = (String) this.secondArgument;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        x3.b_2 encoding = h4.q_2.s;
        database.compileStatement(statement).execute();
        h4.q_2.L(database.rawQuery(query, null), new h4.m_2(eventStore, 1));
        // drops events that reached the retry limit
        database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
        return null;
    }

    @Override
    public Object k() {
        f4.b_2 scheduler = (f4.b_2) this.target;
        a4.s_2 context = (a4.s_2) this.firstArgument;
        a4.n_2 event = (a4.n_2) this.secondArgument;
        scheduler.d.l(context, event);
        scheduler.a.b(context, 1);
        return null;
    */
}
