/*
 * Callback that places an inflated view into the ticket detail fragment and closes the refund
 * sheet when that sheet reports a result.
 */
package app.screens;

import android.view.View;

import app.sheets.TicketRefundSheet;
import app.ticket.RouteDetailView;
import app.ticket.TicketDetailView;
import app.ui.ViewInflater;
import logging.ErrorLogger;

public final class TicketDetailCallback implements ViewInflater.ViewReadyCallback, TicketRefundSheet.Callback {
    public final TicketDetailFragment owner;
    public final int type;

    public TicketDetailCallback(TicketDetailFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onViewReady(View view) {
        final int t = type;
        final TicketDetailFragment owner = this.owner;
        // Type 0 expects a TicketDetailView and any other value a RouteDetailView; a view of the
        // other kind makes the cast throw ClassCastException.
        switch (t) {
            case 0:
                TicketDetailView ticketView = (TicketDetailView) view;
                // Logs the current thread id at level 3 before binding the ticket.
                ErrorLogger.log(3, "TicketDetail", "finish " + Thread.currentThread().getId());
                ticketView.bindTicket(owner.ticket);
                owner.showView(ticketView, true);
                return;
            default:
                RouteDetailView routeView = (RouteDetailView) view;
                routeView.showTicket(owner.ticket);
                owner.showView(routeView, true);
        }
    }

    @Override
    public void onResult(boolean cancelWasRequested) {
        // The sheet is dismissed whatever value cancelWasRequested holds.
        owner.dismissBottomSheet();
    }

}
