/*
 * Fills the validity part of a card from a DiscountTicketState. bind writes the valid-from and
 * valid-to date and time texts and their accessible descriptions, and leaves the title, icon and
 * station views untouched. The fields are assigned by DiscountTicketView once its layout is
 * inflated.
 */
package app.row;

import android.content.Context;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Ticket;

import items.DiscountTicketState;
import items.TicketState;
import logging.ErrorLogger;
import ui.adapter.Row;

public class TicketDateRow extends BaseTicketCard {

    public TextView validFromDate;
    public TextView validFromTime;
    public TextView validToDate;
    public TextView validToTime;

    public TicketDateRow(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row row) {
        // The cast fails for any row that is not a DiscountTicketState.
        TicketState state = (DiscountTicketState) row;
        this.row = state;
        // Children may draw past the card's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        Ticket ticket = state.ticket;

        validFromDate.setText(DATE_FORMAT.format(ticket.getValidFrom()));
        validFromTime.setText(TIME_FORMAT.format(ticket.getValidFrom()));
        TimeDescription.setDateDescription(validFromTime, ticket.getValidFrom());

        validToDate.setText(DATE_FORMAT.format(ticket.getValidTo()));
        validToTime.setText(TIME_FORMAT.format(ticket.getValidTo()));
        TimeDescription.setDateDescription(validToTime, ticket.getValidTo());
    }
}
