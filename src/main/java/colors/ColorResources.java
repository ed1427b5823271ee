package colors;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

/**
 * Colour resource lookup that works on every API level.
 */
public final class ColorResources {
    private ColorResources() {
    }

    public static int getColor(Resources resources, int colorRes) {
        return ResourcesCompat.getColor(resources, colorRes, null);
    }
}
