/*
 * A train summary row that inflates view_train_summary and binds its times, stations, delay, line
 * and carrier names, carrier logo, indicator icons and via-station container. Both constructors
 * enroll the view with its own notifier and set stationRepository before inflation. create builds
 * the view in code and calls onFinishInflate itself, which inflates the layout once and has the
 * notifier call onViewChanged. onViewChanged also gathers up to six line and dot images into
 * colorizedIcons.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import java.util.ArrayList;

import app.storage.TicketStoreHolder;

import app.ticket.ui.TrainItemView;

public final class TrainSummaryView_ extends TrainItemView implements HasViews, OnViewChangedListener {
    public boolean injected = false;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public TrainSummaryView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Register with this view's own injector, then restore the previous one.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set while the constructor runs, before onFinishInflate, so it is ready when the children
        // are bound.
        this.stationRepository = TicketStoreHolder.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    /**
     * The context-only constructor used by create; it does no inflation itself.
     */
    public TrainSummaryView_(Context context) {
        super(context);
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.stationRepository = TicketStoreHolder.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    /**
     * Without an XML inflater, nothing calls onFinishInflate, so create calls it to inflate and
     * bind the children. The returned view has all its fields set.
     */
    public static TrainSummaryView_ create(Context context) {
        TrainSummaryView_ trainSummaryView_ = new TrainSummaryView_(context);
        trainSummaryView_.onFinishInflate();
        return trainSummaryView_;
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.departureTimeText = (TextView) viewFinder.internalFindViewById(R.id.view_train_summary_start_time);
        this.arrivalTimeText = (TextView) viewFinder.internalFindViewById(R.id.view_train_summary_end_time);
        this.departureStationText = (TextView) viewFinder.internalFindViewById(R.id.view_train_summary_from);
        this.delayText = (TextView) viewFinder.internalFindViewById(R.id.view_train_summary_delay);
        this.arrivalStationText = (TextView) viewFinder.internalFindViewById(R.id.view_train_summary_to);
        this.lineNameText = (TextView) viewFinder.internalFindViewById(R.id.view_train_summary_line_name);
        this.carrierNameText = (TextView) viewFinder.internalFindViewById(R.id.view_train_summary_company_name);
        this.carrierLogo = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_company_logo);
        // Bound as a plain View, unlike the other indicators, so no ImageView cast is applied.
        this.wheelchairIcon = viewFinder.internalFindViewById(R.id.view_train_summary_access_indicator);
        this.reservationIcon = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_reservation_indicator);
        this.dogIcon = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_dog_indicator);
        this.bicycleIcon = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_bicycle_indicator);
        this.viaStationsContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.view_train_summary_via_container);
        // Collects the four line segments, then the start and end dots, in that fixed order,
        // skipping any id the layout lacks.
        ArrayList arrayList = new ArrayList<>();
        ImageView findView = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_line0);
        ImageView findView2 = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_line1);
        ImageView findView3 = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_line2);
        ImageView findView4 = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_line3);
        ImageView findView5 = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_dot_s);
        ImageView findView6 = (ImageView) viewFinder.internalFindViewById(R.id.view_train_summary_dot_e);
        // Missing views shift later entries down: without line2, the list holds five images and
        // dot_s sits at index 3 instead of 4.
        if (findView != null) {
            arrayList.add(findView);
        }
        if (findView2 != null) {
            arrayList.add(findView2);
        }
        if (findView3 != null) {
            arrayList.add(findView3);
        }
        if (findView4 != null) {
            arrayList.add(findView4);
        }
        if (findView5 != null) {
            arrayList.add(findView5);
        }
        if (findView6 != null) {
            arrayList.add(findView6);
        }
        // A new list is assigned on each call, so repeated binding would not duplicate entries.
        this.colorizedIcons = arrayList;
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        // Because create also calls this method, the flag keeps the layout from being inflated
        // twice if onFinishInflate is reached again.
        if (!this.injected) {
            this.injected = true;
            View.inflate(getContext(), R.layout.view_train_summary, this);
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
