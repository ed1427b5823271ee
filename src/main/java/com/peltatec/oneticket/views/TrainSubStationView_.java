/*
 * A row that shows a station name and a time. Either constructor enrolls the view with its own
 * notifier. onFinishInflate inflates view_train_sub_station into the view once, and the notifier
 * then calls onViewChanged, which binds the two text views.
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

import app.ticket.ui.StationTimeView;

public final class TrainSubStationView_ extends StationTimeView implements HasViews, OnViewChangedListener {
    public boolean injected = false;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public TrainSubStationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Register with this view's own injector, then restore the previous one.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    /**
     * Used for creation in code. Because no inflater is involved, the caller must call
     * onFinishInflate itself, or both text fields stay null.
     */
    public TrainSubStationView_(Context context) {
        super(context);
        // Restoring prev leaves the notifier that was current before this constructor in place for
        // the code that called it.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.stationNameText = (TextView) viewFinder.internalFindViewById(R.id.view_train_sub_station_name);
        this.timeText = (TextView) viewFinder.internalFindViewById(R.id.view_train_sub_station_time);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        if (!injected) {
            // Set before inflating, so a repeated call skips both inflation and binding.
            injected = true;
            View.inflate(getContext(), R.layout.view_train_sub_station, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
