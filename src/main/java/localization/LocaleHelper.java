package localization;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Keeps the app's language: the locale chosen at start or in the settings is made the default
 * and applied to the application's resources and to every activity created afterwards, through
 * Android's own locale API. "Follow the system" goes back to the locale the device had at start.
 */
public final class LocaleHelper {
    private static LocaleHelper instance;

    private final Locale systemLocale;
    private Locale locale;

    private LocaleHelper(Locale systemLocale, Locale locale) {
        this.systemLocale = systemLocale;
        this.locale = locale;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Applies locale to the application now and to each activity as it is created. */
        public static LocaleHelper init(Application application, Locale locale) {
            LocaleHelper helper = new LocaleHelper(Locale.getDefault(), locale);
            instance = helper;
            helper.apply(application);
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    helper.apply(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            return helper;
        }

        public static LocaleHelper getInstance() {
            if (instance == null) {
                throw new IllegalStateException("LocaleHelper.Companion.init has not run");
            }
            return instance;
        }
    }

    public Locale getLocale() {
        return locale;
    }

    /** Uses locale from now on, in context and in the application. */
    public void setLocale(Context context, Locale locale) {
        this.locale = locale;
        apply(context);
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null && applicationContext != context) {
            apply(applicationContext);
        }
    }

    /** Goes back to the device's own locale. */
    public void setFollowSystemLocale(Context context) {
        setLocale(context, systemLocale);
    }

    private void apply(Context context) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
