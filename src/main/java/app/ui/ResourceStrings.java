package app.ui;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a raw resource (a widget's JSON) as text; null when it cannot be read.
 */
public final class ResourceStrings {

    public static String getString(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            logging.ErrorLogger.logException(e);
            return null;
        }
    }

    public static String readResource(Context context, int resId) {
        return getString(context, resId);
    }
}
