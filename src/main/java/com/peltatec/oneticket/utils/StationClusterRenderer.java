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

import com.peltatec.oneticket.models.StationClusterItem;

import util.DimensionUtils;
import cz.cendis.oneticket.R;

/**
 * Renders station clusters with the `map_pin_cluster` drawable and a label, and single stations
 * with the `map_pin_train` drawable.
 */
public final class StationClusterRenderer extends c9.b_2<StationClusterItem> {

    /**
     * Keyed by the bucket from `c9.b_2.b`, so each bucket's icon is built once and reused for
     * every later cluster in that bucket.
     */
    public final SparseArray<o5.a_2> iconCache = new SparseArray<>();
    public final h9.b_2 clusterHolder;

    public StationClusterRenderer(Context context, m5.a_2 map, a9.c<StationClusterItem> manager) {
        super(context, map, manager);

        clusterHolder = new h9.b_2(context);

        h9.c textView = new h9.c(context);
        // 48×60 dp, the same size as the icon bounds set below, so the label covers the whole pin.
        textView.setLayoutParams(new ViewGroup.LayoutParams(
            DimensionUtils.dpToPx(context, 48),
            DimensionUtils.dpToPx(context, 60)));
        textView.setId(R.id.amu_text);
        textView.setGravity(Gravity.CENTER);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setPadding(0, DimensionUtils.dpToPx(context, 6), 0, DimensionUtils.dpToPx(context, 6));
        rl.addView(textView);

        clusterHolder.b.removeAllViews();
        clusterHolder.b.addView(rl);

        View childAt = clusterHolder.b.findViewById(R.id.amu_text);
        // If the view found is not a `TextView`, `c` stays null and the text style is not applied.
        clusterHolder.c = childAt instanceof TextView ? (TextView) childAt : null;

        TextView textView1 = clusterHolder.c;
        if (textView1 != null) {
            textView1.setTextAppearance(context, R.style.map_cluster);
        }

        Drawable icon = c0.f_2.a_2.a(context.getResources(), R.drawable.map_pin_cluster, null);
        icon.setBounds(0, 0, DimensionUtils.dpToPx(context, 48), DimensionUtils.dpToPx(context, 60));
        clusterHolder.b(icon);
    }

    @Override
    public final o5.a_2 d(a9.a_2<StationClusterItem> cluster) {
        int bucket = c9.b_2.b(cluster);

        o5.a_2 descriptor = iconCache.get(bucket);
        if (descriptor == null) {
            descriptor = a7.b_2.V0(this.clusterHolder.a(c9.b_2.c(bucket)));
            iconCache.put(bucket, descriptor);
        }
        return descriptor;
    }

    @Override
    public final void f(StationClusterItem item, o5.f_2 marker) {
        try {
            i5.j_2 factory = a7.b_2.Q;
            s4.n_2.i(factory, "IBitmapDescriptorFactory is not initialized");
            z4.b_2 icon = factory.C0(R.drawable.map_pin_train);
            s4.n_2.h(icon);
            marker.a.v0(icon);
        } catch (RemoteException e) {
            // `RemoteException` does not reach callers as-is; it is rethrown wrapped in `o5.l_2`.
            throw new o5.l_2(e);
        }
    }

    @Override
    public final void g() {
    }
}
