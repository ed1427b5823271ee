/*
 * Serves two callbacks for a TicketDetailFragment. When a view is ready, it binds the fragment's
 * ticket into it and shows it. When the refund sheet reports back, it dismisses the sheet and pops
 * the back stack only on a true result.
 */
package app.screens;

import android.view.View;

import app.sheets.TicketRefundSheet;
import app.ticket.TicketInfoScreen;
import app.ui.ViewInflater;

public final class MapCardCallback implements ViewInflater.ViewReadyCallback, TicketRefundSheet.Callback
{
    public final TicketDetailFragment fragment;

    public MapCardCallback(final TicketDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onViewReady(final View view) {
        // The bound view must be the INFO tab's TicketInfoScreen. Any other view fails the cast.
        final TicketInfoScreen mapCard = (TicketInfoScreen)view;
        mapCard.bindTicket(this.fragment.ticket);
        this.fragment.showView(mapCard, true);
    }

    @Override
    public final void onResult(final boolean b) {
        final BaseTicketFragment fragment = this.fragment;
        // The sheet is dismissed before any pop, whatever the result.
        fragment.dismissBottomSheet();
        if (b) {
            fragment.settings.popBackStack(false);
        }
    }
}
