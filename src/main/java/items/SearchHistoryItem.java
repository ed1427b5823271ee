/*
 * Row pairing a past search with an owner object, both fixed at construction; it holds the same
 * data as HistorySearchItem but has type 13.
 */
package items;

import com.peltatec.oneticket.models.SearchHistory;
import ui.adapter.Row;

/**
 * A suggested trip from the search history (SuggestionItemRow).
 */
public class SearchHistoryItem extends Row {

    public final SearchHistory history;
    public final Object owner;

    public SearchHistoryItem(SearchHistory history, Object owner) {
        this.history = history;
        this.owner = owner;
    }

    @Override
    public int getType() {
        return 13;
    }
}
