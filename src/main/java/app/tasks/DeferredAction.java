package app.tasks;

import android.view.ViewGroup;

import com.peltatec.btln_framework.views.TextView;

import app.ticket.ui.SegmentedControl;
import cz.cendis.oneticket.R;

/**
 * Work posted to run after the next layout pass; `kind` picks it. Kind 2: a SegmentedControl's
 * indicator gets one segment's width (second holds the values) and moves under the selected
 * segment, whose label turns bold.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 2) {
            SegmentedControl<?> control = (SegmentedControl<?>) first;
            int[] values = (int[]) second;
            int segmentWidth = control.track.getMeasuredWidth() / values.length;
            ViewGroup.LayoutParams params = control.indicator.getLayoutParams();
            params.width = segmentWidth;
            control.indicator.setLayoutParams(params);
            control.indicator.setX(segmentWidth * control.selectedIndex);
            TextView selected = (TextView) control.segmentContainer.getChildAt(control.selectedIndex);
            if (selected != null) {
                selected.setTextStyle(R.style.btln_ts_FootnoteBold);
            }
        }
    }
}
