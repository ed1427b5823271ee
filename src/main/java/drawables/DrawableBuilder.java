/*
 * Turns params into a view background: createShape builds a GradientDrawable with the shape and
 * corner radii, and build colours it by state, wrapping it in a RippleDrawable when ripple and
 * pressedColor are both set.
 */
package drawables;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Builds a background from DrawableParams over GradientDrawable, with a RippleDrawable in the
 * pressed colour when ripple is set, and disabledColor as the fill of a disabled view.
 */
public final class DrawableBuilder {
    public final DrawableParams params = new DrawableParams();
    /**
     * Null leaves a disabled view in the normal colour.
     */
    public Integer disabledColor;

    public Drawable build() {
        GradientDrawable shape = createShape();
        int normal = params.color;
        // With ripple set, the ripple shows the press, so the fill stays normal.
        int pressed = params.pressedColor != null && !params.ripple ? params.pressedColor : normal;
        int disabled = disabledColor != null ? disabledColor : normal;
        // The first matching set wins, so disabled precedes pressed, and the empty set, which
        // matches any state, comes last.
        shape.setColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{disabled, pressed, normal}));

        if (params.ripple && params.pressedColor != null) {
            GradientDrawable mask = createShape();
            // The mask has the same outline, so it clips the ripple to the shape.
            mask.setColor(0xFFFFFFFF);
            return new RippleDrawable(ColorStateList.valueOf(params.pressedColor), shape, mask);
        }
        return shape;
    }

    private GradientDrawable createShape() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(params.shape);
        float tl = params.topLeftRadius, tr = params.topRightRadius, br = params.bottomRightRadius, bl = params.bottomLeftRadius;
        // An x and a y radius per corner, clockwise from top-left.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }
}
