/*
 * List row model for one ticket with its count, position and return and today flags, all fixed at
 * construction.
 */
package app.listing.items;

import com.peltatec.oneticket.models.Ticket;
import ui.adapter.Row;

/**
 * Home active-ticket route widget (TicketWidget).
 */
public class TicketItem extends Row {

    public final Ticket ticket;
    public final int count;
    public final int position;
    public final boolean isReturn;
    public final boolean isToday;

    public TicketItem(Ticket ticket, int count, int position, boolean isReturn, boolean isToday) {
        this.ticket = ticket;
        this.count = count;
        this.position = position;
        this.isReturn = isReturn;
        this.isToday = isToday;
    }

    @Override
    public int getType() {
        // Fixed row type 14, distinct from RouteCardItem's 18, so the two row kinds never share a
        // value.
        return 14;
    }
}
