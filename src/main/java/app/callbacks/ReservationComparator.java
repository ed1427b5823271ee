package app.callbacks;

import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.utils.ResultCallback;

import app.ui.CollectionUtils;
import logging.ErrorLogger;

/**
 * Reservation helper picked by kind. Kind 7 is the filter that drops deleted reservations from a
 * ticket's list; kind 1 hears the end of the batch that releases soft reservations after a failed
 * payment.
 */
public final class ReservationComparator implements CollectionUtils.Predicate<Object>, ResultCallback<Object> {
    public final int kind;

    public ReservationComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object item) {
        return ((Reservation) item).isDeleted();
    }

    @Override
    public final void onResult2(Object result) {
        ErrorLogger.logMessage(3, "PaymentResult", "soft reservations released");
    }
}
