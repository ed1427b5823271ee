package app.ticket.ui;

import app.ui.StateMachine;
import logging.ErrorLogger;

/**
 * What a StationInputView tells its listener when the state machine takes a labelled edge. kind 0:
 * a station was picked on the map; 1: voice listening starts (SearchStateRenderer starts it);
 * 4, 7 and 12: map mode is cancelled.
 */
public final class InputTransitionAction implements StateMachine.TransitionAction<StationInputView.InputState> {
    public final StationInputView view;
    public final int kind;

    public InputTransitionAction(StationInputView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void perform(StationInputView.InputState from, StationInputView.InputState to) {
        ErrorLogger.debug("StationInput", "transition " + from + " -> " + to);
        StationInputView.StationInputListener listener = view.listener;
        if (listener == null) {
            return;
        }
        switch (kind) {
            case 0:
                if (view.station != null) {
                    listener.onStationShown(view.station);
                }
                break;
            case 1:
                break;
            default:
                listener.onMapModeExited();
                break;
        }
    }
}
