/*
 * Binds a segmented control to its child layout. The constructor enrolls the view with its own
 * notifier. onFinishInflate then inflates view_segment_toggle into the view once, and the notifier
 * calls onViewChanged. That method looks up the indicator, the label container and the track
 * through findViewById, and adds a layout-change listener. Fields set in onViewChanged stay null
 * until onFinishInflate has run.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cz.cendis.oneticket.R;

import app.ticket.ui.RepostOnLayoutChangeListener;
import app.ticket.ui.SegmentedControl;

public final class SegmentToggle_<T> extends SegmentedControl<T>
        implements HasViews, OnViewChangedListener {
    public boolean injected = false;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public SegmentToggle_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Register with this view's own injector, then restore the previous one.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        // This must happen before onFinishInflate; otherwise notifyViewChanged finds no listener
        // and the child fields stay null.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.indicator = viewFinder.internalFindViewById(R.id.view_segment_toggle_drawer);
        this.segmentContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.view_segment_toggle_labels);
        this.track = viewFinder.internalFindViewById(R.id.view_segment_toggle_bck);
        // Added once per view, because onViewChanged only runs on the first onFinishInflate call.
        addOnLayoutChangeListener(new RepostOnLayoutChangeListener(this));
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        if (!injected) {
            injected = true;
            View.inflate(getContext(), R.layout.view_segment_toggle, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
