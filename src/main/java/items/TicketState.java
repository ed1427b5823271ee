package items;

import com.peltatec.oneticket.models.Ticket;
import ui.adapter.Row;

/**
 * A ticket shown as a card on the tickets list.
 */
public abstract class TicketState extends Row {

    public final Ticket ticket;

    public TicketState(Ticket ticket) {
        this.ticket = ticket;
    }
}
