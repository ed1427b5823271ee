package app.main;

import android.location.Location;

import app.events.LocationEvent;

/**
 * One small callback class for several owners; `kind` picks the owner's action. Kind 0 takes the
 * last location for a MainActivity.
 */
public final class CallbackAdapter {

    public final Object target;
    public final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public final void onSuccess(Location location) {
        if (kind == 0) {
            // The location may be null when none is known yet; the screens get it as it is.
            MainActivity activity = (MainActivity) target;
            activity.lastLocation = location;
            activity.eventBus.post(new LocationEvent(location));
        }
    }
}
