package com.peltatec.oneticket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import injection.ViewInjector;

import app.ticket.ui.IconTextRow;

import viewapi.ViewFinder;
import viewapi.ViewLifecycle;

/**
 * Binds the view_error layout to the IconTextRow title, subtitle and icon fields.
 */
public final class ErrorView_ extends IconTextRow implements ViewFinder, ViewLifecycle {
    public boolean inflated;
    public final ViewInjector onViewChangedNotifier;

    public ErrorView_(Context context, AttributeSet attributeSet) {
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
     * The inflated flag stops a repeated call from inflating the layout twice. The superclass hook
     * runs only after the fields are set.
     */
    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_error, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(ViewFinder hasViews) {
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.view_error_btn);
        this.subtitleView = (TextView) hasViews.internalFindViewById(R.id.view_error_msg);
        this.iconView = (ImageView) hasViews.internalFindViewById(R.id.view_error_icon);
        // Only the title view gets a click handler. The row itself, not the tapped view, is passed
        // to buttonClickListener.
        if (this.titleView != null) {
            this.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    IconTextRow row = ErrorView_.this;
                    row.buttonClickListener.onClick(row);
                }
            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
