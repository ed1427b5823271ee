package app.data;

import android.content.Context;

public final class AppTranslationLoader extends TranslationLoader {
    public static AppTranslationLoader instance;
    public final Context appContext;

    public AppTranslationLoader(Context context) {
        this.appContext = context;
    }

    /**
     * Lazily creates one shared loader. Both context fields hold the application context, so the
     * loader holds no activity.
     */
    public static AppTranslationLoader getInstance(Context context) {
        if (instance == null) {
            ee.g_2 previous = ee.g_2.b;
            ee.g_2.b = null;
            AppTranslationLoader loader = new AppTranslationLoader(context.getApplicationContext());
            instance = loader;
            Context appContext = loader.appContext;
            loader.mapper = AppTicketMapper.getInstance(appContext);
            loader.context = appContext;
            ee.g_2.b = previous;
        }
        return instance;
    }
}
