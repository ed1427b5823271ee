package app.prefs;

import android.content.SharedPreferences;

/**
 * Writes a preference edit in the background.
 */
public final class PreferenceUtils {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
