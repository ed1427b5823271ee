/*
 * Map and location helpers. One builds a marker whose icon is a filled dot, one reports location
 * permission and provider state for an activity, and one converts degrees to micro-degrees.
 * getLocationState relies on isLocationEnabled, which treats location as on when either the GPS or
 * the network provider is enabled.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import util.DimensionUtils;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MapMarkers {

    public static final class LocationState {

        public boolean hasFinePermission;

        public boolean shouldShowRationale;

        public boolean locationEnabled;

    }

    public static MarkerOptions createMarker(Context context, LatLng location, int highlight) {

        MarkerOptions m = new MarkerOptions();

        // Anchoring at the bitmap centre puts the middle of the dot, not its bottom edge, on the
        // coordinate.
        m.anchor(0.5f, 0.5f);

        int mapSize = DimensionUtils.dpToPx(context, 6.0f);

        DimensionUtils.dpToPx(context, 0.0f);

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        Bitmap bmp = Bitmap.createBitmap(mapSize, mapSize, conf);

        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();

        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);

        paint.setColor(highlight);

        // If dpToPx gives 18 px, the circle is centred at (9, 9) with radius 9, so it fills the
        // square bitmap edge to edge.
        int radius = mapSize / 2;

        canvas.drawCircle(radius, radius, mapSize / (float) 2, paint);

        m.icon(BitmapDescriptorFactory.fromBitmap(bmp));

        m.position(location);

        return m;

    }

    public static LocationState getLocationState(Activity activity) {

        LocationState locationState = new LocationState();

        // With a null activity, all three flags stay false.
        if (activity != null) {

            // 0 is PackageManager.PERMISSION_GRANTED.
            locationState.hasFinePermission = ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0;

            locationState.shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION");

            locationState.locationEnabled = isLocationEnabled(activity);

        }

        return locationState;

    }

    public static int toMicroDegrees(double coordinate) {

        // For example, 50.087451 becomes 50087451. Any valid latitude or longitude fits in an int,
        // since 180 × 1E6 is far below its limit.
        return (int) Math.round(coordinate * 1E6);

    }

    public static boolean isLocationEnabled(Context context) {

        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));

        boolean gps_enabled = false;

        boolean network_enabled = false;

        // Each provider is checked in its own try, so a failure in one counts that provider as off
        // without hiding the other.
        try {

            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception ex) {

        }

        try {

            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception ex) {

        }

        return gps_enabled || network_enabled;

    }

}
