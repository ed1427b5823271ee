/*
 * Handles two kinds of result for one order context, chosen by mode. In mode 0 a payment gate
 * response takes one of three paths: with Google Pay the shared status pooler starts polling; a
 * 202 code marks the stored ticket as done, posts success events and downloads the QR files; any
 * other code opens the payment gateway screen. Any other mode reads a ticket detail response and
 * passes its valid-from value back to the helper. Any transport failure posts a failed ErrorEvent.
 */
package com.peltatec.oneticket.utils;

import android.os.Bundle;
import android.util.Log;

import com.peltatec.oneticket.api.responses.PaymentGateResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.SupplementCart;
import com.peltatec.oneticket.models.Ticket;

import app.events.DiscountRemovedEvent;
import app.events.ErrorEvent;
import app.network.DelegatingListener;
import app.screens.PaymentGatewayFragment;
import app.tracking.TrackingEvents;

public final class PaymentGateCallback implements DelegatingListener.SuccessListener, DelegatingListener.FailureListener {

    // 0 handles a payment gate response, anything else a ticket detail response
    public final int mode;

    public final PaymentHelper helper;

    public final PaymentHelper.OrderContext state;

    public PaymentGateCallback(PaymentHelper helper, PaymentHelper.OrderContext state, int mode) {
        this.mode = mode;
        this.helper = helper;
        this.state = state;
    }

    @Override
    public void onSuccess(int responseCode, Object result) {
        // The mode fixes how result is cast, so a mismatched mode and response type fails with a
        // ClassCastException.
        switch (mode) {
            case 0: {
                PaymentGateResponse response = (PaymentGateResponse) result;
                Cart cart = state.cart;
                String ticketId = state.ticketId;
                // Checked before the status code: with Google Pay set, even a 202 goes to polling.
                // Example: googlePay false with 202 marks the ticket paid; googlePay false with
                // 200 opens the gateway screen.
                if (state.googlePay) {
                    PaymentStatusPooler handler = helper.ticketRepository;
                    String gateId = response.getId();
                    ReservationCart reservationCart = cart.getReservationCart();
                    SupplementCart supplementCart = cart.getSupplementCart();
                    // The pooler is shared through the helper; running is flagged true on it and
                    // it is handed the gate id from this response with the order's reservation and
                    // supplement carts.
                    handler.running = true;
                    handler.pollTicketState(ticketId, gateId, reservationCart, supplementCart);
                } else if (responseCode == 202) {
                    Log.i("PaymentHelper", "ticket payment is done");
                    // The state change is wrapped in a storage transaction and committed before
                    // any event is posted, so listeners that read the store see state 0.
                    helper.storage.beginTransaction();
                    helper.storage.findTicketById(ticketId).setState(0);
                    helper.storage.commitTransaction();
                    // A true flag on ErrorEvent marks success for this ticket id, unlike the false
                    // used by every failure path.
                    helper.eventBus.post(new ErrorEvent(ticketId, true));
                    helper.eventBus.post(new DiscountRemovedEvent());
                    // One QR download is started for the ticket, then one per non-null soft
                    // reservation and one per supplement id, each to its own file.
                    helper.downloadTicketQR(Ticket.getQRFile(helper.context, ticketId), ticketId);
                    for (SoftReservationResponse softReservation : cart.getSoftReservations()) {
                        // Null entries in the soft reservation list are skipped instead of failing
                        // the loop.
                        if (softReservation != null) {
                            String reservationId = softReservation.getReservationId();
                            helper.downloadTicketQR(Reservation.getQRFile(helper.context, softReservation.getReservationId()), reservationId);
                        }
                    }
                    for (String supplementId : cart.getSupplementsIds()) {
                        helper.downloadTicketQR(Supplement.getQRFile(helper.context, supplementId), supplementId);
                    }
                } else {
                    Log.i("PaymentHelper", "open gateway detail" + response);
                    Navigator navigator = helper.cartManager;
                    ReservationCart reservationCart = cart.getReservationCart();
                    TrackingEvents.Order purchaseParams = helper.paymentParams;
                    // True when the stored ticket's state is 0, the same value the 202 branch
                    // writes once payment is done.
                    boolean onlyReservation = helper.storage.findTicketById(ticketId).getState() == 0;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", response);
                    bundle.putParcelable("reservationCart", reservationCart);
                    bundle.putString("ticketId", ticketId);
                    bundle.putBoolean("onlyReservation", onlyReservation);
                    // The helper-wide purchase parameters, including items added by
                    // HardReservationCallback, go to the gateway screen with the response and
                    // reservation cart.
                    bundle.putParcelable("purchaseParams", purchaseParams);
                    PaymentGatewayFragment fragment = new PaymentGatewayFragment();
                    fragment.setArguments(bundle);
                    Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    // The screen is pushed to slide in from the bottom of the navigator's stack.
                    options.fromBottom = true;
                    navigator.pushFragment(fragment, options);
                }
                return;
            }
            default: {
                TicketDetailResponse response = (TicketDetailResponse) result;
                // The same order context is passed back, so the helper can resume this order once
                // the valid-from value is known.
                helper.onValidFromLoaded(state, response.getValidFrom());
                return;
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Runs for either mode, reporting the order's ticket id as failed.
        helper.eventBus.post(new ErrorEvent(state.ticketId, false));
    }
}
