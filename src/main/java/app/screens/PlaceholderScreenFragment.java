package app.screens;

import android.view.View;

import app.events.ClearEvent;
import app.events.PositionEvent;
import app.events.ScrollEvent;
import app.tracking.TrackingEvents;
import com.peltatec.oneticket.utils.AppNavigator;

/**
 * Same as PlaceholderFragment except that isBlockingBack is not overridden here.
 */
public class PlaceholderScreenFragment extends BaseScreenFragment {

    public AppNavigator utils;
    public View placeholder;

    @Override
    public final void initApiService() {
        super.initApiService();
        // Registration comes before the posts, so this fragment is registered when they go out.
        this.eventBus.register(this);
        this.eventBus.post(new ClearEvent());
        this.eventBus.post(new ScrollEvent());
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.not_used;
    }

    @pe.j_2
    public void onPlaceholderPosition(PositionEvent position) {
        // The offset is truncated toward zero before the fixed 50 term is added, so 120.7
        // contributes 120.
        this.placeholder.getLayoutParams().height = ((int) position.offset) + aa.a_2.D(q(), 50.0f);
        this.placeholder.requestLayout();
    }
}
