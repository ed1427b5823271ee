/*
 * Draws the view normally, then erases a rounded rectangle covering its whole bounds, so only the
 * four corner areas outside that rectangle stay visible. cornerRadius comes from index 0 of
 * DimensionUtils.overlayAttrs.
 */
package com.peltatec.btln_framework.views;

import util.DimensionUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        // A hardware layer makes the CLEAR mode erase this view's own layer instead of the window
        // content below it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, DimensionUtils.overlayAttrs, 0, 0);
        try {
            cornerRadius = ta.getDimensionPixelSize(0, 0);
        } finally {
            ta.recycle();
        }
    }

    public int cornerRadius = 0;

    @Override
    final public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint eraser = new Paint();
        eraser.setColor(0);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // With a radius of 0 the whole view is erased.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, eraser);
    }
}
