/*
 * Handles the ticket-detail response for the payment screen. On success it stores the ticket,
 * posts two events and fetches QR files. On an error or failure it either retries through the
 * owner or posts a failed ErrorEvent.
 */
package app.screens;

import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Ticket;

import app.events.DiscountRemovedEvent;
import app.events.ErrorEvent;
import app.network.RequestManager;

public final class TicketDetailCallback2 implements RequestManager.ResponseListener {
    public final PaymentGateFragment owner;

    public TicketDetailCallback2(PaymentGateFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        TicketDetailResponse response = (TicketDetailResponse) data;
        // Stores the response under paymentId before either event is posted.
        owner.dataStore.updateTicket(owner.paymentId, response);
        ErrorEvent event = new ErrorEvent(owner.paymentId, true);
        event.order = owner.statusReceiver;
        owner.eventBus.post(event);
        owner.eventBus.post(new DiscountRemovedEvent());
        // QR files are fetched for the ticket, then for each non-null soft reservation and each
        // supplement id, and each file is saved under cacheDir through the matching model's
        // getQRFile.
        owner.fileUtils.downloadTicketQR(Ticket.getQRFile(owner.cacheDir, owner.paymentId), owner.paymentId);
        if (owner.reservation != null) {
            for (SoftReservationResponse s : owner.reservation.getSoftReservation()) {
                if (s != null) {
                    owner.fileUtils.downloadTicketQR(Reservation.getQRFile(owner.cacheDir, s.getReservationId()), s.getReservationId());
                }
            }
        }
        if (owner.supplement != null) {
            for (String id : owner.supplement.getSupplementsIds()) {
                owner.fileUtils.downloadTicketQR(Supplement.getQRFile(owner.cacheDir, id), id);
            }
        }
    }

    @Override
    public void onError(int requestCode, int errCode, String msg) {
        // Only these two error codes lead to another check; any other code posts an ErrorEvent
        // with no id and false.
        if (errCode == 4015 || errCode == 4016) {
            owner.retryCheck();
        } else {
            owner.eventBus.post(new ErrorEvent(null, false));
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // A transport failure retries just as the two error codes above do.
        owner.retryCheck();
    }
}
