package com.peltatec.oneticket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import inject.ViewInjector;

import app.data.AppBus;

import app.storage.TicketStoreHolder;

import app.ticket.ui.CartBadgeView;

import binding.ViewFinder;
import binding.ViewLifecycle;

public final class TicketCountView_ extends CartBadgeView implements ViewFinder, ViewLifecycle {
    public boolean injected = false;
    public final ViewInjector injector = new ViewInjector(1);

    public TicketCountView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Register with this view's own injector, then restore the previous one.
        ViewInjector prev = ViewInjector.current;
        ViewInjector.current = injector;
        ViewInjector.injectInto(this);
        // eventBus and dataRepo are set in the constructor, so they exist before onFinishInflate
        // inflates the layout.
        this.eventBus = AppBus.getInstance(getContext());
        this.dataRepo = TicketStoreHolder.getInstance(getContext());
        ViewInjector.current = prev;
    }

    @Override
    public final void bindViews(ViewFinder viewFinder) {
        // countText resolves only after view_ticket_count has been inflated into this view.
        this.countText = (TextView) viewFinder.findView(R.id.view_ticket_count_view);
    }

    @Override
    public final <T extends View> T findView(int i) {
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        // The injected flag keeps inflation and injection to a single pass.
        if (!injected) {
            injected = true;
            View.inflate(getContext(), R.layout.view_ticket_count, this);
            injector.inject(this);
        }
        super.onFinishInflate();
    }
}
