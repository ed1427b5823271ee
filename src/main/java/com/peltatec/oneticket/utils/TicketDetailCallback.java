/*
 * Handles a ticket detail response. If the ticket with ticketId is stored, it writes the response
 * into storage and posts a DiscountRemovedEvent. The only constructor sets alwaysNotify to true,
 * so the event is posted whenever the ticket is found.
 */
package com.peltatec.oneticket.utils;

import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.models.Ticket;

import app.events.DiscountRemovedEvent;
import app.network.DelegatingListener;

public final class TicketDetailCallback implements DelegatingListener.SuccessListener {

    public final boolean alwaysNotify;
    public final String ticketId;
    public final PaymentHelper owner;

    public TicketDetailCallback(PaymentHelperImpl paymentHelperImpl, String ticketId) {
        this.owner = paymentHelperImpl;
        this.ticketId = ticketId;
        alwaysNotify = true;
    }

    @Override
    public void onSuccess(int type, Object v) {
        TicketDetailResponse ticketDetailResponse = (TicketDetailResponse) v;
        // An unknown ticketId is ignored: nothing is stored and no event is posted.
        Ticket ticket1 = owner.storage.findTicketById(ticketId);

        if(ticket1 != null){
            // Compared before updateTicket, so it uses the ticket as found before the new values
            // are written.
            boolean canBeReturned = ticketDetailResponse.canBeReturned() != ticket1.canBeReturned();
            owner.storage.updateTicket(ticketId, ticketDetailResponse);
            if(canBeReturned || alwaysNotify)
                owner.eventBus.post(new DiscountRemovedEvent());
        }
    }
}
