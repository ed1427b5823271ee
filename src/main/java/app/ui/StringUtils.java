/*
 * String helpers for display text: duration and unit formatting, resource strings with %@
 * placeholders, emptiness checks, accent-stripping normalization, and showing or hiding a text
 * view depending on whether it has text.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import java.text.DecimalFormat;
import java.text.Normalizer;

public class StringUtils
{
    /**
     * Napr. 65:00m => 1h 5 min
     */
    public static String formatDuration(long ms) {

        // Only whole minutes count: 3,900,000 ms gives 65 min, hence "1 h 5 min"; anything under
        // 60,000 ms gives "0 min".
        int min = (int) (ms / 60000);
        int hours = min / 60;
        int minutes = min % 60;
        if (hours > 0)
            return String.format("%d h %d min", hours, minutes);
        return String.format("%d min", minutes);
    }

    public static String getFormattedString(Context c, int resId, Object... args)
    {
        // A zero resource id yields an empty string without any lookup.
        if (resId == 0)
            return "";

        String string = c.getString(resId);

        // Convert %@ placeholders to %s
        string = string.replace("%@", "%s");
        string = string.replace("% @", "%s");


        // The args are then applied by String.format, so "Hello %@" with "world" gives "Hello
        // world".
        return String.format(string, args);
    }

    public static boolean isEmpty(String str)
    {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str)
    {
        return str != null && !str.isEmpty();
    }
    public static String normalizeAscii(String str) {
        // NFD splits accented letters into a base letter plus combining marks, the marks are
        // dropped as non-ASCII, then the result is lowercased: "Čá" becomes "ca".
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static final DecimalFormat decimalFormat = new DecimalFormat("#.#");

    /**
     * The number comes first with at most one decimal, e.g. ("GB", 12.34f) gives "12.3 GB".
     */
    public static String formatWithUnit(String measurement, float space) {
        return String.format("%s %s", decimalFormat.format(space), measurement);
    }

    public static void setTextOrHide(TextView tv, String value)
    {
        if (StringUtils.isEmpty(value))
            tv.setVisibility(View.GONE);
        else
        {
            tv.setVisibility(View.VISIBLE);
            tv.setText(value);
        }
    }
}
