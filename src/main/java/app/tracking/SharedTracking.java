/*
 * Creates one shared tracker lazily from the application context on the first getInstance call and
 * returns that same object afterwards.
 */
package app.tracking;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

public final class SharedTracking extends TrackingEvents {
    public static SharedTracking instance;

    public static SharedTracking getInstance(Context context) {
        if (instance == null) {
            // The injector is cleared while the instance is created and restored afterwards.
            OnViewChangedNotifier saved = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SharedTracking(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(saved);
        }
        return instance;
    }

    /**
     * The context argument is not stored.
     */
    public SharedTracking(Context context) {
    }
}
