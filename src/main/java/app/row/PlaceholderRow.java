/*
 * Spacer row of configurable height that keeps reporting its vertical position on the bus as
 * PositionEvents tagged with its row index. It reports on bind, on attach, on every scroll of a
 * RecyclerView parent and on each ScrollEvent it receives. A PositionUpdater posted to the view's
 * queue reports again if the position has changed by the time it runs. While the row is not
 * attached, it reports the fixed value 650000.
 */
package app.row;

import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppBus;
import app.events.PositionEvent;
import app.events.ScrollEvent;
import logging.ErrorLogger;
import items.PlaceholderState;
import app.ui.TotalScrollListener;
import util.DimensionUtils;
import org.greenrobot.eventbus.ThreadMode;
import ui.adapter.Row;
import ui.adapter.RowWidget;

import java.util.ArrayList;

public class PlaceholderRow extends RowWidget  {
    public View placeholderView;
    /**
     * Must be assigned before the row is bound or attached, because none of the calls below check
     * it for null.
     */
    public AppBus eventBus;
    public final TotalScrollListener scrollListener = new TotalScrollListener() {
        @Override
        public final void onTotalDyChanged(int dy) {
            ErrorLogger.log(3, "PlaceholderRowView", "change y " + getY() + " isAttachedToWindow:" + isAttachedToWindow());
            // Reports 650000 instead of getY while the row is not attached to a window.
            eventBus.post(new PositionEvent(isAttachedToWindow() ? getY() : 650000.0F, ((PlaceholderState) row).index));
        }
    };

    public PlaceholderRow(Context context) {
        super(context);
    }

    @Override
    public final void bindRow(Row row) {
        final PlaceholderState placeholder = (PlaceholderState) row;
        this.row = placeholder;

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // The row's height in dp is converted to pixels by DimensionUtils.dpToPx, and
        // requestLayout makes the new height take effect.
        placeholderView.getLayoutParams().height = DimensionUtils.dpToPx(getContext(), placeholder.heightDp);
        placeholderView.requestLayout();
        eventBus.post(new PositionEvent(getY(), placeholder.index));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Only a RecyclerView parent gets the scroll listener; under any other parent the row
        // depends on bind, attach and ScrollEvents alone.
        if (parent instanceof RecyclerView) {
            ((RecyclerView) parent).addOnScrollListener(scrollListener);
        }
        // The event argument is unused, so null is passed; an unbound row reports nothing here.
        requestPosition(null);
        eventBus.register(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewParent parent = getParent();
        if (parent instanceof RecyclerView) {
            ((RecyclerView) parent).removeOnScrollListener(scrollListener);
        }
        // Report an off-screen position once the row is gone
        eventBus.post(new PositionEvent(650000.0F, ((PlaceholderState) row).index));
        // Registration happens on attach, so each attach is paired with this unregister on detach,
        // after the final off-screen report.
        eventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestPosition(ScrollEvent event) {
        // A row that has not been bound yet has no index to report.
        if (row != null) {
            float startY = getY();
            eventBus.post(new PositionEvent(startY, ((PlaceholderState) row).index));
            // The updater runs after the current pass of the view's message queue and posts again
            // only if getY no longer equals startY.
            post(new PositionUpdater(this, startY));
        }
    }

}
