/*
 * Subclass of PlacesSelectedEvent whose source is also passed up as target, so both fields hold
 * one object.
 */
package app.events;

import com.peltatec.oneticket.api.request_params.SearchParams;

public final class SearchRequestedEvent extends PlacesSelectedEvent {
    public final Object source;

    public SearchRequestedEvent(SearchParams params, Object source) {
        super(source, params);
        this.source = source;
    }
}
