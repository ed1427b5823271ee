package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * Night mode, font scale, keyboard, accessibility and screen-size helpers.
 *
 * Night mode codes as the app stores them: 1 = dark, 2 = light, 4 = follow the system.
 */
public final class ThemeUtils {
    public static final int NIGHT_MODE_DARK = 1;
    public static final int NIGHT_MODE_LIGHT = 2;
    public static final int NIGHT_MODE_SYSTEM = 4;

    private ThemeUtils() {
    }

    /** Applies the app's night mode code (1 dark, 2 light, 4 system) to AppCompat. */
    public static void setNightMode(int mode) {
        switch (mode) {
            case NIGHT_MODE_DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case NIGHT_MODE_LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }

    /** 1 when the context shows the dark theme, 2 otherwise. */
    public static int getNightMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES ? NIGHT_MODE_DARK : NIGHT_MODE_LIGHT;
    }

    /** The user's font scale, which picks a text style's size variant. */
    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /** True while a spoken-feedback service (touch exploration) runs. */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** The map is left out for screen-reader users; a placeholder stands in its place. */
    public static boolean isMapDisabled(Context context) {
        return isAccessibilityEnabled(context);
    }

    /** The tutorial's overlays point at screen areas, so screen-reader users skip it. */
    public static boolean shouldSkipTutorial(Context context) {
        return isAccessibilityEnabled(context);
    }

    /** Screen width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A locale for a country code, for showing the country's name: the first available locale of
     * that country, the one that the country picker's list holds, so the picker finds it.
     */
    public static Locale localeFromCode(String countryCode) {
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().equalsIgnoreCase(countryCode)) {
                return locale;
            }
        }
        return new Locale("", countryCode);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard from whatever view of the activity holds the focus. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        hideKeyboard(focused != null ? focused : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Fragment fragment) {
        View view = fragment.getView();
        if (view != null) {
            hideKeyboard(view);
        } else {
            hideKeyboard(fragment.getActivity());
        }
    }
}
