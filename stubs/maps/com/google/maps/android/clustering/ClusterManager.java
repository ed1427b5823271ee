// Stand-in for android-maps-utils' public API (it needs the real maps classes): groups items that lie close at the camera's zoom and hands the groups to its renderer.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    /** Items closer than this many dp on screen share a cluster (a 256 dp world at zoom 0). */
    private static final double MAX_DISTANCE_DP = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
        renderer.onAdd();
    }

    public boolean addItems(Collection<T> newItems) {
        return items.addAll(newItems);
    }

    public void setRenderer(DefaultClusterRenderer<T> newRenderer) {
        renderer.onRemove();
        renderer = newRenderer;
        renderer.onAdd();
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /** Groups the items into grid cells sized for the camera's zoom and renders the groups. */
    public void cluster() {
        // Items are grouped into fixed square grid cells here, so two close items on either side
        // of a cell edge land in different clusters. The library's default algorithm instead
        // gathers the items that lie within this distance around each item.
        double cellDegrees = MAX_DISTANCE_DP / 256.0 * 360.0 / Math.pow(2, map.getCameraPosition().zoom);
        Map<List<Long>, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            List<Long> key = List.of((long) Math.floor(p.latitude / cellDegrees), (long) Math.floor(p.longitude / cellDegrees));
            cells.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
        }
        Set<Cluster<T>> clusters = new HashSet<>();
        for (List<T> cell : cells.values()) {
            clusters.add(new StaticCluster<>(cell));
        }
        // Clustering and rendering run here at once, on the calling thread; the library clusters
        // on a background task.
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
    }

    static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        StaticCluster(List<T> items) {
            this.items = Collections.unmodifiableList(items);
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            // The cluster sits at the mean of its items' positions here. The library's default
            // algorithm places it at the item it grew from.
            this.position = new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
