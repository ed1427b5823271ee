/*
 * Response listener for the request that deletes one hard reservation of a ticket. On success it
 * drops that reservation from the ticket's reservation list. It writes the list back as JSON,
 * inside one database transaction, both to the held Ticket and to the stored Ticket found by the
 * same ticketId. It then posts a DiscountRemovedEvent. Errors and failures are only logged, and
 * the reservation list stays as it was.
 */
package com.peltatec.oneticket.utils;

import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.ReservationDeleteResponse;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Ticket;
import com.fasterxml.jackson.core.JsonProcessingException;

import app.events.DiscountRemovedEvent;
import io.realm.RealmQuery;
import logging.ErrorLogger;

import java.util.ArrayList;

public final class HardReservationDeleteCallback implements RequestManager.ResponseListener {
    public final ReservationHelper helper;
    public final Ticket ticket;
    public final Reservation reservation;

    public HardReservationDeleteCallback(ApiServices reservationHelper, Ticket ticket, Reservation reservation) {
        this.helper = reservationHelper;
        this.ticket = ticket;
        this.reservation = reservation;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(int code, Object result) {
        ReservationDeleteResponse reservationDeleteResponse = (ReservationDeleteResponse) result;
        ErrorLogger.logMessage(3, "ReservationHelper", "remove hard reservation ok");
        try {
            ArrayList reservations = this.helper.settings.getReservations(this.ticket, true);
            // indexOf depends on Reservation equality; when the reservation is not found, nothing
            // is removed, but the unchanged list is still serialized and written back.
            int indexOf = reservations.indexOf(this.reservation);
            if (indexOf != -1) {
                reservations.remove(indexOf);
            }
            // The transaction opens before writeValueAsString runs, so a JsonProcessingException
            // can leave it open; the catch block below rolls it back.
            this.helper.database.beginTransaction();
            this.ticket.setReservationsJson(this.helper.settings.writeValueAsString(reservations));
            // The stored row is looked up by ticketId and given the same JSON as the held ticket,
            // so both copies end with an identical reservation list.
            RealmQuery query = this.helper.database.realm.where(Ticket.class);
            query.equalTo("ticketId", this.ticket.getTicketId());
            ((Ticket) query.findFirst()).setReservationsJson(this.helper.settings.writeValueAsString(reservations));
            this.helper.database.commitTransaction();
            // The event is posted only after the commit, so subscribers reading the stored ticket
            // already see the shortened list.
            this.helper.eventBus.post(new DiscountRemovedEvent());
        } catch (JsonProcessingException e) {
            // On a serialization error no event is posted, and an open transaction is cancelled so
            // the stored ticket keeps its previous reservation list.
            ErrorLogger.logException(e);
            if (this.helper.database.realm.isInTransaction()) {
                this.helper.database.realm.cancelTransaction();
            }
        }
    }

    @Override
    public final void onError(int code, int errorCode, String message) {
        ErrorLogger.logMessage(3, "ReservationHelper", "remove hard reservation error " + message);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        ErrorLogger.logError("ReservationHelper", "remove hard reservation error " + throwable);
    }
}
