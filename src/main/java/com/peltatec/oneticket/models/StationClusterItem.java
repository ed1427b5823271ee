/*
 * Adapts a Station for map clustering by copying its position, name and API id once, when the item
 * is constructed. The name is used as both title and snippet. A station without coordinates is
 * placed at 0,0, since getLatLng falls back to that point.
 */
package com.peltatec.oneticket.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class StationClusterItem implements ClusterItem {

    LatLng latLng;
    String title;
    String snipped;
    String id;

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snipped;
    }

    public String getId(){
        return id;
    }

    public StationClusterItem(Station st){
        this.latLng = st.getLatLng();
        this.title = st.getName();
        this.snipped = st.getName();
        this.id = st.getApiId();
    }
}
