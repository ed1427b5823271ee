/*
 * Inflates the view_exceptions_container layout into a PathBadgesView on the first
 * onFinishInflate. Through the per-instance notifier registered in init_, it then binds its two
 * labels, exceptionsLabel and exclusionsLabel; no click handling is attached.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import app.ticket.ui.PathBadgesView;

public final class ExceptionsContainer_ extends PathBadgesView implements HasViews, OnViewChangedListener {
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier;

    public ExceptionsContainer_(Context context) {
        super(context);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    public ExceptionsContainer_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    // Registers this view with its own notifier, then restores the previous one.
    private void init_() {
        // The view registers on its own notifier while that notifier is current, and the previous
        // notifier is put back afterwards so the registration does not leak to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            // Set before inflating, so a second onFinishInflate skips both inflation and
            // rebinding, while the superclass call below still runs every time.
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_exceptions_container, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either label is null if its id is missing from the inflated layout.
        this.exceptionsLabel = (TextView) hasViews.internalFindViewById(R.id.view_exceptions_container_exception);
        this.exclusionsLabel = (TextView) hasViews.internalFindViewById(R.id.view_exceptions_container_exclusion);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
