/*
 * Concrete manager that fills the inherited context, preferences, mapper and session store from
 * the given context so the base class's requests and token handling can run; tag is only stored.
 */
package app.network;

import android.content.Context;

import app.data.AppTicketMapper;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;

public final class RequestManagerImpl extends RequestManager {
    public final Object tag;

    public RequestManagerImpl(Context context, Object tag) {
        this.context = context;
        this.tag = tag;
        this.prefs = new AppPreferences(context);
        this.apiClient = AppTicketMapper.getInstance(context);
        this.sessionManager = TicketStoreHolder.getInstance(context);
    }
}
