/*
 * A badge view that inflates view_ticket_count into itself once and binds its count text. The
 * constructor enrolls the view with its own notifier and takes the event bus and the ticket store
 * from their getInstance calls. Both are therefore set before onFinishInflate binds the text view.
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

import app.data.AppBus;

import app.storage.TicketStoreHolder;

import app.ticket.ui.CartBadgeView;

public final class TicketCountView_ extends CartBadgeView implements HasViews, OnViewChangedListener {
    public boolean injected = false;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public TicketCountView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Register with this view's own injector, then restore the previous one.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.eventBus = AppBus.getInstance(getContext());
        this.dataRepo = TicketStoreHolder.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        // countText stays null until onFinishInflate has inflated the layout and the notifier has
        // called this method.
        this.countText = (TextView) viewFinder.internalFindViewById(R.id.view_ticket_count_view);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        if (!injected) {
            injected = true;
            View.inflate(getContext(), R.layout.view_ticket_count, this);
            injector.notifyViewChanged(this);
        }
        // super.onFinishInflate runs after binding, so countText is already set if the parent
        // reads it there.
        super.onFinishInflate();
    }
}
