/*
 * Fills a route ticket card from a RouteTicketState. bind resolves the start and end stations
 * through presenter and shows or hides their name views. It then sets the fixed title, the
 * validity icon, the valid-from and valid-to date and time texts and the reservation label, and
 * gives the info label an accessibility delegate. presenter and the view fields must be set first,
 * as RoutePassView does.
 */
package app.row;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import android.content.Context;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Ticket;

import cz.cendis.oneticket.R;

import items.RouteTicketState;
import items.TicketState;
import logging.ErrorLogger;
import ui.adapter.Row;

public class RouteTicketRow extends BaseTicketCard {

    public TextView validFromDate;
    public TextView validFromTime;
    public TextView validToDate;
    public TextView validToTime;
    public TextView infoLabelView;

    public RouteTicketRow(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row row) {
        TicketState state = (RouteTicketState) row;
        this.row = state;
        setClipChildren(false);
        setClipToPadding(false);
        Ticket ticket = state.ticket;

        // Both ends are resolved by the ticket's API ids; a null result means that end is not
        // shown.
        Station fromStation = presenter.findStationByApiId(ticket.getFrom());
        Station toStation = presenter.findStationByApiId(ticket.getTo());
        // The VISIBLE branch resets visibility because the same view may have been hidden by an
        // earlier bind.
        if (fromStation == null) {
            dateView.setVisibility(GONE);
        } else {
            dateView.setVisibility(VISIBLE);
            dateView.setText(fromStation.getName());
            // The spoken text is the start hint, a space, then the name; with a station named
            // Central it reads the hint followed by " Central".
            String contentDesc = getFormattedString(R.string.home_ticket_start_hint) + " " + fromStation.getName();
            dateView.setContentDescription(contentDesc);
        }
        if (toStation == null) {
            priceView.setVisibility(GONE);
        } else {
            priceView.setVisibility(VISIBLE);
            priceView.setText(toStation.getName());
            String contentDesc = getFormattedString(R.string.home_ticket_finish_hint) + " " + toStation.getName();
            priceView.setContentDescription(contentDesc);
        }

        Ticket ticket1 = state.ticket;
        ticket1.getValidFrom();
        durationView.setText(R.string.ticket_detail_route_ticket);
        boolean ticketValid = ticket1.isTicketValid();
        // A valid ticket shows otinput_selected; any other ticket shows otwhite_medium.
        int iconToUse = ticketValid ? R.drawable.otinput_selected : R.drawable.otwhite_medium;
        iconView.setImageResource(iconToUse);

        validFromDate.setText(DATE_FORMAT.format(ticket.getValidFrom()));
        validFromTime.setText(TIME_FORMAT.format(ticket.getValidFrom()));
        TimeDescription.setDateDescription(validFromTime, ticket.getValidFrom());

        validToDate.setText(DATE_FORMAT.format(ticket.getValidTo()));
        validToTime.setText(TIME_FORMAT.format(ticket.getValidTo()));
        TimeDescription.setDateDescription(validToTime, ticket.getValidTo());

        TextView resVLabelView = (TextView) findViewById(R.id.row_ticket_common_info_label);
        TicketRowBase.bindReservationLabel(resVLabelView, ticket1);
        // In RoutePassView this field holds the view with the same id looked up just above, so the
        // focus delegate goes on the label that was just bound.
        TextView view = infoLabelView;
        ViewCompat.setAccessibilityDelegate(view, new AnimationFocusRule());
    }
}
