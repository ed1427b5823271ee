/*
 * Records the images folder, a map of image assets by key supplied by the caller, and the host
 * view's application context; setBitmap writes into an existing map entry under a lock shared by
 * every instance.
 */
package app.asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import image.ImageAsset;

import java.util.Map;

public final class ImageAssetStore {
    public static final Object LOCK = new Object();
    public final Context context;
    public final String imagesFolder;
    public final Map<String, ImageAsset> images;

    public ImageAssetStore(Drawable.Callback callback, String str, Map<String, ImageAsset> map) {
        // A non-empty folder gains a trailing slash, so "img" becomes "img/"; null or empty stays
        // as given.
        if (!TextUtils.isEmpty(str) && str.charAt(str.length() - 1) != '/') {
            str = str + '/';
        }
        this.imagesFolder = str;
        this.images = map;
        if (!(callback instanceof View)) {
            context = null;
            return;
        }
        context = ((View) callback).getContext().getApplicationContext();
    }

    public void setBitmap(String str, Bitmap bitmap) {
        synchronized (LOCK) {
            // The key must already be in the map: get returns null otherwise and the field write
            // throws a NullPointerException.
            images.get(str).bitmap = bitmap;
        }
    }
}
