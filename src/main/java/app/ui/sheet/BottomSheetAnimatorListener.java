/*
 * Pushes each animated float into the j field of the shape state n of the drawable held in
 * behavior.i, and redraws only when the value changes.
 */
package app.ui.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        t6.f_2 drawable = behavior.i;
        // Without a drawable the update is dropped.
        if (drawable != null) {
            t6.f_2.b_2 shapeState = drawable.n;
            // Equal values skip both the r flag and invalidateSelf, so frames that repeat a value
            // cause no redraw.
            if (shapeState.j != value) {
                shapeState.j = value;
                drawable.r = true;
                drawable.invalidateSelf();
            }
        }
    }
}
