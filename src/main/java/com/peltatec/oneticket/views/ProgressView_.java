/*
 * Inflates the view_progress layout into a ProgressView on the first onFinishInflate. Through the
 * notifier registered in init_, it then binds the layout's icon as spinnerView.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cz.cendis.oneticket.R;

import app.ticket.ui.ProgressView;

public final class ProgressView_ extends ProgressView implements HasViews, OnViewChangedListener {
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier;

    public ProgressView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    // Registers this view with its own notifier, then restores the previous one.
    private void init_() {
        // The view is registered on its own notifier while that notifier is current; restoring the
        // previous one afterwards leaves other views' notifiers unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            // Setting the flag first means only one copy of the layout is added, even if
            // onFinishInflate is called again.
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_progress, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // spinnerView is null if the layout lacks that id.
        this.spinnerView = (ImageView) hasViews.internalFindViewById(R.id.view_progress_icon);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
