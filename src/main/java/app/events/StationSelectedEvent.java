/*
 * Immutable pair of an untyped target object and a Station, fixed at construction.
 */
package app.events;

import com.peltatec.oneticket.models.Station;

public final class StationSelectedEvent {
    public final Object target;
    public final Station station;

    public StationSelectedEvent(Object target, Station station) {
        this.target = target;
        this.station = station;
    }
}
