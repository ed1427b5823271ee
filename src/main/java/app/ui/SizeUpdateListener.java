/*
 * Resizes a view as a square: each frame's animated int becomes both layout width and height and a
 * layout pass is requested, so the animator must produce ints.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

public final class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public final View view;

        public SizeUpdateListener(View v) {
            this.view = v;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            view.getLayoutParams().width = view.getLayoutParams().height = value;
            view.requestLayout();
        }
    }
