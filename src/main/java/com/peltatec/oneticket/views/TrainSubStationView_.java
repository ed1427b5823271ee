package com.peltatec.oneticket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import inject.ViewInjector;

import app.ticket.ui.StationTimeView;

import binding.ViewFinder;
import binding.ViewLifecycle;

public final class TrainSubStationView_ extends StationTimeView implements ViewFinder, ViewLifecycle {
    public boolean injected = false;
    public final ViewInjector injector = new ViewInjector(1);

    public TrainSubStationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Register with this view's own injector, then restore the previous one.
        ViewInjector prev = ViewInjector.current;
        ViewInjector.current = injector;
        ViewInjector.injectInto(this);
        ViewInjector.current = prev;
    }

    /**
     * The framework calls onFinishInflate only for XML inflation, so code using this constructor
     * must call it, or view_train_sub_station is never inflated.
     */
    public TrainSubStationView_(Context context) {
        super(context);
        ViewInjector prev = ViewInjector.current;
        ViewInjector.current = injector;
        ViewInjector.injectInto(this);
        ViewInjector.current = prev;
    }

    @Override
    public final void bindViews(ViewFinder viewFinder) {
        // Both fields resolve only after the layout is inflated into this view.
        this.departureTimeText = (TextView) viewFinder.findView(R.id.view_train_sub_station_name);
        this.arrivalTimeText = (TextView) viewFinder.findView(R.id.view_train_sub_station_time);
    }

    @Override
    public final <T extends View> T findView(int i) {
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        // The injected flag means repeated calls never inflate the layout a second time.
        if (!injected) {
            injected = true;
            View.inflate(getContext(), R.layout.view_train_sub_station, this);
            injector.inject(this);
        }
        super.onFinishInflate();
    }
}
