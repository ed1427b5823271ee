/*
 * Rotates a view by setting its rotation each frame to the base angle plus the delta scaled by
 * interpolated time, without changing layout bounds.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class RotationAnimation extends Animation {
        public final View view;
        public final int degreesDelta;
        public final float baseDegrees;

        public RotationAnimation(View view, float default_, int degreesDelta) {
            this.view = view;
            this.baseDegrees = default_;
            this.degreesDelta = degreesDelta;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            // With base 90 and delta 180, halfway through (time 0.5) the view is at 180 degrees.
            float degrees = baseDegrees + ((float) degreesDelta * interpolatedTime);
            view.setRotation(degrees);
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }
    }
