/*
 * Fixed row data for one carousel ticket; getType tags it as row type 23.
 */
package items;

import ui.adapter.Row;

import java.util.Date;

/**
 * An active ticket in the Home carousel (CarouselTicketView).
 */
public class CarouselItem extends Row {

    public final String ticketId;
    public final boolean fullWidth;
    public final int ticketType;
    public final Date date;

    /**
     * The Date is stored as given, not copied, so later changes to that object show through.
     */
    public CarouselItem(String ticketId, boolean fullWidth, int ticketType, Date date) {
        this.ticketId = ticketId;
        this.fullWidth = fullWidth;
        this.ticketType = ticketType;
        this.date = date;
    }

    @Override
    public int getType() {
        return 23;
    }
}
