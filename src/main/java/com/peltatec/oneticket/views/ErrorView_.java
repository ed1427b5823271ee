/*
 * Binds the view_error layout into an IconTextRow. After the first onFinishInflate inflates the
 * layout, the notifier registered in init_ calls onViewChanged, which fills titleView,
 * subtitleView and iconView. It also forwards taps on the title to the row's clickListener.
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

import app.ticket.ui.IconTextRow;

public final class ErrorView_ extends IconTextRow implements HasViews, OnViewChangedListener {
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier;

    public ErrorView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    // Registers this view with its own notifier, then restores the previous one.
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            // Marked before inflating, so only the first onFinishInflate adds the layout's
            // children.
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_error, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids not in the layout; only titleView is checked before it is
        // used here.
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.view_error_btn);
        this.subtitleView = (TextView) hasViews.internalFindViewById(R.id.view_error_msg);
        this.iconView = (ImageView) hasViews.internalFindViewById(R.id.view_error_icon);
        if (this.titleView != null) {
            this.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    IconTextRow row = ErrorView_.this;
                    // The row itself, not the tapped title, is passed to clickListener. There is
                    // no null check, so clickListener must be assigned before the title can be
                    // tapped.
                    row.clickListener.onClick(row);
                }
            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
