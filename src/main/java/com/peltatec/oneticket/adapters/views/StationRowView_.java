package com.peltatec.oneticket.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cz.cendis.oneticket.R;

import injection.ViewInjector;

import row.StationRowView;

import app.data.AppBus;

import events.StationSelectedEvent;

import viewbinding.ViewFinder;
import viewbinding.ViewLifecycle;

/**
 * The two constructors repeat the same inline injection block. A change to one must be copied to
 * the other.
 */
public final class StationRowView_ extends StationRowView implements ViewFinder, ViewLifecycle {
    public boolean injected;
    public final ViewInjector viewNotifier;

    public StationRowView_(final Context context) {
        super(context);
        this.injected = false;
        this.viewNotifier = new ViewInjector(1);
        {
            // The previous current injector is saved and put back after this view's injection.
            final ViewInjector current = ViewInjector.current;
            ViewInjector.current = this.viewNotifier;
            ViewInjector.inject(this);
            this.eventBus = AppBus.getInstance(this.getContext());
            ViewInjector.current = current;
        }
    }

    @Override
    public final void bindViews(final ViewFinder finder) {
        iconView = finder.findView(R.id.row_place_icon);
        titleLabel = finder.findView(R.id.row_place_title);
        descLabel = finder.findView(R.id.row_place_desc);
        iconCircle = finder.findView(R.id.row_place_icon_circle);
        rootView = finder.findView(R.id.row_place_root);
        if (rootView != null)
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    final StationRowView_ thisView = StationRowView_.this;
                    // A clickListener set from outside takes over, and no event is posted.
                    if (clickListener != null) {
                        clickListener.onClick(thisView);
                        return;
                    }
                    // The event is posted only when params holds a station. Rows without one do
                    // nothing on click.
                    if (StationRowView_.this.params.station != null)
                        StationRowView_.this.eventBus.post(new StationSelectedEvent(StationRowView_.this.params.mode, StationRowView_.this.params.station));
                }
            });
    }

    @Override
    public final <T extends View> T findView(final int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The injected flag keeps the layout from being inflated into this view twice.
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.row_place, this);
            viewNotifier.injectViews(this);
        }
        super.onFinishInflate();
    }

    public StationRowView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.injected = false;
        this.viewNotifier = new ViewInjector(1);
        {
            final ViewInjector current = ViewInjector.current;
            ViewInjector.current = this.viewNotifier;
            ViewInjector.inject(this);
            this.eventBus = AppBus.getInstance(this.getContext());
            ViewInjector.current = current;
        }
    }
}
