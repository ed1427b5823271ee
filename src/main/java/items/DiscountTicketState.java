/*
 * TicketState row that differs from the other ticket rows only by its type, 24.
 */
package items;

import com.peltatec.oneticket.models.Ticket;

/**
 * The discount ticket card (DiscountTicketView).
 */
public class DiscountTicketState extends TicketState {

    public DiscountTicketState(Ticket ticket) {
        super(ticket);
    }

    @Override
    public int getType() {
        return 24;
    }
}
