// Stand-in for the Sharp SVG library (com.pixplicity.sharp, not served): a rendered SVG as a Picture and its drawable.
package com.pixplicity.sharp;

import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

public class SharpPicture {
    private final Picture picture;
    private final PictureDrawable drawable;

    SharpPicture(Picture picture) {
        this.picture = picture;
        this.drawable = new PictureDrawable(picture);
    }

    public Picture getPicture() {
        return picture;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
