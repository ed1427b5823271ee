/*
 * Route card row over RouteCardView. The constructors inject an event bus, a RequestManagerImpl, a
 * RetrofitFactory, the navigator and a RateCache. The first onFinishInflate inflates
 * row_open_ticket_card and binds it. After binding, a tap on the card, title, distance or price
 * label each calls drawRoute. The card container doubles as the accessibility container.
 * apiService is created from fareRepository's Retrofit during binding, so it exists only after
 * inflation, not straight after construction.
 */
package com.peltatec.oneticket.adapters.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;

import app.row.RouteCardView;

import app.network.RequestManagerImpl;

import app.data.AppBus;
import app.data.RateCache;
import app.data.RetrofitFactory;

public final class OpenTicketCardRowView_ extends RouteCardView implements HasViews, OnViewChangedListener {
    public boolean injected;
    public final OnViewChangedNotifier viewNotifier;

    public OpenTicketCardRowView_(final Context context) {
        super(context);
        this.injected = false;
        this.viewNotifier = new OnViewChangedNotifier();
        this.injectServices();
    }

    @Override public final void onViewChanged(final HasViews finder) {
        ticketLabel = finder.internalFindViewById(R.id.row_open_ticket_card_title);
        cardContainer = finder.internalFindViewById(R.id.row_open_ticket_card_card);
        distanceLabel = finder.internalFindViewById(R.id.row_open_ticket_card_distance);
        priceLabel = finder.internalFindViewById(R.id.row_open_ticket_card_price);
        pathLineLabel = finder.internalFindViewById(R.id.row_open_ticket_card_path);
        backgroundView = finder.internalFindViewById(R.id.row_open_ticket_card_color_line);
        // Each listener is attached only if its view was found in the layout. A missing id leaves
        // that part of the row without a tap handler instead of throwing.
        if (cardContainer != null) {
            cardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    OpenTicketCardRowView_.this.drawRoute();
                }
            });
        }
        if (ticketLabel != null) {
            ticketLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    OpenTicketCardRowView_.this.drawRoute();
                }
            });
        }
        if (distanceLabel != null) {
            distanceLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    OpenTicketCardRowView_.this.drawRoute();
                }
            });
        }
        if (priceLabel != null) {
            priceLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    OpenTicketCardRowView_.this.drawRoute();
                }
            });
        }
        // The accessibility container is the same view as cardContainer, so it is null whenever
        // the card id is missing from the layout.
        accessibilityContainer = cardContainer;
        // fareRepository is set in injectServices, which both constructors call before any
        // onFinishInflate, so it is already assigned when this runs from notifyViewChanged.
        apiService = (ApiService) fareRepository.getRetrofit().create(ApiService.class);
    }

    @Override public final <T extends View> T internalFindViewById(final int id) {
        return findViewById(id);
    }

    public final void injectServices() {
        OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(this.getContext());
        final Context context = this.getContext();
        // A fresh RequestManagerImpl is built for each view instance, with this view's context and
        // null as the second argument. The other services come from shared getInstance or
        // getNavigator lookups.
        priceLoader = new RequestManagerImpl(context, null);
        fareRepository = RetrofitFactory.getInstance(this.getContext());
        imageLoader = AppNavigator.getNavigator(this.getContext());
        priceCache = RateCache.getInstance(this.getContext());
        OnViewChangedNotifier.replaceNotifier(current);
    }

    @Override public final void onFinishInflate() {
        // Only the first onFinishInflate inflates and binds; later calls go straight to super.
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.row_open_ticket_card, this);
            viewNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public OpenTicketCardRowView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.injected = false;
        this.viewNotifier = new OnViewChangedNotifier();
        this.injectServices();
    }
}
