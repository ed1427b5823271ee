/*
 * Resizes a placeholder view from PositionEvent values on the event bus, without overriding
 * isBlockingBack. initApiService registers this fragment on the bus before posting a ClearEvent
 * and a ScrollEvent.
 */
package app.screens;

import org.greenrobot.eventbus.Subscribe;

import android.view.View;

import app.events.ClearEvent;
import app.events.PositionEvent;
import app.events.ScrollEvent;
import app.tracking.TrackingEvents;
import util.DimensionUtils;

public class PlaceholderScreenFragment extends BaseTicketFragment {

    public View placeholder;

    @Override
    public final void initApiService() {
        super.initApiService();
        this.eventBus.register(this);
        this.eventBus.post(new ClearEvent());
        this.eventBus.post(new ScrollEvent());
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.not_used;
    }

    @Subscribe
    public void onPlaceholderPosition(PositionEvent position) {
        // The int cast drops any fraction, so 120.7 counts as 120, and 50 dp in pixels is added.
        // requestLayout makes the changed LayoutParams take effect.
        this.placeholder.getLayoutParams().height = ((int) position.position) + DimensionUtils.dpToPx(getContext(), 50);
        this.placeholder.requestLayout();
    }
}
