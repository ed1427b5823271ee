/*
 * Keeps one lazily created TicketStore for the process. On the first call, getInstance builds the
 * store from the application context, then assigns its JSON mapper and event bus before returning
 * it; later calls return the same store whatever context is passed.
 */
package app.storage;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

import app.data.AppBus;
import app.data.AppTicketMapper;

public final class TicketStoreHolder extends TicketStore {
    public static TicketStoreHolder instance;
    public final Context appContext;

    public TicketStoreHolder(Context context) {
        this.appContext = context;
    }

    public static TicketStoreHolder getInstance(Context context) {
        if (instance == null) {
            // The injector is cleared while the store is built and restored afterwards
            OnViewChangedNotifier di = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the static instance from holding the caller's
            // context.
            TicketStoreHolder holder = new TicketStoreHolder(context.getApplicationContext());
            instance = holder;
            Context appContext = holder.appContext;
            holder.objectMapper = AppTicketMapper.getInstance(appContext);
            holder.serviceLocator = AppBus.getInstance(appContext);
            OnViewChangedNotifier.replaceNotifier(di);
        }
        return instance;
    }
}
