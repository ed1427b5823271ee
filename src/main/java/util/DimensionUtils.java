package util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import cz.cendis.oneticket.R;

/**
 * Density conversions (dp to pixels), colour parsing, and the attribute arrays the btln views
 * and widgets read.
 */
public final class DimensionUtils {
    /** focus rule, text colour, text style, colour mode */
    public static final int[] styleableAttributes = R.styleable.BtlnText;
    public static final int[] textAttrs = R.styleable.BtlnText;
    /** corner radius */
    public static final int[] overlayAttrs = R.styleable.BtlnOverlay;
    public static final int[] WIDGET_STYLEABLE = R.styleable.BtlnWidget;
    public static final int[] widgetStyleable = R.styleable.BtlnWidget;
    public static final int[] STYLEABLE = R.styleable.BtlnWidget;
    public static final int[] ICON_TITLE_VALUE_VIEW_ATTRS = R.styleable.BtlnWidget;

    private DimensionUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(View view, int dp) {
        return dpToPx(view.getContext(), dp);
    }

    /** A null value gives the default, which is in dp as well. */
    public static int dpToPxOrDefault(Context context, Float dp, int defaultDp) {
        return dpToPx(context, dp != null ? dp : defaultDp);
    }

    /** Both ends converted, for ValueAnimator.ofInt. */
    public static int[] dpToPx(Context context, float fromDp, float toDp) {
        return new int[]{dpToPx(context, fromDp), dpToPx(context, toDp)};
    }

    /**
     * Parses "#RRGGBB" or "#AARRGGBB" (and the other forms Color.parseColor takes); an empty,
     * missing or malformed value gives the fallback.
     */
    public static int parseColor(int fallback, String color) {
        if (color == null || color.isEmpty()) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
