/*
 * Immutable bundle of a train, the reservation screen's selection Data, a session code and a
 * supplement price response. The constructor stores each reference as given, with no null checks,
 * so any of the four may arrive null.
 */
package app.events;

import app.screens.AdvanceTrainReservationFragment;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Train;

public final class ConfirmSelectionEvent {
    public final Train train;
    public final AdvanceTrainReservationFragment.Data selection;
    public final String sessionCode;
    public final PriceResponse supplement;

    public ConfirmSelectionEvent(Train train, AdvanceTrainReservationFragment.Data selection, String sessionCode, PriceResponse supplement) {
        this.train = train;
        this.selection = selection;
        this.sessionCode = sessionCode;
        this.supplement = supplement;
    }
}
