/*
 * Immutable pair of search params and a selectMode flag, both fixed when the event is built.
 */
package app.events;

import com.peltatec.oneticket.api.request_params.SearchParams;

public final class SearchRequestEvent {
    public final SearchParams params;
    public final boolean selectMode;

    public SearchRequestEvent(SearchParams params, boolean selectMode) {
        this.params = params;
        this.selectMode = selectMode;
    }
}
