/*
 * One click listener serves two kinds of target, chosen by mode. Mode 0 treats the target as a
 * TicketRouteView and smoothly scrolls its station list to the stored position. Any other mode
 * treats the target as a SegmentedControl and selects that position. The target's type must match
 * the mode, or the cast throws ClassCastException on click.
 */
package app.row;

import android.view.View;
import android.widget.RelativeLayout;

import app.ticket.ui.SegmentedControl;

public final class StationClickListener implements View.OnClickListener {
    public final int mode;
    public final RelativeLayout target;
    public final int position;

    public StationClickListener(RelativeLayout target, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        int position = this.position;
        RelativeLayout target = this.target;
        switch (mode) {
            case 0:
                ((TicketRouteView) target).stationList.smoothScrollToPosition(position);
                return;
            default:
                SegmentedControl segmentedControl = (SegmentedControl) target;
                int i = SegmentedControl.DEFAULT_SIZE;
                segmentedControl.select(position);
                return;
        }
    }
}
