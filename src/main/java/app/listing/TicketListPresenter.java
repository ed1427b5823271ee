/*
 * Builds ticket rows in one of two ways, chosen by mode. Mode 0 shows up to two upcoming type-0
 * tickets valid from today, or from tomorrow if today has none. It then adds a trip or empty-state
 * row when nothing matched, and always ends with a placeholder. Every other mode lists search
 * history entries. Rows are clickable in every mode except 0.
 */
package app.listing;

import android.content.Context;

import com.peltatec.oneticket.models.SearchHistory;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.utils.ModelsUtils;

import app.storage.TicketStore;

import items.ContentState;
import items.TripListItem;
import items.PlaceholderState;
import items.SearchHistoryItem;
import app.listing.items.TicketItem;

import app.util.DateUtils2;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public final class TicketListPresenter extends ListPresenter {
    public TicketStore repository;
    public final int mode;
    public final Context context;
    public final Object owner;


    public TicketListPresenter(Context context, Object owner, int mode) {
        super();
        this.mode = mode;
        this.context = context;
        this.owner = owner;
        // The repository is resolved in the constructor, so buildTicketItems can query it right
        // away.
        this.initRepository();
    }

    /**
     * Both branches take the same holder instance, so mode does not change which store is used.
     */
    public final void initRepository() {
        switch (mode) {
            case 1:
                this.repository = app.storage.TicketStoreHolder.getInstance(context);
                break;
            case 0:
            default:
                this.repository = app.storage.TicketStoreHolder.getInstance(context);
                break;
        }
    }

    @Override
    public final boolean isRowClickable() {
        switch (mode) {
            case 0:
                return false;
            default:
                return true;
        }
    }

    public final void buildTicketItems(Object owner) {
        switch (mode) {
            case 0: {
                ArrayList<Object> rows = new ArrayList<>();
                Date now = new Date();
                Calendar today = Calendar.getInstance();
                DateUtils2.clearTime(today);
                // Local midnight today, passed through ModelsUtils formatting and parsing before
                // the exact equality match on validFrom.
                Date startOfToday = ModelsUtils.parseDate(ModelsUtils.formatDate(today.getTimeInMillis()));
                RealmQuery query = repository.realm.where(Ticket.class);
                Integer zero = 0;
                query.equalTo("state", zero);
                query.greaterThan("validTo", now);
                query.equalTo("validFrom", startOfToday);
                query.equalTo("ticketType", zero);
                query.sort("validFrom", Sort.DESCENDING);
                long limit = 2;
                // At most two tickets are read. This caps the ticket rows before any return-path
                // row is added.
                query.limit(limit);
                RealmResults upcoming = query.findAll();
                boolean isToday = false;
                int totalCount = 0;
                int size = upcoming.size();
                if (size > 0) {
                    // The count includes one extra row when the first ticket has a return path.
                    // For example, one ticket with a return path gives a totalCount of 2.
                    totalCount = size + (((Ticket) upcoming.get(0)).getReturnPathJson() == null ? 0 : 1);
                    isToday = true;
                } else {
                    // Nothing left for today: look at tickets valid from tomorrow.
                    Date now2 = new Date();
                    Calendar today2 = Calendar.getInstance();
                    DateUtils2.clearTime(today2);
                    // Moves today's start forward by one calendar day, so it lands on tomorrow's local midnight.
                    today2.add(Calendar.DAY_OF_MONTH, 1);
                    // Same normalization as for today, applied to tomorrow's midnight.
                    Date startOfTomorrow = ModelsUtils.parseDate(ModelsUtils.formatDate(today2.getTimeInMillis()));
                    RealmQuery query2 = repository.realm.where(Ticket.class);
                    Integer zero2 = 0;
                    query2.equalTo("state", zero2);
                    query2.greaterThan("validTo", now2);
                    query2.equalTo("validFrom", startOfTomorrow);
                    query2.equalTo("ticketType", zero2);
                    query2.sort("validFrom", Sort.DESCENDING);
                    query2.limit(limit);
                    upcoming = query2.findAll();
                    int size2 = upcoming.size();
                    // Tomorrow's count follows the same rule, and stays 0 when no ticket matched.
                    totalCount = size2 > 0 ? size2 + (((Ticket) upcoming.get(0)).getReturnPathJson() == null ? 0 : 1) : size2;
                    isToday = false;
                }
                int count = 0;
                Iterator iterator = upcoming.iterator();
                while (iterator.hasNext()) {
                    Ticket ticket = (Ticket) iterator.next();
                    // The id is the zero-based position taken before the increment, so the tickets
                    // get 0 and 1.
                    int id = count++;
                    rows.add(new TicketItem(ticket, totalCount, id, false, isToday));
                    // Only the first ticket can add a return row, because after it rows.size() is
                    // 1. That row gets index 1 and the loop stops. If the first ticket has no
                    // return path, the second ticket becomes row 1 and no return row is added.
                    if (rows.size() < 2 && ticket.getReturnPathJson() != null) {
                        rows.add(new TicketItem(ticket, totalCount, count, true, isToday));
                        break;
                    }
                }
                // With no ticket for today or tomorrow, a trip-list row appears if search history
                // exists, otherwise a content-state row.
                if (upcoming.size() == 0) {
                    if (repository.getSearchHistory(3).size() > 0) {
                        rows.add(new TripListItem(owner));
                    } else {
                        rows.add(new ContentState());
                    }
                }
                // The placeholder closes every mode-0 list.
                rows.add(new PlaceholderState(owner));
                this.setRows(rows);
                return;
            }
            default: {
                ArrayList<Object> list = new ArrayList<>();
                // Every mode other than 0 reaches here and lists one row per search history entry.
                RealmResults history = this.repository.getSearchHistory(4);
                Iterator iterator = history.iterator();

                while (iterator.hasNext()) {
                    SearchHistory item = (SearchHistory) iterator.next();
                    list.add(new SearchHistoryItem(item, owner));
                }
                this.setRows(list);
                return;
            }
        }
    }

}
