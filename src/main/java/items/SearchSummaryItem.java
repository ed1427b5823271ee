/*
 * Row holding the search parameters it summarises, fixed at construction; getType tags it as type
 * 6.
 */
package items;

import com.peltatec.oneticket.api.request_params.SearchParams;
import ui.adapter.Row;

/**
 * The search summary with its filters (SearchFilterRow).
 */
public class SearchSummaryItem extends Row {

    public final SearchParams params;

    public SearchSummaryItem(SearchParams params) {
        this.params = params;
    }

    @Override
    public int getType() {
        return 6;
    }
}
