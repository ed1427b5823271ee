/*
 * Finishes a drawable crossfade: when the animator ends, the target drawable is made fully opaque
 * and set on the image view.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DrawableEndListener extends AnimatorListenerAdapter {
        public final Drawable drawable;
        public final ImageView imageView;

        public DrawableEndListener(ViewAnimations.ResourceLayerDrawable toImageView, ImageView imageView) {
            this.drawable = toImageView;
            this.imageView = imageView;
        }

        //At the end of swap, show the target drawable fully opaque in the image view
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The crossfade updates leave the alpha at whatever the last frame set, so it is reset
            // to 255 before the drawable is shown.
            drawable.setAlpha(255);
            imageView.setImageDrawable(drawable);
        }
    }
