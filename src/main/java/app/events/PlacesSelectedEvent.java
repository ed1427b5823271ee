/*
 * Non-final event pairing an untyped target with search params; SearchRequestedEvent extends it
 * and passes its source as the target.
 */
package app.events;

import com.peltatec.oneticket.api.request_params.SearchParams;

public class PlacesSelectedEvent {
    public final Object target;
    public final SearchParams params;

    public PlacesSelectedEvent(Object target, SearchParams params) {
        this.target = target;
        this.params = params;
    }
}
