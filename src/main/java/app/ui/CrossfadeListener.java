/*
 * Crossfades two views on each animator frame: the animated float, clamped to 0..1, becomes the
 * incoming view's alpha and its complement the outgoing view's alpha.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

public final class CrossfadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final View fadeOutView;
    public final View fadeInView;

    public CrossfadeListener(View v1, View v2) {
        this.fadeOutView = v1;
        this.fadeInView = v2;
    }

    //Handle floats carefully
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (value > 1f)
            value = 1f;
        if (value < 0f)
            value = 0f;
        // At value 0.3 the outgoing view gets alpha 0.7 and the incoming view 0.3.
        fadeOutView.setAlpha(1f - value);
        fadeInView.setAlpha(value);
    }
}
