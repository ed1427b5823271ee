/*
 * Fills a network ticket card from a NetworkTicketState. bind sets the fixed title, picks the icon
 * by the ticket's validity, writes the valid-from and valid-to date and time with their accessible
 * descriptions, and updates the reservation label. The card fields are assigned in
 * NetworkTicketView's onViewChanged and must be set before bind.
 */
package app.row;

import android.content.Context;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Ticket;

import cz.cendis.oneticket.R;

import items.NetworkTicketState;
import items.TicketState;
import logging.ErrorLogger;
import ui.adapter.Row;

public class NetworkTicketRow extends BaseTicketCard {

    public TextView validFromDate;
    public TextView validFromTime;
    public TextView validToDate;
    public TextView validToTime;

    public NetworkTicketRow(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row row) {
        TicketState state = (NetworkTicketState) row;
        this.row = state;
        // Turned off so that children can draw outside the card's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        Ticket ticket = state.ticket;
        durationView.setText(R.string.ticket_detail_network_ticket);
        Ticket ticket1 = state.ticket;
        boolean ticketValid = ticket1.isTicketValid();
        // A valid ticket gets otinput_selected; any other ticket gets otwhite_medium.
        int iconToUse = ticketValid ? R.drawable.otinput_selected : R.drawable.otwhite_medium;
        iconView.setImageResource(iconToUse);

        validFromDate.setText(DATE_FORMAT.format(ticket.getValidFrom()));
        validFromTime.setText(TIME_FORMAT.format(ticket.getValidFrom()));
        TimeDescription.setDateDescription(validFromTime, ticket.getValidFrom());

        validToDate.setText(DATE_FORMAT.format(ticket.getValidTo()));
        validToTime.setText(TIME_FORMAT.format(ticket.getValidTo()));
        TimeDescription.setDateDescription(validToTime, ticket.getValidTo());

        // Looked up by id on every bind instead of being kept in a field.
        TextView resVLabelView = (TextView) findViewById(R.id.row_ticket_common_info_label);
        TicketRowBase.bindReservationLabel(resVLabelView, ticket1);
    }
}
