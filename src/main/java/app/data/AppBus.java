/*
 * Lazily creates one process-wide AppBus on first request. The view-change notifier is set to null
 * while it is built and restored afterwards.
 */
package app.data;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

public final class AppBus extends SubscriberBus {
    public static AppBus instance;

    public static AppBus getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(null);
            context.getApplicationContext();
            instance = new AppBus();
            OnViewChangedNotifier.replaceNotifier(injector);
        }
        return instance;
    }
}
