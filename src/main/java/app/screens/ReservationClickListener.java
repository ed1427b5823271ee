/*
 * Click handler that removes a soft reservation for a captured train, using the fragment's
 * reservation helper and reservation cart.
 */
package app.screens;

import android.view.View;

import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.ReservationHelper;

public final class ReservationClickListener implements View.OnClickListener {
    public final PathDetailFragment fragment;
    public final Train train;
    public final SoftReservationResponse response;

    public ReservationClickListener(PathDetailFragment fragment, Train t, SoftReservationResponse r) {
        this.fragment = fragment;
        this.train = t;
        this.response = r;
    }

    @Override public void onClick(View v) {
        final ReservationHelper helper = fragment.reservationManager;
        final Train t = train;
        // The helper and cart are read from the fragment at click time, while the train and
        // response were fixed at construction.
        final ReservationCart reservationCart = fragment.cart.getReservationCart();
        helper.removeSoftReservation(t, reservationCart, response);
    }

}
