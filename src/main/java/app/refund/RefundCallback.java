package app.refund;

import app.screens.TicketDetailFragment;
import app.sheets.TicketRefundSheet;

/**
 * Close of a refund sheet. Kind 3: the ticket detail's reservation refund sheet is dismissed; the
 * ticket itself stays, and a completed return has already posted the tickets-changed event.
 */
public final class RefundCallback implements TicketRefundSheet.Callback {
    public final Object owner;
    public final int kind;

    public RefundCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onResult(boolean refundDone) {
        if (kind == 3) {
            ((TicketDetailFragment) owner).dismissBottomSheet();
        }
    }
}
