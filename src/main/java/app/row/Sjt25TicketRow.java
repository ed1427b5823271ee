/*
 * Fills a card from an Sjt25TicketState. bind sets a fixed title and icon and writes the
 * valid-from and valid-to dates and times with accessible descriptions. The view fields come from
 * Sjt25TicketView's onViewChanged.
 */
package app.row;

import android.content.Context;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Ticket;

import cz.cendis.oneticket.R;

import items.Sjt25TicketState;
import items.TicketState;
import logging.ErrorLogger;
import ui.adapter.Row;

public class Sjt25TicketRow extends BaseTicketCard {

    public TextView validFromDate;
    public TextView validFromTime;
    public TextView validToDate;
    public TextView validToTime;

    public Sjt25TicketRow(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row row) {
        TicketState state = (Sjt25TicketState) row;
        this.row = state;
        setClipChildren(false);
        setClipToPadding(false);
        Ticket ticket = state.ticket;

        durationView.setText(R.string.ticket_detail_sjt25_ticket);
        // The icon here does not depend on ticket validity.
        iconView.setImageResource(R.drawable.otwhite_medium);

        validFromDate.setText(DATE_FORMAT.format(ticket.getValidFrom()));
        validFromTime.setText(TIME_FORMAT.format(ticket.getValidFrom()));
        // Adds a description of the valid-from time to the time view.
        TimeDescription.setDateDescription(validFromTime, ticket.getValidFrom());

        validToDate.setText(DATE_FORMAT.format(ticket.getValidTo()));
        validToTime.setText(TIME_FORMAT.format(ticket.getValidTo()));
        TimeDescription.setDateDescription(validToTime, ticket.getValidTo());
    }
}
