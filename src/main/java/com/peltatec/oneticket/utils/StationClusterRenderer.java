/*
 * Draws station clusters on a Google Map as a pin bitmap labelled with the cluster's count text,
 * and single stations as a fixed train pin. The constructor sets up one IconGenerator with a 48 by
 * 60 dp text view inside 6 dp vertical padding over a pin background. getDescriptorForCluster
 * renders from that generator once per bucket and caches each result.
 */
package com.peltatec.oneticket.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import com.peltatec.oneticket.models.StationClusterItem;

import util.DimensionUtils;
import cz.cendis.oneticket.R;

public final class StationClusterRenderer extends DefaultClusterRenderer<StationClusterItem> {

    /**
     * Keyed by the bucket from `getBucket`, so each bucket's icon is built once and reused for
     * every later cluster in that bucket.
     */
    public final SparseArray<BitmapDescriptor> iconCache = new SparseArray<>();
    /**
     * Shared by every cluster. makeIcon is called on it with each bucket's label text.
     */
    public final IconGenerator clusterHolder;

    public StationClusterRenderer(Context context, GoogleMap map, ClusterManager<StationClusterItem> manager) {
        super(context, map, manager);

        clusterHolder = new IconGenerator(context);

        SquareTextView textView = new SquareTextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
            DimensionUtils.dpToPx(context, 48),
            DimensionUtils.dpToPx(context, 60)));
        // IconGenerator puts the makeIcon text and the text appearance on the view with this id,
        // so the id must stay.
        textView.setId(R.id.amu_text);
        textView.setGravity(Gravity.CENTER);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setPadding(0, DimensionUtils.dpToPx(context, 6), 0, DimensionUtils.dpToPx(context, 6));
        rl.addView(textView);

        clusterHolder.setContentView(rl);

        // The text style applies to the view with the id amu_text.
        clusterHolder.setTextAppearance(context, R.style.map_cluster);

        Drawable icon = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.map_pin_cluster, null);
        // The bounds match the text view size of 48 by 60 dp, so the pin fills the same area.
        icon.setBounds(0, 0, DimensionUtils.dpToPx(context, 48), DimensionUtils.dpToPx(context, 60));
        clusterHolder.setBackground(icon);
    }

    @Override
    public final BitmapDescriptor getDescriptorForCluster(Cluster<StationClusterItem> cluster) {
        // getBucket maps the cluster size to a bucket value, and getClusterText turns that value
        // into the label. Clusters of different sizes in one bucket therefore share a cached icon.
        int bucket = getBucket(cluster);

        BitmapDescriptor descriptor = iconCache.get(bucket);
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(this.clusterHolder.makeIcon(getClusterText(bucket)));
            iconCache.put(bucket, descriptor);
        }
        return descriptor;
    }

    @Override
    public final void onClusterItemRendered(StationClusterItem item, Marker marker) {
        // Every single station gets the same resource icon, and none of it depends on the item.
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_train));
    }
}
