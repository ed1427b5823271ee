/*
 * Handles a tap on one of the network ticket options: it stores this listener's index as the
 * fragment's selected network, then redraws the option buttons and the price summary.
 */
package app.screens;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    public final NetworkTicketFragment fragment;
    public final int index;

    public IndexClickListener(NetworkTicketFragment networkTicketFragment, int i2) {
        this.fragment = networkTicketFragment;
        this.index = i2;
    }

    @Override
    public final void onClick(View view) {
        NetworkTicketFragment fragment = this.fragment;
        fragment.selectedNetwork = this.index;
        fragment.updateNetworkButtons();
        fragment.updateSummary();
    }
}
