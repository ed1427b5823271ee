/*
 * Animates a header's top margin from a ValueAnimator. On each frame the animated Integer is
 * written into the header's layout params, and a layout pass is requested so that the new margin
 * takes effect.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.ListFastHeader;

public final class ListHeaderAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final View header;

    public ListHeaderAnimator(ListFastHeader header) {

        this.header = header;

    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {

        ViewGroup.LayoutParams params = this.header.getLayoutParams();

        // The animator must yield Integer values, since the casts fail on anything else. Layout
        // params of any other class throw on the first frame instead of being skipped.
        if (params instanceof RelativeLayout.LayoutParams) {

            ((RelativeLayout.LayoutParams) params).topMargin = (Integer) animation.getAnimatedValue();

        } else if (params instanceof LinearLayout.LayoutParams) {

            ((LinearLayout.LayoutParams) params).topMargin = (Integer) animation.getAnimatedValue();

        } else if (params instanceof FrameLayout.LayoutParams) {

            ((FrameLayout.LayoutParams) params).topMargin = (Integer) animation.getAnimatedValue();

        } else {

            throw new IllegalArgumentException("Unsupported layout class");

        }

        // Changing the params field alone does not move the view; requestLayout applies the new
        // margin.
        this.header.requestLayout();

    }

}
