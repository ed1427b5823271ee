/*
 * Moves a view horizontally with a ValueAnimator by setting its X to each animated value. The
 * animator must yield Floats, as the cast requires.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

public final class XPositionAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public XPositionAnimator(View view) {

        this.view = view;

    }

    @Override

    public final void onAnimationUpdate(ValueAnimator animation) {

        Float newX = (Float) animation.getAnimatedValue();

        this.view.setX(newX);

    }

}
