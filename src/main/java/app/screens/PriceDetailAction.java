package app.screens;

import android.view.View;

/**
 * The Google Pay button of a product screen's payment footer: kind 0 for a NetworkTicketFragment,
 * 1 for an SjtTicketFragment. Both check the form and the payment security before paying.
 */
public final class PriceDetailAction implements View.OnClickListener {
    public final BaseAuthFragment fragment;
    public final int kind;

    public PriceDetailAction(BaseAuthFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        fragment.checkPaymentSecured(true);
    }
}
