/*
 * Loads stored tickets that have state 0, are of type 1 or 2 and have not yet expired, ordered by
 * validFrom ascending. It publishes one carousel row per ticket through setRows.
 */
package app.listing;

import androidx.fragment.app.FragmentActivity;

import com.peltatec.oneticket.models.Ticket;

import app.storage.TicketStore;

import items.CarouselItem;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class ActiveTicketsPresenter extends ListPresenter {
    public final Object owner;
    public TicketStore repository;

    public ActiveTicketsPresenter(FragmentActivity activity, Object owner) {
        this.owner = owner;
        this.repository = app.storage.TicketStoreHolder.getInstance(activity);
    }

    public final void buildActiveTickets() {
        Date now = new Date();
        RealmQuery query = this.repository.realm.where(Ticket.class);
        query.equalTo("state", 0);
        query.in("ticketType", new Integer[]{2, 1});
        // Only tickets whose validTo lies after the moment of the query remain.
        query.greaterThan("validTo", now);
        query.sort(new String[]{"validFrom"}, new Sort[]{Sort.ASCENDING});
        RealmResults ticket = query.findAll();

        ArrayList<CarouselItem> rows = new ArrayList<>();
        Iterator iterator = ticket.iterator();

        while (iterator.hasNext()) {
            Ticket ticket2 = (Ticket) iterator.next();
            // This holds the same value on every pass: all rows are marked single only when
            // exactly one ticket matched.
            boolean isSingle = (ticket.size() == 1);
            CarouselItem row = new CarouselItem(ticket2.getTicketId(), isSingle, ticket2.getTicketType(), ticket2.getValidTo());
            rows.add(row);
        }

        this.setRows(rows);
    }
}
