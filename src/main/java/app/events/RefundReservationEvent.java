/*
 * Immutable pair of a reservation and a supplement, both set in the constructor; nothing checks
 * either for null, so receivers must.
 */
package app.events;

import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Supplement;

public final class RefundReservationEvent {
    public final Reservation reservation;
    public final Supplement supplement;

    public RefundReservationEvent(Reservation reservation, Supplement supplement) {
        this.reservation = reservation;
        this.supplement = supplement;
    }
}
