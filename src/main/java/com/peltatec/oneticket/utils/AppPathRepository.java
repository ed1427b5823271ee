package com.peltatec.oneticket.utils;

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

    /**
     * Built once from the application context. `api` is read from `apiClientFactory`, so it must
     * be set after it. The static field is cleared during setup and restored at the end.
     */
    public static AppPathRepository getPathRepository(Context context) {
        if (instance == null) {
            // Detach the current view notifier while the singleton is built
            ee.g_2 previousNotifier = ee.g_2.b;
            ee.g_2.b = null;
            instance = new AppPathRepository(context.getApplicationContext());
            instance.requestQueue = new RequestManagerImpl(instance.context, null);
            instance.apiClientFactory = RetrofitFactory.getInstance(instance.context);
            instance.stationStore = TicketStoreHolder.getInstance(instance.context);
            instance.api = (ApiService) instance.apiClientFactory.getRetrofit().getService();
            ee.g_2.b = previousNotifier;
        }
        return instance;
    }
}
