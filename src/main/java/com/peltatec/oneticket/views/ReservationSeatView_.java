/*
 * Completes SeatLabelView with the view_reservation_seat layout. The first onFinishInflate
 * inflates it, and through the notifier registered in init_, onViewChanged binds the seat name
 * label and the layout's root view as seatIcon. build lets code create an instance that is already
 * inflated and bound.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import app.ticket.ui.SeatLabelView;

import cz.cendis.oneticket.R;

public final class ReservationSeatView_ extends SeatLabelView implements HasViews, OnViewChangedListener {
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier;

    public ReservationSeatView_(Context context) {
        super(context);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    public ReservationSeatView_(Context context, AttributeSet attributeSet) {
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

    /**
     * Android calls onFinishInflate only for views inflated from XML, so a view made with the
     * one-argument constructor would stay empty. build calls it directly, so the layout is
     * inflated and label and seatIcon are bound before the view is returned.
     */
    public static ReservationSeatView_ build(Context context) {
        ReservationSeatView_ reservationSeatView_ = new ReservationSeatView_(context);
        reservationSeatView_.onFinishInflate();
        return reservationSeatView_;
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_reservation_seat, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.label = (TextView) hasViews.internalFindViewById(R.id.view_reservation_seat_name);
        // seatIcon is bound to the layout's root view, not to a separate icon.
        this.seatIcon = hasViews.internalFindViewById(R.id.view_reservation_seat_root);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
