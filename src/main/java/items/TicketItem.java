/*
 * TicketState row that differs from the other ticket rows only by its type, 9.
 */
package items;

import com.peltatec.oneticket.models.Ticket;

/**
 * The ticket card (TicketCommonRow).
 */
public class TicketItem extends TicketState {

    public TicketItem(Ticket ticket) {
        super(ticket);
    }

    @Override
    public int getType() {
        return 9;
    }
}
