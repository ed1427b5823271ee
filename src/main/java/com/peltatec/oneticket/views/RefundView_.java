/*
 * Completes the ReturnTicketView refund display. During construction, init_ creates the request
 * manager and fetches the Retrofit factory, and the first onFinishInflate inflates view_refund.
 * The notifier then calls onViewChanged, which binds the validity, percent and price texts and
 * builds apiService.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;

import cz.cendis.oneticket.R;

import app.data.RetrofitFactory;

import app.network.RequestManagerImpl;

import app.ticket.ui.ReturnTicketView;

public final class RefundView_ extends ReturnTicketView implements HasViews, OnViewChangedListener {
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier;

    public RefundView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inflated = false;
        this.onViewChangedNotifier = new OnViewChangedNotifier();
        init_();
    }

    // Registers this view with its own notifier and sets up its dependencies, then restores the previous notifier.
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both dependencies are assigned in the constructor, before inflation, because
        // onViewChanged needs returnCallback to create apiService.
        this.requestManager = new RequestManagerImpl(getContext(), null);
        this.returnCallback = RetrofitFactory.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            // Marking the flag first keeps the layout from being inflated twice if onFinishInflate
            // is called again.
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_refund, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each text is null if its id is missing from view_refund.
        this.validityText = (TextView) hasViews.internalFindViewById(R.id.view_refund_msg);
        this.percentText = (TextView) hasViews.internalFindViewById(R.id.view_refund_percent);
        this.priceText = (TextView) hasViews.internalFindViewById(R.id.view_refund_price);
        // apiService is created from the Retrofit instance provided by returnCallback, which init_
        // set.
        this.apiService = (ApiService) this.returnCallback.getRetrofit().create(ApiService.class);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
