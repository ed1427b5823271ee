/*
 * TicketState row that differs from the other ticket rows only by its type, 22.
 */
package items;

import com.peltatec.oneticket.models.Ticket;

/**
 * The SJT25 ticket card (Sjt25TicketView).
 */
public class Sjt25TicketState extends TicketState {

    public Sjt25TicketState(Ticket ticket) {
        super(ticket);
    }

    @Override
    public int getType() {
        return 22;
    }
}
