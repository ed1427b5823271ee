package app.listing;

import androidx.fragment.app.FragmentActivity;

import com.peltatec.oneticket.models.Ticket;

import app.storage.TicketStore;

import items.ActiveTicketItem;

import io.realm.RealmQuery;
import io.realm.a0_2;
import io.realm.b0_2;
import io.realm.internal.OsResults;
import io.realm.internal.objectstore.OsKeyPathMapping;
import io.realm.x_2;

import java.util.ArrayList;
import java.util.Date;

public final class ActiveTicketsPresenter extends ListPresenter {
    public final Object owner;
    public TicketStore repository;

    public ActiveTicketsPresenter(FragmentActivity activity, Object owner) {
        this.owner = owner;
        this.repository = TicketStore.getInstance(activity);
    }

    /**
     * One ActiveTicketItem per result, added in result order.
     */
    public final void buildActiveTickets() {
        Date now = new Date();
        RealmQuery query = this.repository.realm.S(Ticket.class);
        query.e("state", 0);
        Integer[] states = {2, 1};
        a0_2 realm = query.a;
        realm.d();
        // States 2 and 1 are wrapped as Realm values before being passed to the query.
        b0_2[] stateValues = new b0_2[2];
        for (int i = 0; i < 2; i++) {
            stateValues[i] = b0_2.a(states[i]);
        }
        OsKeyPathMapping mapping = realm.v.e;
        query.b.d(mapping, stateValues);
        query.i(now);
        query.m(new String[]{"validFrom"}, new int[]{1});
        x_2 ticket = query.g();

        ArrayList<ActiveTicketItem> rows = new ArrayList<>();
        OsResults.a_2 iterator = ticket.new c();

        while (iterator.hasNext()) {
            Ticket ticket2 = (Ticket) iterator.next();
            // Uses the whole result size, so every row is flagged single exactly when there is one
            // ticket.
            boolean isSingle = (ticket.size() == 1);
            ActiveTicketItem row = new ActiveTicketItem(ticket2.getTicketId(), isSingle, ticket2.getTicketType(), ticket2.getValidTo());
            rows.add(row);
        }

        this.setRows(rows);
    }
}
