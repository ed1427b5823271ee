/*
 * Completes ExceptionRowViews with the view_search_param layout. The first onFinishInflate
 * inflates it, and the notifier registered in init_ then calls onViewChanged, which binds the from
 * and to texts, the action icon and the root view. No click handling is attached here.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import app.ticket.ui.ExceptionRowViews;

public final class SearchParamView_ extends ExceptionRowViews implements HasViews, OnViewChangedListener {
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier;

    public SearchParamView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    // Registers this view with its own notifier, then restores the previous one.
    private void init_() {
        // Registration happens while this instance's notifier is current, so notifyViewChanged in
        // onFinishInflate reaches this view; the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            // Set before inflating, so repeated calls do not add the layout twice.
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_search_param, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // titleView shows the from value and subtitleView the to value, and each is null if its id
        // is absent.
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.view_search_param_from);
        this.subtitleView = (TextView) hasViews.internalFindViewById(R.id.view_search_param_to);
        this.iconView = (ImageView) hasViews.internalFindViewById(R.id.view_search_param_action);
        this.rowView = hasViews.internalFindViewById(R.id.view_search_param_root);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
