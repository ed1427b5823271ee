/*
 * Fills a ticket card from a TicketItem. It looks up the origin and destination stations by API id
 * in the ticket store and formats the valid-from date. It then picks the validity image and the
 * return-ticket label, and sets the reservation label through bindReservationLabel. That static
 * helper works on any TextView and ticket, and it ignores a null view.
 */
package app.row;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import android.content.Context;

import app.data.AppTicketMapper;
import app.storage.TicketStore;
import app.ui.CollectionUtils;
import app.ui.SwitchAdapter;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Ticket;
import cz.cendis.oneticket.R;
import items.TicketItem;
import ui.adapter.Row;

import java.util.ArrayList;
import java.util.Date;

public class TicketRowBase extends BaseTicketCard {
    public TicketRowBase(Context context) {
        super(context);
    }

    public static void bindReservationLabel(TextView textView, Ticket ticket) {
        if (textView == null) {
            return;
        }
        // Reservations come from AppTicketMapper, and entries matched by SwitchAdapter(2) are
        // removed before counting.
        ArrayList reservations = AppTicketMapper.getInstance(textView.getContext()).getReservations(ticket, true);
        CollectionUtils.removeIf(reservations, new SwitchAdapter(2));
        textView.setVisibility(0);
        // Any remaining reservations show their count as a plural string with a seat icon at the
        // end; two reservations give the plural form for 2. With none left, a state of 1 or an
        // expired ticket hides the label as INVISIBLE, which keeps its space. Otherwise the label
        // offers buying a reservation.
        if (reservations.size() > 0) {
            int size = reservations.size();
            textView.setText(textView.getResources().getQuantityString(R.plurals.ticket_card_reservations_count, size, Integer.valueOf(size)));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_24_menu_seat, 0);
        } else if (ticket.getState() == 1 || ticket.isExpired()) {
            textView.setVisibility(4);
        } else {
            textView.setText(R.string.tickets_buy_reservation);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_24_add_seat, 0);
        }
        // The focus delegate is set in every case where a view was passed, even when the label is
        // hidden.
        ViewCompat.setAccessibilityDelegate(textView, new AnimationFocusRule());
    }

    @Override
    public final void bind(Row row) {
        this.row = (TicketItem) row;
        // Turning off clipping lets child views draw outside this card and its padding.
        setClipChildren(false);
        setClipToPadding(false);
        Station fromStation = this.presenter.findStationByApiId(((TicketItem) this.row).ticket.getFrom());
        TicketStore presenter = this.presenter;
        Ticket ticket = ((TicketItem) this.row).ticket;
        Station toStation = presenter.findStationByApiId(ticket.getTo());
        // If a station isn't found, the view's text and description are cleared.
        if (fromStation != null) {
            this.dateView.setText(fromStation.getName());
            this.dateView.setContentDescription(getFormattedString(R.string.home_ticket_start_hint) + " " + fromStation.getName());
        } else {
            this.dateView.setText("");
            this.dateView.setContentDescription(null);
        }
        if (toStation != null) {
            this.priceView.setText(toStation.getName());
            this.priceView.setContentDescription(getFormattedString(R.string.home_ticket_finish_hint) + " " + toStation.getName());
        } else {
            this.priceView.setText("");
            this.priceView.setContentDescription(null);
        }
        Date validFrom = ticket.getValidFrom();
        // durationView gets the valid-from date, formatted with BaseTicketCard.DATE_FORMAT.
        this.durationView.setText(BaseTicketCard.DATE_FORMAT.format(validFrom));
        boolean isTicketValid = ticket.isTicketValid();
        // A valid ticket gets otinput_selected, and any other ticket gets otwhite_medium.
        this.iconView.setImageResource(isTicketValid ? R.drawable.otinput_selected : R.drawable.otwhite_medium);
        // Only the type string "3" shows the return-ticket label; every other type hides it as
        // GONE.
        if (ticket.getType().equals("3")) {
            this.distanceView.setVisibility(0);
            this.distanceView.setText(R.string.tickets_return_ticket);
        } else {
            this.distanceView.setVisibility(8);
        }
        // The reservation label is looked up by id on each bind rather than kept in a field.
        bindReservationLabel((TextView) findViewById(R.id.row_ticket_common_info_label), ticket);
    }
}
