/*
 * Completes ReservationSummaryView. The first onFinishInflate inflates
 * view_reservation_price_footer, and the notifier registered in init_ then calls onViewChanged.
 * That method binds the price texts, the supplements section, the seats and price containers, the
 * root and button container views, and the done and cancel buttons. Each of the two buttons gets a
 * click listener built with this view and an integer.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.peltatec.btln_framework.views.TextView;

import app.ticket.ui.ReservationSummaryView;

import app.screens.SwitchClickListener;

import cz.cendis.oneticket.R;

import widgets.NavClickListener;

public final class ReservationPriceFooter_ extends ReservationSummaryView implements HasViews, OnViewChangedListener {
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier;

    public ReservationPriceFooter_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    // Registers this view with its own notifier, then restores the previous one.
    private void init_() {
        // Registering on this instance's notifier while it is current is what lets
        // notifyViewChanged in onFinishInflate reach onViewChanged below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates; later calls go straight to the superclass.
        if (!this.inflated) {
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_reservation_price_footer, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field names do not follow the ids: ticketPriceView holds the first-class supplement
        // price, and extraPriceView holds the bike supplement price.
        this.totalPriceView = (TextView) hasViews.internalFindViewById(R.id.view_reservation_price_footer_price);
        this.ticketPriceView = (TextView) hasViews.internalFindViewById(R.id.view_reservation_price_footer_first_class_supplement_price);
        this.extraPriceView = (TextView) hasViews.internalFindViewById(R.id.view_reservation_price_footer_bike_supplement_price);
        this.priceSection = hasViews.internalFindViewById(R.id.view_reservation_price_footer_supplements_container);
        this.seatsContainer = (ViewGroup) hasViews.internalFindViewById(R.id.view_reservation_price_footer_seats_contaier);
        this.bottomContainer = (ViewGroup) hasViews.internalFindViewById(R.id.view_reservation_price_footer_price_container);
        // doneButton, cancelButton, headerView and topView are plain Views, and only the two
        // buttons are used further here.
        this.doneButton = hasViews.internalFindViewById(R.id.view_reservation_price_footer_done_btn);
        this.cancelButton = hasViews.internalFindViewById(R.id.view_reservation_price_footer_cancel_btn);
        this.headerView = hasViews.internalFindViewById(R.id.view_reservation_price_footer_buttons_container);
        this.topView = hasViews.internalFindViewById(R.id.view_reservation_price_footer_root);
        if (this.doneButton != null) {
            // A tap on done is handled by a SwitchClickListener built with this view and 2, and a
            // tap on cancel by a NavClickListener built with this view and 7; what those values
            // select is decided inside those classes.
            this.doneButton.setOnClickListener(new SwitchClickListener(this, 2));
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new NavClickListener(this, 7));
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
