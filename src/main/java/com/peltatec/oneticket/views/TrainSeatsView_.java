/*
 * A reservation card that inflates view_train_seats and binds its header, train summary, date,
 * line name, mandatory note, seat container, price, return button and class icon. Both
 * constructors enroll the view with its own notifier and set ticketRepository before inflation.
 * onFinishInflate inflates the layout once and triggers onViewChanged. That method also sets a
 * medium date format and makes the card report itself to accessibility services with an
 * AnimationFocusRule delegate.
 */
package com.peltatec.oneticket.views;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;


import app.storage.TicketStoreHolder;

import app.ticket.ui.ReservationCard;
import app.ticket.ui.TrainItemView;


public final class TrainSeatsView_ extends ReservationCard implements HasViews, OnViewChangedListener {
    public boolean injected = false;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public TrainSeatsView_(Context context) {
        super(context);
        // Register with this view's own injector, then restore the previous one.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set inside the constructor, so it is available before the layout is inflated and bound.
        this.ticketRepository = TicketStoreHolder.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.headerView = viewFinder.internalFindViewById(R.id.view_train_seats_root);
        this.trainView = (TrainItemView) viewFinder.internalFindViewById(R.id.view_train_seats_summary);
        this.timeText = (TextView) viewFinder.internalFindViewById(R.id.view_train_seats_date);
        this.lineNameText = (TextView) viewFinder.internalFindViewById(R.id.view_train_seats_name);
        this.mandatoryLabel = (TextView) viewFinder.internalFindViewById(R.id.view_train_seats_mandatory_info);
        this.seatContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.view_train_seats_container);
        this.priceText = (TextView) viewFinder.internalFindViewById(R.id.view_train_seats_price);
        this.returnButton = viewFinder.internalFindViewById(R.id.view_train_seats_return);
        this.classIcon = (ImageView) viewFinder.internalFindViewById(R.id.view_train_seats_travel_class);
        // Taken from the context, so dates follow the device locale and settings at bind time.
        this.timeFormat = DateFormat.getMediumDateFormat(getContext());
        // 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES.
        setImportantForAccessibility(1);
        ViewCompat.setAccessibilityDelegate(this, new AnimationFocusRule());
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from adding the layout's children again.
        if (!injected) {
            injected = true;
            View.inflate(getContext(), R.layout.view_train_seats, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Same setup as the context-only constructor, for creation from XML with attributes; the
     * layout inflater then calls onFinishInflate.
     */
    public TrainSeatsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.ticketRepository = TicketStoreHolder.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(prev);
    }
}
