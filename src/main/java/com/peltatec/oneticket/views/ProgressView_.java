package com.peltatec.oneticket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cz.cendis.oneticket.R;

import injection.ViewInjector;

import app.ticket.ui.ProgressView;

import viewapi.ViewFinder;
import viewapi.ViewLifecycle;

/**
 * Binds the spinner image of view_progress to ProgressView.
 */
public final class ProgressView_ extends ProgressView implements ViewFinder, ViewLifecycle {
    public boolean inflated;
    public final ViewInjector onViewChangedNotifier;

    public ProgressView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated = false;
        this.onViewChangedNotifier = new ViewInjector(1);
        init_();
    }

    // Registers this view with its own notifier, then restores the previous one.
    private void init_() {
        ViewInjector previousNotifier = ViewInjector.currentNotifier;
        ViewInjector.currentNotifier = this.onViewChangedNotifier;
        ViewInjector.registerOnViewChangedListener(this);
        ViewInjector.currentNotifier = previousNotifier;
    }

    /**
     * The flag stops a second call from inflating view_progress again. The superclass callback
     * always runs, after the spinner is bound.
     */
    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_progress, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(ViewFinder hasViews) {
        this.spinnerView = (ImageView) hasViews.internalFindViewById(R.id.view_progress_icon);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
