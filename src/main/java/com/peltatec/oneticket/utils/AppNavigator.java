/*
 * Keeps one shared AppNavigator per process. It is created on the first call from the application
 * context and then reused, and it copies that context into the inherited field that
 * showTicketPaths reads.
 */
package com.peltatec.oneticket.utils;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

public final class AppNavigator extends Navigator {

    public final Context context2;
    public static AppNavigator instance;

    public AppNavigator(Context context2) {
        this.context2 = context2;
    }

    public static AppNavigator getNavigator(Context context) {
        if (instance == null) {
            // Detach the current view notifier while the singleton is built
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context rather than the caller's, so the shared navigator
            // outlives any one activity that asks for it.
            instance = new AppNavigator(context.getApplicationContext());
            instance.context = instance.context2;
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }
}
