package handlers;

import com.peltatec.oneticket.utils.PaymentHelper;

import app.network.DelegatingListener;
import logging.ErrorLogger;

/**
 * Error and failure half of two PaymentHelper requests; `kind` picks the owner. Kinds 6 and 10
 * (target: a ticket id) end a QR download, which is only logged. Kinds 5 and 8 (target: the
 * listener given to loadTickets, may be null) end a ticket sync that did not arrive: the listener
 * is told the sync is over.
 */
public final class ResultHandler implements DelegatingListener.ErrorListener, DelegatingListener.FailureListener {
    public final Object target;
    public final int kind;

    public ResultHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onError(int httpCode, int code, String message) {
        finish("error " + code + " " + message);
    }

    @Override
    public void onFailure(Throwable throwable) {
        finish("failure " + throwable);
    }

    private void finish(String reason) {
        if (kind == 6 || kind == 10) {
            ErrorLogger.logFormat(3, "PaymentHelper", "getTicketQR %s %s", target, reason);
            return;
        }
        ErrorLogger.logFormat(3, "PaymentHelper", "get tickets %s", reason);
        if (target != null) {
            ((PaymentHelper.OnCompleteListener) target).onComplete();
        }
    }
}
