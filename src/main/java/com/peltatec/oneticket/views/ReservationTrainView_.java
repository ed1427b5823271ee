/*
 * Completes TrainHeaderView for one train of a reservation. During construction, init_ fetches the
 * translation loader and code-list cache instances, the first onFinishInflate inflates
 * view_reservation_train, and the notifier then calls onViewChanged. That method binds the info
 * box, the train texts, the containers, the separator and arrow, and the two seat option labels.
 * Taps on those labels are forwarded to the callbacks returned by getOnSeatsPersonsButtonTap and
 * getOnSeatsBikesButtonTap.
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

import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;

import app.ticket.ui.TrainHeaderView;

public final class ReservationTrainView_ extends TrainHeaderView implements HasViews, OnViewChangedListener {
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier;

    public ReservationTrainView_(Context context) {
        super(context);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    public ReservationTrainView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    // Registers this view with its own notifier and sets up its dependencies, then restores the previous notifier.
    public final void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // seatsSection receives the AppTranslationLoader instance and seatsSummary the
        // AppCodeListCache instance; both are set before the layout is inflated.
        this.seatsSection = AppTranslationLoader.getInstance(getContext());
        this.seatsSummary = AppCodeListCache.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            // The flag guards against a second inflation, while the superclass onFinishInflate
            // still runs on every call.
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_reservation_train, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.headerView = hasViews.internalFindViewById(R.id.view_reservation_train_info_box_container);
        // Field names do not match the ids: lineNameView holds the info box message, stationsView
        // the train name, routeView the sum, bikesContainer the price container and
        // reservationTypeView the price text.
        this.lineNameView = (TextView) hasViews.internalFindViewById(R.id.view_reservation_train_info_box_msg);
        this.stationsView = (TextView) hasViews.internalFindViewById(R.id.view_reservation_train_name);
        this.routeView = (TextView) hasViews.internalFindViewById(R.id.view_reservation_train_sum);
        this.seatsContainer = (ViewGroup) hasViews.internalFindViewById(R.id.view_reservation_train_seats_container);
        this.bikesContainer = (ViewGroup) hasViews.internalFindViewById(R.id.view_reservation_train_price_container);
        this.reservationTypeView = (TextView) hasViews.internalFindViewById(R.id.view_reservation_train_price);
        this.dividerView = hasViews.internalFindViewById(R.id.view_reservation_train_bottom_separator);
        // The arrow image is bound as iconView, and the options container as personsContainer.
        this.iconView = (ImageView) hasViews.internalFindViewById(R.id.view_reservation_train_arrow);
        this.personsContainer = (ViewGroup) hasViews.internalFindViewById(R.id.view_reservation_train_options);
        this.seatsLabel = (TextView) hasViews.internalFindViewById(R.id.view_reservation_train_seats_persons);
        this.bikesLabel = (TextView) hasViews.internalFindViewById(R.id.view_reservation_train_seats_bikes);
        if (this.seatsLabel != null) {
            this.seatsLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The getter's result is invoked with no null check, so the persons callback
                    // must be set before seatsLabel is tapped.
                    ReservationTrainView_.this.getOnSeatsPersonsButtonTap().invoke();
                }
            });
        }
        if (this.bikesLabel != null) {
            this.bikesLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Likewise, the bikes callback must be set before bikesLabel can be tapped.
                    ReservationTrainView_.this.getOnSeatsBikesButtonTap().invoke();
                }
            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
