/*
 * Fills the inherited ReservationHelper fields from one Android context and one client object, so
 * a single instance carries the request executor, Retrofit factory, event bus, ticket mapper,
 * ticket store and API service that the payment callbacks read.
 */
package com.peltatec.oneticket.utils;

import android.content.Context;

import com.peltatec.oneticket.api.ApiService;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;

public final class ApiServices extends ReservationHelper {

    public final Object grpcClient;

    public ApiServices(Context context, Object client) {
        grpcClient = client;

        executor = new RequestManagerImpl(context, client);
        store = RetrofitFactory.getInstance(context);
        eventBus = AppBus.getInstance(context);
        settings = AppTicketMapper.getInstance(context);
        database = TicketStoreHolder.getInstance(context);
        this.context = context;
        // The API service is built from the Retrofit instance held by store, so store must be
        // assigned before this line.
        apiService = (ApiService) store.getRetrofit().create(ApiService.class);
    }

}
