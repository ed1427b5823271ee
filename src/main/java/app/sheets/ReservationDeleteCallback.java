/*
 * Handles the results of a chained batch of reservation-deletion requests for a refund sheet. Each
 * successful item removes its reservation from the stored ticket, and any item error or failure
 * switches the sheet to its failure message. When every item succeeds, the refund moves on to the
 * supplements. The progress indicator is hidden when the batch finishes.
 */
package app.sheets;

import android.view.View;

import com.peltatec.oneticket.api.responses.ReservationDeleteResponse;
import com.peltatec.oneticket.models.Reservation;

import cz.cendis.oneticket.R;

import java.util.ArrayList;
import java.util.List;

import logging.ErrorLogger;
import app.network.RequestManager;

public final class ReservationDeleteCallback implements RequestManager.BatchListener<ReservationDeleteResponse> {
    public final TicketRefundSheet sheet;
    public final String email;
    public final String ticketId;
    /**
     * Must be in the same order as the requests in the batch, because itemIdx is used to index
     * into it.
     */
    public final List reservations;

    public ReservationDeleteCallback(TicketRefundSheetView sheet, String email, String ticketId, List reservations) {
        this.sheet = sheet;
        this.email = email;
        this.ticketId = ticketId;
        this.reservations = reservations;
    }

    @Override
    public void onFinish() {
        sheet.progressView.setVisibility(View.GONE);
    }

    /**
     * Continues the chain: refundSupplements returns the supplements next and then the ticket,
     * using the same email.
     */
    @Override
    public void onAllSuccess(ArrayList items) {
        // If all alright, refund supplements
        sheet.refundSupplements(email);
    }

    @Override
    public void onItemResult(int i, int itemIdx, RequestManager.BatchItem<ReservationDeleteResponse> item) {
        ErrorLogger.logFormat(3, "TicketRefundSheet", "refund done idx:%d reservation", itemIdx);
        // A 2xx status and error code 4041 are both handled as a removed reservation, and it is
        // dropped from local storage.
        if (item.httpCode >= 200 && item.httpCode < 300) {
            TicketRefundSheet.removeReservationFromLocalDB(sheet, ticketId, (Reservation) reservations.get(itemIdx));
        } else if (item.apiCode == 4041) {
            TicketRefundSheet.removeReservationFromLocalDB(sheet, ticketId, (Reservation) reservations.get(itemIdx));
        }
    }

    @Override
    public void onItemError(ArrayList items, int itemIdx) {
        sheet.showFailureHint(R.string.error_ticket_reservation_return);
    }

    @Override
    public void onItemFailure(ArrayList items, int itemIdx) {
        sheet.showFailureHint(R.string.error_ticket_reservation_return);
    }
}
