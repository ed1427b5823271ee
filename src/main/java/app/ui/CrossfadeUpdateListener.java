/*
 * Crossfades two drawables by scaling the clamped animated float to complementary 0..255 alphas
 * for source and target, logging each frame's value.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import logging.ErrorLogger;

public final class CrossfadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Drawable fromDrawable;
    public final Drawable toDrawable;

    public CrossfadeUpdateListener(Drawable from, ViewAnimations.ResourceLayerDrawable to) {
        this.fromDrawable = from;
        this.toDrawable = to;
    }

    //Handle floats carefully
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        ErrorLogger.log("AnimatorUtils", "swap " + value);
        if (value > 1f)
            value = 1f;
        if (value < 0f)
            value = 0f;
        // At value 0.5 both alphas are Math.round(127.5) = 128, so together they reach 256 at that
        // point rather than 255.
        int alpha = Math.round(255f * (1f - value));
        fromDrawable.setAlpha(alpha);
        alpha = Math.round(255f * value);
        toDrawable.setAlpha(alpha);
    }
}
