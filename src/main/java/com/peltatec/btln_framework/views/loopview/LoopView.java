/*
 * A wheel picker whose whole scroll state is one pixel offset: row i sits on the centre line when
 * offset equals i row heights. Dragging moves the offset. Release runs a fling to find its end,
 * rounds that to the nearest row and animates there. computeScroll steps the animation. Once it
 * stops, settle makes the nearest row selected and tells the listener of a change.
 * setCurrentPosition jumps without animation and refreshes the spoken description, which comes
 * from longItems when set.
 */
package com.peltatec.btln_framework.views.loopview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import wheel.OnItemScrollListener;

/**
 * A wheel picker: shows its items in rows around the selected one, scrolls by drag and fling and
 * settles on a row. Long labels, when given, are spoken instead of the shown ones.
 */
public class LoopView extends View {
    /**
     * onMeasure asks for this many row heights.
     */
    public static final int VISIBLE_ITEMS = 5;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final OverScroller scroller;
    public List<String> items = new ArrayList<>();
    public List<String> longItems;
    public OnItemScrollListener listener;
    public int selectedItem;
    /**
     * Scroll position in pixels from the first row, clamped to 0 through maxOffset while dragging.
     */
    public int offset;
    public float lastY;
    public boolean dragging;
    public VelocityTracker velocityTracker;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        // The words take the theme's text colour, so they read on a light sheet and on a dark one.
        TypedArray theme = context.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
        paint.setColor(theme.getColor(0, 0xFF000000));
        theme.recycle();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        setFocusable(true);
    }

    public void setItems(List items) {
        setItems(items, null);
    }

    public void setItems(List items, List longItems) {
        // Every item is kept as its String.valueOf text, so a list of any type can be shown.
        this.items = new ArrayList<>();
        for (Object item : items) {
            this.items.add(String.valueOf(item));
        }
        this.longItems = longItems;
        // Keeps the selection if the new list is long enough, else moves it to the last row. An
        // empty list gives 0.
        setCurrentPosition(Math.min(selectedItem, Math.max(0, this.items.size() - 1)));
        requestLayout();
    }

    public void setCurrentPosition(int position) {
        scroller.forceFinished(true);
        // Clamped into the list. With an empty list, min gives -1 and max raises it to 0.
        selectedItem = Math.max(0, Math.min(position, items.size() - 1));
        // Jumps with no animation: with 72-pixel rows, position 3 gives offset 216.
        offset = selectedItem * itemHeight();
        updateDescription();
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        this.listener = listener;
    }

    public int itemHeight() {
        // Row height is twice the text size: 18sp at scale 2 is 36 px of text and 72 px rows.
        return Math.round(paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the five rows' height unless the parent's spec fixes or caps it.
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < items.size(); i++) {
            // Row i sits i rows below the centre, shifted up by offset.
            float y = centerY + i * itemHeight - offset;
            // Rows more than one row height outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Alpha falls from 255 at the centre to 77 at half the height or farther, since 255
            // times 0.3 rounds to 77.
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            paint.setAlpha(Math.round(255 * (1f - 0.7f * distance)));
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on y.
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                dragging = true;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onScrollStarted();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes lastY minus y positive, so offset grows and later rows
                // move to the centre.
                offset = clamp(offset + Math.round(lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);
                // Negated to match offset, which grows as the finger goes up.
                int velocity = Math.round(-velocityTracker.getYVelocity());
                velocityTracker.recycle();
                velocityTracker = null;
                // The fling is run only to read where it would end, within 0 and maxOffset. It is
                // then stopped and replaced by a 400 ms scroll to the nearest row.
                scroller.fling(0, offset, 0, velocity, 0, 0, 0, maxOffset());
                // Example: with 72-pixel rows, a final y of 250 rounds to row 3, offset 216.
                int target = Math.round(scroller.getFinalY() / (float) itemHeight()) * itemHeight();
                scroller.forceFinished(true);
                scroller.startScroll(0, offset, 0, clamp(target) - offset, 400);
                postInvalidateOnAnimation();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // While the animation runs, each frame copies its position and asks for another frame.
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (!dragging && offset != selectedItem * itemHeight()) {
            settle(Math.round(offset / (float) itemHeight()));
        }
    }

    public void settle(int position) {
        int from = selectedItem;
        setCurrentPosition(position);
        // The listener hears only a real change, with the old and new positions.
        if (listener != null && from != selectedItem) {
            listener.onItemScrolled(from, selectedItem);
        }
    }

    public int maxOffset() {
        // Offset of the last row; 0 for an empty or one-item list.
        return Math.max(0, (items.size() - 1) * itemHeight());
    }

    public int clamp(int value) {
        return Math.max(0, Math.min(value, maxOffset()));
    }

    public void updateDescription() {
        List<String> labels = longItems != null ? longItems : items;
        // A longItems list shorter than items leaves the previous description in place.
        if (selectedItem < labels.size()) {
            setContentDescription(String.valueOf(labels.get(selectedItem)));
        }
    }
}
