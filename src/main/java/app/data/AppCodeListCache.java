/*
 * Supplies one lazily created code-list cache bound to the application context. It wires in the
 * shared ticket mapper and the context that CodeListCache needs before any load.
 */
package app.data;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

public final class AppCodeListCache extends CodeListCache {
    public static AppCodeListCache instance;
    public final Context appContext;

    public AppCodeListCache(Context context){
        this.appContext = context;
    }

    public static AppCodeListCache getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppCodeListCache(context.getApplicationContext());
            // mapper and context must be set before any load call, since parseAndStore and both
            // readers dereference them.
            instance.mapper = AppTicketMapper.getInstance(instance.appContext);
            instance.context = instance.appContext;
            OnViewChangedNotifier.replaceNotifier(injector);
        }
        return instance;
    }
}
