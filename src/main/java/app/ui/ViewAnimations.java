/*
 * Static helpers for view animations: fades, crossfades, text color blends and height resizes
 * return ValueAnimators for the caller to start, while expand and collapse start view Animations
 * themselves. Expanded state lives in a view tag under a fixed key: isExpanded reads it, collapse
 * clears it and expand sets it, so a repeated call in the same direction does nothing.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import colors.ColorResources;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.views.TextView;
import util.DimensionUtils;

public class ViewAnimations extends ValueAnimator {
    public static final int ZERO = 0;

    public static boolean isExpanded(View v) {
        // A view that was never tagged counts as expanded, and that default is stored so later
        // calls agree.
        Boolean expanded = (Boolean) v.getTag(-369098752);
        if (expanded == null) {
            expanded = true;
            v.setTag(-369098752, expanded);
        }
        return expanded;
    }

    public static ValueAnimator fadeAnimator(final View v, final float startAlpha, final float endAlpha, final boolean hideAtEnd) {
        // The view is made visible on creation and again on start, so a gone view can fade in; it
        // is hidden at the end only when hideAtEnd is set and endAlpha is exactly 0.
        v.setVisibility(View.VISIBLE);
        ValueAnimator fade = ValueAnimator.ofFloat(startAlpha, endAlpha);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Clamping keeps alpha within 0..1 even if an interpolator overshoots.
                if (value > 1f)
                    value = 1f;
                if (value < 0f)
                    value = 0f;
                v.setAlpha(value);
            }
        });

        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd && endAlpha == 0f)
                    v.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }
        });
        return fade;
    }

    public static float lerp(float a, float b, float f) {
        // The factor is clamped: f <= 0 gives a, f >= 1 gives b, and a=10, b=20, f=0.25 gives
        // 12.5.
        if ((double) f <= 0.0D) {
            return a;
        } else {
            return (double) f >= 1.0D ? b : a + f * (b - a);
        }
    }

    public static ValueAnimator crossfadeAnimator(final View v1, final View v2, final boolean hideOnEnd) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        animator.addUpdateListener(new CrossfadeListener(v1, v2));
        // v2 fades in and is shown when the animation starts; v1 fades out and is set gone at the
        // end when hideOnEnd is true.
        animator.addListener(new VisibilityAnimListener(v2, v1, hideOnEnd));

        return animator;
    }

    public static ValueAnimator colorAnimator(final TextView v, int color1, int color2) {
        // The 0..255 int range only drives timing; the color listener uses the animation's
        // fraction.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
        Resources resources = v.getResources();

        int styledColor1 = StyleSheet.getColor(v.getContext(), color1);
        int styledColor2 = StyleSheet.getColor(v.getContext(), color2);

        // A style sheet result of 0 is treated as not found, and the color is read from resources
        // instead.
        if (styledColor1 == 0)
            styledColor1 = ColorResources.getColor(resources, color1);

        if (styledColor2 == 0)
            styledColor2 = ColorResources.getColor(resources, color2);

        ArgbEvaluator evaluator = new ArgbEvaluator();
        valueAnimator.addUpdateListener(new ArgbTextColorListener(evaluator, styledColor1, styledColor2, v));
        return valueAnimator;
    }

    public static void expand(final View v, long duration) {
        if (isExpanded(v))
            return;

        // Measures at the parent's exact width with unbounded height to get the full content
        // height to grow to.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                  View.MeasureSpec.makeMeasureSpec(ZERO, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        v.setAlpha(1.0f);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly, e.g. target 200 at time 0.5 gives 100; on the last frame
                // it switches to WRAP_CONTENT so the view can follow later content changes, and
                // only then is the expanded tag set.
                v.getLayoutParams().height = interpolatedTime == 1 ?
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
                v.setAlpha(interpolatedTime);
                if (interpolatedTime == 1)
                    v.setTag(-369098752, true);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        v.startAnimation(a);
    }

    public static void collapse(final View v, long duration) {
        if (!isExpanded(v))
            return;

        final int targetHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The tag is cleared on the first frame, so the view reports collapsed while the
                // animation is still running.
                v.setTag(-369098752, false);
                if (interpolatedTime == 1) {
                    v.getLayoutParams().height = ZERO;
                    v.setAlpha(0.0f);
                    v.requestLayout();
                    // On the last frame the height is 0 and the view is made INVISIBLE rather than
                    // GONE.
                    v.setVisibility(View.INVISIBLE);
                } else {
                    // Target 200 at time 0.25 gives 200 - 50 = 150.
                    v.getLayoutParams().height = targetHeight - (int) (targetHeight * interpolatedTime);
                    v.setAlpha(1.0f - interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        v.startAnimation(a);
    }

    public static ValueAnimator resizeAnimator(final View v, float toWidth, float endWidth) {
        ValueAnimator valueAnimator = ValueAnimator
                .ofInt(DimensionUtils.dpToPx(v.getContext(), toWidth, endWidth));
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        return valueAnimator;
    }

    public static void collapseDefault(ViewGroup containerContainer) {
        collapse(containerContainer, 300);
    }

    public static class ResourceLayerDrawable extends LayerDrawable {
        public final int resId;

        /**
         * Wraps the single drawable for resId in a one-layer LayerDrawable and keeps the id so
         * callers can tell which resource it shows.
         */
        public ResourceLayerDrawable(Resources resources, int resId) {
            super(new Drawable[]{resources.getDrawable(resId, null)});

            this.resId = resId;
        }
    }
}
