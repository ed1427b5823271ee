/*
 * Row pairing a past search with a source object, both fixed at construction; getType tags it as
 * type 5.
 */
package items;

import com.peltatec.oneticket.models.SearchHistory;
import ui.adapter.Row;

/**
 * A recent search to run again (HistorySearchRow).
 */
public class HistorySearchItem extends Row {

    public final SearchHistory history;
    public final Object source;

    public HistorySearchItem(SearchHistory history, Object source) {
        this.history = history;
        this.source = source;
    }

    @Override
    public int getType() {
        return 5;
    }
}
