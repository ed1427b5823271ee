/*
 * Moves a view vertically by setting its absolute Y to each frame's animated Float, so the
 * animator must be built from floats.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

public final class TranslateYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public final View view;

        public TranslateYUpdateListener(View v) {
            this.view = v;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) animation.getAnimatedValue();
            view.setY(value);
        }
    }
