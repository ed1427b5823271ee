package com.peltatec.oneticket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cz.cendis.oneticket.R;

import inject.ViewInjector;

import app.ticket.ui.RepostOnLayoutChangeListener;
import app.ticket.ui.SegmentedControl;

import binding.ViewFinder;
import binding.ViewLifecycle;

public final class SegmentToggle_<T> extends SegmentedControl<T>
        implements ViewFinder, ViewLifecycle {
    public boolean injected = false;
    public final ViewInjector injector = new ViewInjector(1);

    public SegmentToggle_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Register with this view's own injector, then restore the previous one.
        ViewInjector prev = ViewInjector.current;
        ViewInjector.current = injector;
        ViewInjector.injectInto(this);
        ViewInjector.current = prev;
    }

    @Override
    public final void bindViews(ViewFinder viewFinder) {
        // findView searches this view's children, so these lookups only resolve once
        // view_segment_toggle has been inflated into it.
        this.indicator = viewFinder.findView(R.id.view_segment_toggle_drawer);
        this.segmentContainer = (ViewGroup) viewFinder.findView(R.id.view_segment_toggle_labels);
        this.track = viewFinder.findView(R.id.view_segment_toggle_bck);
        addOnLayoutChangeListener(new RepostOnLayoutChangeListener(this));
    }

    @Override
    public final <T extends View> T findView(int i) {
        return findViewById(i);
    }

    /**
     * The injected flag makes inflation and injection happen once; a second call would inflate
     * view_segment_toggle into this view again.
     */
    @Override
    public final void onFinishInflate() {
        if (!injected) {
            injected = true;
            View.inflate(getContext(), R.layout.view_segment_toggle, this);
            injector.inject(this);
        }
        // The superclass finish-inflate runs after the layout is inflated and injected.
        super.onFinishInflate();
    }
}
