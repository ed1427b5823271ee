/*
 * Handles one reply to a payment-status query for a ticket and decides whether to poll again, give
 * up or finish. A NEW status, a failed call, or error code 4015 or 4016 hands the same ticket,
 * payment id and carts back to the pooler's pollTicketState, so polling repeats until another
 * outcome arrives. FAIL, or any other error code, deletes the stored ticket and reports failure
 * through the pooler. SUCCESS marks the ticket, requests its QR codes and reports success. Any
 * other status leads to no further action.
 */
package com.peltatec.oneticket.utils;

import app.network.RequestManager;

import com.peltatec.oneticket.api.responses.PaymentResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.SupplementCart;
import com.peltatec.oneticket.models.Ticket;

import logging.ErrorLogger;

public final class GPayStatusCallback implements RequestManager.ResponseListener {
    /**
     * Shared back-reference: every outcome goes through it, both to poll again and to reach
     * storage, QR downloads, context and the event reporting.
     */
    public final GPayStatusPooler pooler;
    public final String ticketId;
    public final String paymentId;
    /**
     * cart and supplementCart may be null; onSuccess then skips their QR downloads.
     */
    public final ReservationCart cart;
    public final SupplementCart supplementCart;

    public GPayStatusCallback(PaymentStatusPooler gPayStatusPooler, String ticketId, String paymentId, ReservationCart reservationCart, SupplementCart supplementCart) {
        this.pooler = gPayStatusPooler;
        this.ticketId = ticketId;
        this.paymentId = paymentId;
        this.cart = reservationCart;
        this.supplementCart = supplementCart;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onFailure(Throwable th) {
        // A transport failure is treated like a pending status, and the same arguments are polled
        // again.
        this.pooler.pollTicketState(this.ticketId, this.paymentId, this.cart, this.supplementCart);
    }

    @Override
    public final void onSuccess(int code, Object data) {
        PaymentResponse paymentResponse = (PaymentResponse) data;
        ErrorLogger.logFormat(3, "GPayStatusPooler", "getTicketState result:%s", paymentResponse.getStatus());
        String status = paymentResponse.getStatus();
        // c starts at a value that no branch below tests, so a status matching none of the three
        // strings leaves c unchanged and nothing happens.
        char c = 65535;
        int hashCode = status.hashCode();
        // The hash comparisons only narrow the choice, and each branch still checks equals on the
        // string, so a colliding status cannot pick a case. Result: NEW gives 0, FAIL gives 1,
        // SUCCESS gives 2.
        if (hashCode != -1149187101) {
            if (hashCode != 77184) {
                if (hashCode == 2150174) {
                    if (status.equals("FAIL")) {
                        c = 1;
                    }
                }
            } else if (status.equals("NEW")) {
                c = 0;
            }
        } else if (status.equals("SUCCESS")) {
            c = 2;
        }
        if (c == 0) {
            this.pooler.pollTicketState(this.ticketId, this.paymentId, this.cart, this.supplementCart);
        } else if (c == 1) {
            // The local ticket is removed before the failure is reported, so it is already gone
            // from storage when the event goes out.
            this.pooler.storage.deleteTicket(this.ticketId);
            this.pooler.goBackFromChromeCustomTabs(this.ticketId, false);
        } else if (c == 2) {
            // State 0 is written inside a storage transaction; findTicketById must return the
            // ticket here, because its result is dereferenced.
            this.pooler.storage.beginTransaction();
            this.pooler.storage.findTicketById(this.ticketId).setState(0);
            this.pooler.storage.commitTransaction();
            // QR files are requested for the ticket, then for each soft reservation and each
            // supplement id, each into its own file from the model's getQRFile; success is
            // reported once these downloads are requested.
            this.pooler.paymentHelper.downloadTicketQR(Ticket.getQRFile(this.pooler.context, this.ticketId), this.ticketId);
            if (this.cart != null) {
                for (SoftReservationResponse softReservationResponse : this.cart.getSoftReservation()) {
                    this.pooler.paymentHelper.downloadTicketQR(Reservation.getQRFile(this.pooler.context, softReservationResponse.getReservationId()), softReservationResponse.getReservationId());
                }
            }
            if (this.supplementCart != null) {
                for (String str : this.supplementCart.getSupplementsIds()) {
                    this.pooler.paymentHelper.downloadTicketQR(Supplement.getQRFile(this.pooler.context, str), str);
                }
            }
            this.pooler.goBackFromChromeCustomTabs(this.ticketId, true);
        }
    }

    @Override
    public final void onError(int code, int errorCode, String message) {
        ErrorLogger.logFormat(3, "GPayStatusPooler", "getTicketState error:%s", message);
        // Only error codes 4015 and 4016 keep polling; any other code deletes the ticket and
        // reports failure.
        if (errorCode == 4015 || errorCode == 4016) {
            this.pooler.pollTicketState(this.ticketId, this.paymentId, this.cart, this.supplementCart);
            return;
        }
        this.pooler.storage.deleteTicket(this.ticketId);
        this.pooler.goBackFromChromeCustomTabs(this.ticketId, false);
    }
}
