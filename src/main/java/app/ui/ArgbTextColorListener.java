/*
 * Animates a text view's color: on each frame the animation's fraction, clamped to 0..1, is passed
 * to the ArgbEvaluator to blend the start and end colors.
 */
package app.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.widget.TextView;

public final class ArgbTextColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ArgbEvaluator evaluator;
    public final int startColor;
    public final int endColor;
    public final TextView textView;

    public ArgbTextColorListener(ArgbEvaluator evaluator, int col1, int col2, com.peltatec.btln_framework.views.TextView tv) {
        this.evaluator = evaluator;
        this.startColor = col1;
        this.endColor = col2;
        this.textView = tv;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The fraction is used rather than the animated value, so the animator's own value range
        // does not affect the blend.
        float progress = animation.getAnimatedFraction();

        if (progress > 1f)
            progress = 1f;

        if (progress < 0)
            progress = 0f;

        Integer color = (Integer) evaluator.evaluate(progress, startColor, endColor);
        textView.setTextColor(color);
    }
}
