/*
 * Builds a 4 dp wide polyline through the coordinates of the stations of each train's active items
 * in a path. Stations that are not found and immediate repeats are skipped. The polyline is added
 * to the map, and its first and last points can be marked. drawPath and the subclass RouteRenderer
 * both go through addPolyline.
 */
package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.List;

import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;

import app.storage.TicketStoreHolder;
import app.ui.MapMarkers;
import util.DimensionUtils;

/**
 * Draws a path on a map as one polyline through the stations of its trains, looked up in the local store.
 */
public class NavigationListener {
    public final Context context;
    public final Object owner;

    public NavigationListener(Context context, Object owner) {
        this.context = context;
        this.owner = owner;
    }

    /** Adds the polyline of path in color; withMarkers also marks its first and last station. */
    public Polyline addPolyline(GoogleMap map, Path path, int color, boolean withMarkers) {
        PolylineOptions options = new PolylineOptions().color(color).width(DimensionUtils.dpToPx(context, 4.0F));
        String lastId = null;
        for (Train train : path.getTrains()) {
            for (TrainItem item : train.getActiveItems(true)) {
                // The from-station is preferred, with the to-station as fallback; an item with
                // neither adds no point.
                String id = item.getFromStationId() != null ? item.getFromStationId() : item.getToStationId();
                // Only an id equal to the last added one is skipped, so ids A, A, B give two
                // points, while A after B is added again.
                Station station = id == null || id.equals(lastId) ? null : TicketStoreHolder.getInstance(context).findStationByApiId(id);
                if (station != null) {
                    options.add(station.getLatLng());
                    // lastId moves only when a station is found, so with A, unknown X, A the
                    // second A is still skipped.
                    lastId = id;
                }
            }
        }
        Polyline polyline = map.addPolyline(options);
        List<LatLng> points = options.getPoints();
        // At least one point is needed; with a single point both markers land on it.
        if (withMarkers && !points.isEmpty()) {
            map.addMarker(MapMarkers.createMarker(context, points.get(0), color));
            map.addMarker(MapMarkers.createMarker(context, points.get(points.size() - 1), color));
        }
        return polyline;
    }

    public Polyline drawPath(GoogleMap map, Path path, int color, boolean withMarkers) {
        return addPolyline(map, path, color, withMarkers);
    }
}
