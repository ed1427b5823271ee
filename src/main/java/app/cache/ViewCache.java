package app.cache;

import android.view.View;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Views kept by key through soft references, so a screen can show them again without building them.
 */
public final class ViewCache {
    public final Map<?, SoftReference<View>> views = new HashMap<>();
}
