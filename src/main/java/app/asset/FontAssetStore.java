/*
 * Keeps the asset manager of the view that hosts a drawable, with a lock key, two empty maps and a
 * ".ttf" default extension for other code to use.
 */
package app.asset;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;

import logging.Logger;
import model.MutableKey;

public final class FontAssetStore {
    public final MutableKey resourceLock = new MutableKey(0);
    public final HashMap typefaces = new HashMap();
    public final HashMap fontCache = new HashMap();
    public final AssetManager assets;
    public String fontExtension = ".ttf";

    public FontAssetStore(Drawable.Callback callback) {
        // Only a View has a context, so any other callback, including null, logs a warning and
        // leaves assets null.
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }
        assets = ((View) callback).getContext().getAssets();
    }
}
