package app.events;

import com.peltatec.oneticket.api.request_params.SearchParams;

public final class SearchRequestedEvent {
    public final SearchParams params;
    public final Object source;

    public SearchRequestedEvent(SearchParams params, Object source) {
        this.params = params;
        this.source = source;
    }
}
