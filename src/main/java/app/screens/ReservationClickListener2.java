/*
 * Opens a reservation's detail screen on a tap: the held Reservation goes into a new argument
 * Bundle under "reservation", and a new ReservationDetailFragment_ is pushed through the navigator
 * obtained from the owner view's context.
 */
package app.screens;

import android.os.Bundle;
import android.view.View;

import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;

/** Kind 1: a tap on a bought seat reservation of a ticket opens its detail. */
public final class ReservationClickListener2 implements View.OnClickListener {
    public final View owner;
    public final Reservation reservation;
    public final int kind;

    public ReservationClickListener2(View owner, Reservation reservation, int kind) {
        this.owner = owner;
        this.reservation = reservation;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("reservation", reservation);
        ReservationDetailFragment_ fragment = new ReservationDetailFragment_();
        fragment.setArguments(arguments);
        // A fresh fragment and Bundle are built on each tap, so repeated taps push separate detail
        // screens.
        AppNavigator.getNavigator(owner.getContext()).pushFragment(fragment, new Navigator.TransitionOptions());
    }
}
