package app.data;

import android.content.Context;

import app.inject.ViewInjector;

public final class AppBus extends SubscriberBus {
    public static AppBus instance;

    public static AppBus getInstance(Context context) {
        // Only the first call builds the bus. ViewInjector.current is null meanwhile and restored
        // afterwards.
        if (instance == null) {
            ViewInjector injector = ViewInjector.current;
            ViewInjector.current = null;
            context.getApplicationContext();
            instance = new AppBus();
            ViewInjector.current = injector;
        }
        return instance;
    }
}
