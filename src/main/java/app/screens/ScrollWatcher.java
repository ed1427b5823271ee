/*
 * Watches the tickets list as it scrolls, logs the direction and loads the next page at the
 * bottom, and clears the list's loading flag when a delegated request reports that it has
 * finished.
 */
package app.screens;

import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.network.DelegatingListener;

public final class ScrollWatcher implements NestedScrollView.OnScrollChangeListener, DelegatingListener.FinishListener {
    public final TicketsFragment fragment;

    public ScrollWatcher(TicketsFragment ticketsFragment) {
        this.fragment = ticketsFragment;
    }

    @Override
    public final void onScrollChange(NestedScrollView v, int x, int scrollX, int oldX, int scrollY) {
        int mode = TicketsFragment.DEFAULT_MODE;
        TicketsFragment ticketsFragment = this.fragment;
        if (scrollX > scrollY) {
            Log.i("Tickets", "Scroll DOWN");
        }
        if (scrollX < scrollY) {
            Log.i("Tickets", "Scroll UP");
        }
        if (scrollX == 0) {
            Log.i("Tickets", "TOP SCROLL");
        }
        View contentView = v.getChildAt(0);
        // The end is reached when the offset hits content height minus viewport height: with 2000
        // px of content in an 800 px view, any offset of 1200 or more asks for the next page, and
        // only when showInvalid is set.
        if (scrollX >= contentView.getMeasuredHeight() - v.getMeasuredHeight()) {
            Log.i("Tickets", "BOTTOM SCROLL " + contentView.getMeasuredHeight());
            if (ticketsFragment.showInvalid) {
                ticketsFragment.loadNextPage();
            }
        }
    }

    @Override
    public final void onFinish() {
        // Clears isLoading once the delegated request finishes.
        this.fragment.isLoading = false;
    }
}
