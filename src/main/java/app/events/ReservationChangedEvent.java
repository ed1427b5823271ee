/*
 * Immutable pair of a reservation cart and an int status code, both fixed at construction.
 */
package app.events;

import com.peltatec.oneticket.models.ReservationCart;

public final class ReservationChangedEvent {
    public final ReservationCart cart;
    public final int status;

    public ReservationChangedEvent(ReservationCart cart, int status) {
        this.cart = cart;
        this.status = status;
    }
}
