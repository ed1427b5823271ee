package app.map;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

import app.ticket.TicketInfoScreen;
import app.ticket.ui.StationInputView;
import app.ui.StateMachine;
import app.ui.ViewInflater;
import logging.ErrorLogger;

/**
 * Small stateless callbacks picked by kind: 0 the results map's camera-idle listener, 1 the factory
 * of the ticket's INFO tab, 4 the station input's "cancel voice listen" transition, 5 the voice
 * permission request's error listener.
 */
public final class MapCameraFlag implements GoogleMap.OnCameraIdleListener, ViewInflater.ViewFactory,
        StateMachine.TransitionAction<StationInputView.InputState>, PermissionRequestErrorListener {
    public final int kind;

    public MapCameraFlag(int kind) {
        this.kind = kind;
    }

    @Override
    public void onCameraIdle() {
        ErrorLogger.debug("Map", "camera idle");
    }

    @Override
    public View createView(Context context) {
        TicketInfoScreen screen = new TicketInfoScreen(context);
        screen.onFinishInflate();
        return screen;
    }

    @Override
    public void perform(StationInputView.InputState from, StationInputView.InputState to) {
        ErrorLogger.debug("StationInput", "transition " + from + " -> " + to);
    }

    @Override
    public void onError(DexterError error) {
        ErrorLogger.logError("Permission", "permission request failed: " + error);
    }
}
