/*
 * Lazily creates one process-wide translation loader bound to the application context and wires in
 * the shared AppTicketMapper. The view-change notifier is cleared while the instance is set up and
 * restored afterwards.
 */
package app.data;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

public final class AppTranslationLoader extends TranslationLoader {
    public static AppTranslationLoader instance;
    public final Context appContext;

    public AppTranslationLoader(Context context) {
        this.appContext = context;
    }

    public static AppTranslationLoader getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the one passed in, so the singleton
            // outlives any screen.
            AppTranslationLoader loader = new AppTranslationLoader(context.getApplicationContext());
            instance = loader;
            Context appContext = loader.appContext;
            loader.mapper = AppTicketMapper.getInstance(appContext);
            loader.context = appContext;
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }
}
