/*
 * TicketState row that differs from the other ticket rows only by its type, 19.
 */
package items;

import com.peltatec.oneticket.models.Ticket;

/**
 * The network ticket card (NetworkTicketView).
 */
public class NetworkTicketState extends TicketState {

    public NetworkTicketState(Ticket ticket) {
        super(ticket);
    }

    @Override
    public int getType() {
        return 19;
    }
}
