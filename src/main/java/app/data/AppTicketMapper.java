/*
 * Builds one shared TicketMapper on first use and configures it. Empty JSON arrays are accepted as
 * null objects, and SearchParams gets SearchParamsMixin as its mix-in. The view-change notifier is
 * nulled during setup and restored after.
 */
package app.data;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

import com.peltatec.oneticket.api.request_params.SearchParams;
import com.fasterxml.jackson.databind.DeserializationFeature;

public final class AppTicketMapper extends TicketMapper {
    public static AppTicketMapper instance;

    public static AppTicketMapper getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(null);
            context.getApplicationContext();
            instance = new AppTicketMapper();
            // With this on, Jackson reads "[]" as null where an object is expected instead of
            // failing.
            instance.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
            instance.addMixIn(SearchParams.class, SearchParamsMixin.class);
            OnViewChangedNotifier.replaceNotifier(injector);
        }
        return instance;
    }
}
