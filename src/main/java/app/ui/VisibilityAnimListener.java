/*
 * Adjusts visibility around an animation: the start view is made visible when the animation
 * starts, and the end view is set gone when it ends if hideOnEnd is true.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityAnimListener extends AnimatorListenerAdapter {
    public final View endView;
    public final View startView;
    public final boolean hideOnEnd;

    public VisibilityAnimListener(View startView, View endView, boolean hideOnEnd) {
        this.startView = startView;
        this.hideOnEnd = hideOnEnd;
        this.endView = endView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (hideOnEnd)
            endView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        startView.setVisibility(View.VISIBLE);
    }
}
