/*
 * Bottom-sheet layout that inflates its own content when finish-inflate runs and attaches a click
 * listener to its done button. The constructor registers the view on its private notifier.
 * onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged.
 */
package com.peltatec.oneticket.views.bottom_sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.sheets.AttributedLayout;

import cz.cendis.oneticket.R;

public final class PilotSheet_ extends AttributedLayout implements HasViews, OnViewChangedListener {

    public boolean inflated = false;
    public final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    public PilotSheet_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes viewHolder the current notifier just for the registration, then puts the previous
        // one back.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onViewChanged(HasViews finderIn) {
        View fetchedView = finderIn.internalFindViewById(R.id.sheet_pilot_done_btn);
        // If the button is absent from the layout, the lookup returns null and no listener is set.
        if (fetchedView != null)
            fetchedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The done button triggers no action here.
                }
            });
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null when no child has the id, as findViewById does.
        return this.findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag stops a second onFinishInflate from inflating the layout again.
        if (!this.inflated) {
            this.inflated = true;
            LayoutInflater.from(this.getContext()).inflate(R.layout.sheet_pilot, this);
            this.viewHolder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
