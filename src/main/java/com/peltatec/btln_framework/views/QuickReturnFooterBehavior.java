/*
 * Scroll behavior that slides a footer down out of view by its own height once the downward scroll
 * since the last reversal exceeds that height. It slides the footer back to 0 on an upward scroll.
 * q accepts vertical scrolling only.
 */
package com.peltatec.btln_framework.views;

import behavior.FooterHideListener;
import behavior.FooterShowListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import animation.MotionInterpolator;

public class QuickReturnFooterBehavior extends CoordinatorLayout.c<View> {

    public int accumulatedDy;
    public int state = 0;
    public static final MotionInterpolator INTERPOLATOR = new MotionInterpolator();

    public QuickReturnFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean q(int i) {
        // A bit test, so a request for both axes also returns true.
        return (i & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public final void k(View child, int dy) {
        // A reversal resets the sum. With height 100, +60 then +50 reaches 110 and hides the
        // footer; a following -10 resets to 0, adds -10 and shows it.
        if ((dy > 0 && accumulatedDy < 0) || (dy < 0 && accumulatedDy > 0)) {
            accumulatedDy = 0;
        }
        accumulatedDy += dy;

        // Slide the footer out after scrolling down past its height, back in when scrolling up.
        if (accumulatedDy > child.getHeight() && !(child.getVisibility() == View.VISIBLE ? state == 1 : state != 2)) {
            // The hide branch runs for a visible child when state is not 1, or for a non-visible
            // child when state is 2. Any running animation is cancelled before the new one starts.
            child.animate().cancel();
            child.animate().translationY(child.getHeight()).setInterpolator(INTERPOLATOR).setDuration(200).setListener(new FooterHideListener(this, child));

        } else if (accumulatedDy < 0 && !(child.getVisibility() != View.VISIBLE ? state == 2 : state != 1)) {
            // The show branch runs for a non-visible child when state is not 2, or for a visible
            // child when state is 1.
            child.animate().cancel();
            child.animate().translationY(0).setInterpolator(INTERPOLATOR).setDuration(200).setListener(new FooterShowListener(this, child));
        }
    }


}
