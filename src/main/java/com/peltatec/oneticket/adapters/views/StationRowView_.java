/*
 * Place row over StationRow. Both constructors inject the shared AppBus inline. The first
 * onFinishInflate inflates row_place and binds the icon, title, description, icon circle and root
 * views. A tap on the root goes to clickListener when one is set. Otherwise, if the bound row has
 * a station, a StationSelectedEvent carrying the row's owner and station is posted on the event
 * bus. With no clickListener and no station, a tap does nothing.
 */
package com.peltatec.oneticket.adapters.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cz.cendis.oneticket.R;

import app.row.StationRow;

import app.data.AppBus;

import app.events.StationSelectedEvent;

public final class StationRowView_ extends StationRow implements HasViews, OnViewChangedListener {
    public boolean injected;
    public final OnViewChangedNotifier viewNotifier;

    public StationRowView_(final Context context) {
        super(context);
        this.injected = false;
        this.viewNotifier = new OnViewChangedNotifier();
        {
            // The register-under-own-notifier pattern is written inline here rather than in a
            // helper, so the AppBus is assigned before any inflation or binding.
            OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            this.eventBus = AppBus.getInstance(this.getContext());
            OnViewChangedNotifier.replaceNotifier(current);
        }
    }

    @Override
    public final void onViewChanged(final HasViews finder) {
        icon = finder.internalFindViewById(R.id.row_place_icon);
        titleView = finder.internalFindViewById(R.id.row_place_title);
        descView = finder.internalFindViewById(R.id.row_place_desc);
        container = finder.internalFindViewById(R.id.row_place_icon_circle);
        rootView = finder.internalFindViewById(R.id.row_place_root);
        if (rootView != null)
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    final StationRowView_ thisView = StationRowView_.this;
                    // A set clickListener takes over the tap completely; returning here means no
                    // StationSelectedEvent is posted.
                    if (clickListener != null) {
                        clickListener.onClick(thisView);
                        return;
                    }
                    if (StationRowView_.this.row.station != null)
                        StationRowView_.this.eventBus.post(new StationSelectedEvent(StationRowView_.this.row.owner, StationRowView_.this.row.station));
                }
            });
    }

    @Override
    public final <T extends View> T internalFindViewById(final int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // injected starts false in both constructors, so the first onFinishInflate inflates
        // row_place and runs onViewChanged. The flag blocks a second inflate and rebind.
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.row_place, this);
            viewNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public StationRowView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.injected = false;
        this.viewNotifier = new OnViewChangedNotifier();
        {
            // Mirrors the single-argument constructor, so a row inflated from XML with attributes
            // gets the same event bus and notifier registration.
            OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            this.eventBus = AppBus.getInstance(this.getContext());
            OnViewChangedNotifier.replaceNotifier(current);
        }
    }
}
