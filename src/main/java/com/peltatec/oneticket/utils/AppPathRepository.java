/*
 * Builds the one shared PathRepository on the first call and returns it on later calls. It fills
 * in the request queue, client factory, station store and API service that search and PathUpdater
 * depend on, all made from the application context.
 */
package com.peltatec.oneticket.utils;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

import com.peltatec.oneticket.api.ApiService;

import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;

public final class AppPathRepository extends PathRepository {

    public static AppPathRepository instance;
    public final Context context;

    public AppPathRepository(Context context) {
        this.context = context;
    }

    public static AppPathRepository getPathRepository(Context context) {
        if (instance == null) {
            // Detach the current view notifier while the singleton is built
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used both here and for every collaborator below, so no
            // caller's short-lived context is kept.
            instance = new AppPathRepository(context.getApplicationContext());
            instance.requestQueue = new RequestManagerImpl(instance.context, null);
            instance.apiClientFactory = RetrofitFactory.getInstance(instance.context);
            instance.stationStore = TicketStoreHolder.getInstance(instance.context);
            // The service comes from the factory assigned two lines up, so this line must stay
            // after that assignment.
            instance.api = instance.apiClientFactory.getRetrofit().create(ApiService.class);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }
}
