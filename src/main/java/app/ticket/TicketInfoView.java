/*
 * Base view that shows one ticket: a refund row, a description line derived from the validity
 * start, and a header plus footnote for each train of the ticket's path. bindTicket does all the
 * filling and keeps the ticket id, so onTicketChange can reload the ticket from the store and bind
 * it again when a DiscountRemovedEvent is delivered. Child views and services are null here and
 * must be assigned before bindTicket runs.
 */
package app.ticket;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;
import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;

import app.events.DiscountRemovedEvent;

import java.text.SimpleDateFormat;

import retrofit2.Call;

import app.data.AppTicketMapper;
import app.data.RetrofitFactory;

import util.DimensionUtils;

import logging.ErrorLogger;

import app.storage.TicketStoreHolder;

import app.ticket.ui.ReturnPriceCallback;
import app.ticket.ui.ReturnTicketView;

import org.greenrobot.eventbus.Subscribe;

import app.ui.CollectionUtils;

public class TicketInfoView extends RelativeLayout {
    public final SimpleDateFormat dateFormat;

    public ViewGroup trainsContainer;
    public TextView returnDescription;

    public AppTicketMapper dataManager;
    public AppNavigator linkOpener;
    public TicketStoreHolder ticketStore;
    public RetrofitFactory apiClient;

    public ApiService apiService;
    public ReturnTicketView refundView;
    public String ticketId;

    public TicketInfoView(Context context) {
        super(context);

        // Month names follow the device's default locale, since no Locale is passed.
        dateFormat = new SimpleDateFormat("d. MMMM H:mm");
    }

    @Subscribe
    public void onTicketChange(DiscountRemovedEvent event) {
        bindTicket(ticketStore.findTicketById(ticketId));
    }

    public final void bindTicket(Ticket ticket) {
        ticketId = ticket.getTicketId();
        refundView.ticket = ticket;
        // Exact float comparison: only a price of exactly zero skips the refund price request and
        // shows a full refund at once.
        if (ticket.getPrice() == 0.0F) {
            // Free tickets are refunded in full
            refundView.returnPercent = 100.0F;
            refundView.updateViews();
        } else {
            Call<PriceResponse> price = refundView.apiService.refund("priceRefund",
                    new PricingParams.Refund().setTicket(ticket.getTicketId()));
            // Other tickets get their refund amount asynchronously; ReturnPriceCallback is handed
            // the refund view when the request is enqueued.
            refundView.requestManager.enqueue(price, new ReturnPriceCallback(refundView));
        }

        // One millisecond before the validity start: a ticket valid from 1 May 10:00 shows 1. May
        // 9:59, and one valid from midnight shows the previous day at 23:59.
        returnDescription.setText(dateFormat.format(ticket.getValidFrom().getTime() - 1));

        // Cleared first so binding again after an event does not duplicate the train rows.
        trainsContainer.removeAllViews();
        // One try wraps parsing and the whole loop, so any exception is logged and the trains not
        // yet added are skipped.
        try {
            Path path = dataManager.readValue(ticket.getPathsJson(), Path.class);

            for (Train train : path.getTrains()) {
                final TrainItem first = CollectionUtils.firstOrNull(train.getActiveItems());
                final TrainItem last = CollectionUtils.lastOrNull(train.getActiveItems());

                final Station toStation = ticketStore.findStationByApiId(last.getToStationId());

                TextView header = new TextView(getContext());
                header.setTextStyle(R.style.btln_ts_Headline2);
                // A synced ticket's path knows only the train's number, so its line has no name to show.
                header.setText((train.getLine().getName() != null ? train.getLine().getName() + "\n" : "") + first.getStationName() + " - " + toStation.getName());
                trainsContainer.addView(header);

                TextView area = new TextView(getContext());
                area.setTextStyle(R.style.btln_ts_Footnote);
                area.setText("Bezplatne do 1.1.2050");
                area.setPadding(0, 0, 0, DimensionUtils.dpToPx(getContext(), 10.0F));
                trainsContainer.addView(area);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        // Hidden when the state is 1 or returning is not allowed; nothing here makes it visible
        // again on a later bind.
        if (ticket.getState() == 1 || !ticket.canBeReturned()) {
            refundView.setVisibility(GONE);
        }
    }
}
