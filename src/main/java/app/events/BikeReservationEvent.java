/*
 * Mutable carrier with no constructor for a train, its selection, search id, price response and
 * amount; unset fields stay null or zero.
 */
package app.events;

import app.screens.AdvanceTrainReservationFragment;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Train;

public final class BikeReservationEvent {
    public Train train;
    public AdvanceTrainReservationFragment.Data selection;
    public String searchId;
    public PriceResponse priceResponse;
    public int amount;
}
