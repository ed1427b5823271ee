/*
 * TicketState row that differs from the other ticket rows only by its type, 16.
 */
package items;

import com.peltatec.oneticket.models.Ticket;

/**
 * The route ticket card (RoutePassView).
 */
public class RouteTicketState extends TicketState {

    public RouteTicketState(Ticket ticket) {
        super(ticket);
    }

    @Override
    public int getType() {
        return 16;
    }
}
