package com.peltatec.oneticket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import injection.ViewInjector;

import app.ticket.ui.PathBadgesView;

import viewapi.ViewFinder;
import viewapi.ViewLifecycle;

/**
 * Binds the two labels of view_exceptions_container to PathBadgesView.
 */
public final class ExceptionsContainer_ extends PathBadgesView implements ViewFinder, ViewLifecycle {
    public boolean inflated;
    public final ViewInjector onViewChangedNotifier;

    public ExceptionsContainer_(Context context) {
        super(context);
        this.inflated = false;
        this.onViewChangedNotifier = new ViewInjector(1);
        init_();
    }

    public ExceptionsContainer_(Context context, AttributeSet attributeSet) {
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
     * Inflates at most once, guarded by the flag, then lets the superclass finish with both labels
     * already assigned.
     */
    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_exceptions_container, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(ViewFinder hasViews) {
        // Either label is null if the layout has no view with that id.
        this.exceptionsLabel = (TextView) hasViews.internalFindViewById(R.id.view_exceptions_container_exception);
        this.exclusionsLabel = (TextView) hasViews.internalFindViewById(R.id.view_exceptions_container_exclusion);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
