/*
 * Row bound to a LocationState that sends the user to whichever step is missing for location. That
 * step is the runtime permission request, the app's system settings page, or the device location
 * settings. The choice comes from MapMarkers.getLocationState for the hosting activity.
 */
package app.row;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import logging.ErrorLogger;
import app.main.MainActivity;
import app.state.LocationState;
import app.ui.MapMarkers;

public class LocationPermissionRow extends BaseEventView<LocationState> {

    public LocationPermissionRow(Context context) {
        super(context);
    }

    /**
     * Casts the context directly, so the row must be created with an Activity context, and the
     * rationale path further needs a MainActivity, or a ClassCastException follows.
     */
    private Activity getActivity() {
        return (Activity) this.getContext();
    }

    public final void openPermissionSettings() {
        if (getActivity() != null) {
            final MapMarkers.LocationState locationState = MapMarkers.getLocationState(getActivity());
            // Missing fine permission is handled first, and location services are checked only
            // once permission is granted.
            if (!locationState.hasFinePermission) {
                if (locationState.shouldShowRationale) {
                    ((MainActivity) getActivity()).checkLocationPermission();
                } else { // no rationale - open the app's system settings where the permission can be set manually
                    Activity activity = getActivity();
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // If no activity can handle the settings intent, the exception is only logged
                    // and the user stays on the current screen.
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ErrorLogger.logException(e);
                    }
                }
            } else if (!locationState.locationEnabled) {
                // Open Android's location settings
                Activity activity = getActivity();
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                if (activity != null) {
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ErrorLogger.logException(e);
                    }
                }
            }
        }
    }
}
