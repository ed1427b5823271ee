package callbacks;

import android.view.View;

import app.network.DelegatingListener;
import app.sheets.TicketRefundSheet;

/**
 * End of a request. Kind 9: a TicketRefundSheet's ticket return has ended, so its progress view
 * goes.
 */
public final class CompletionCallback implements DelegatingListener.FinishListener {
    public final Object owner;
    public final int kind;

    public CompletionCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFinish() {
        if (kind == 9) {
            ((TicketRefundSheet) owner).progressView.setVisibility(View.GONE);
        }
    }
}
