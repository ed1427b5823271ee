/*
 * Wraps one Location; CallbackAdapter kind 0 posts it, possibly with null.
 */
package app.events;

import android.location.Location;

public final class LocationEvent {
    public final Location location;

    public LocationEvent(Location location) {
        this.location = location;
    }
}
