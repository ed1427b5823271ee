package app.row;

import app.events.PositionEvent;
import items.PlaceholderState;

// Reports the row's position again if it moved after it was first reported
public final class PositionUpdater implements Runnable {
    public final PlaceholderRow row;
    public final float startY;

    public PositionUpdater(PlaceholderRow row, float startY) {
        this.row = row;
        this.startY = startY;
    }

    @Override
    public final void run() {
        float newY = row.getY();
        // Exact float comparison: any movement after the first report triggers a second one, and a
        // detached row reports the off-screen value.
        if (startY != newY) {
            row.eventBus.post(new PositionEvent(row.isAttachedToWindow() ? row.getY() : 650000.0F, ((PlaceholderState) row.row).index));
        }
    }
}
