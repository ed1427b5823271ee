/*
 * Row view over PriceRowView. Both constructors inject the event bus, navigator and RateCache. The
 * first onFinishInflate inflates the layout once and binds the price label and the card click. The
 * injected flag keeps repeated onFinishInflate calls from inflating row_one_day_network_card
 * again. A tap on the card hands this view to clickListener when one is set; otherwise it asks the
 * navigator for a date picker using the item's key and date.
 */
package com.peltatec.oneticket.adapters.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;

import app.row.PriceRowView;

import app.data.AppBus;
import app.data.RateCache;

public final class OneDayNetworkCardView_ extends PriceRowView implements HasViews, OnViewChangedListener {
    public boolean injected;
    public final OnViewChangedNotifier viewNotifier;

    public OneDayNetworkCardView_(final Context context) {
        super(context);
        this.injected = false;
        this.viewNotifier = new OnViewChangedNotifier();
        this.injectServices();
    }

    @Override
    public final void onViewChanged(final HasViews finder) {
        priceLabel = finder.internalFindViewById(R.id.row_one_day_network_card_price);
        final View cardView = finder.internalFindViewById(R.id.row_one_day_network_card_card);
        if (cardView != null)
            cardView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    final OneDayNetworkCardView_ thisView = OneDayNetworkCardView_.this;
                    // A set clickListener replaces the date-picker behaviour entirely; the return
                    // skips the navigator call.
                    if (clickListener != null) {
                        clickListener.onClick(thisView);
                        return;
                    }
                    navigator.showDatePicker(item.key, item.date);
                }
            });
    }

    @Override public final <T extends View> T internalFindViewById(final int id) {
        return findViewById(id);
    }

    /**
     * While viewNotifier is current, this view registers on it, so the notifyViewChanged call in
     * onFinishInflate reaches this view's onViewChanged. The previous notifier is then put back.
     */
    public final void injectServices() {
        OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(this.getContext());
        navigator = AppNavigator.getNavigator(this.getContext());
        rateCache = RateCache.getInstance(this.getContext());
        OnViewChangedNotifier.replaceNotifier(current);
    }

    @Override public final void onFinishInflate() {
        if (!injected) {
            injected = true;
            // inflate attaches the layout's children to this view, and notifyViewChanged binds
            // them before super.onFinishInflate runs.
            inflate(getContext(), R.layout.row_one_day_network_card, this);
            viewNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public OneDayNetworkCardView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.injected = false;
        this.viewNotifier = new OnViewChangedNotifier();
        this.injectServices();
    }
}
