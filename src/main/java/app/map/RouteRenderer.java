package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.peltatec.oneticket.models.Path;

/**
 * The itinerary's map drawer: one path in the given color, with its end stations marked.
 */
public class RouteRenderer extends NavigationListener {

    public RouteRenderer(Context context, Object owner) {
        super(context, owner);
    }

    public Polyline draw(GoogleMap map, Path path, int color, boolean withMarkers) {
        return addPolyline(map, path, color, withMarkers);
    }
}
