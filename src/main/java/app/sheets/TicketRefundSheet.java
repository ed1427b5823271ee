/*
 * Carries out the refund of a whole ticket, or of a single reservation or supplement, and shows
 * its progress and outcome in a sheet. The steps run in a fixed order: reservations, then
 * supplements through refundSupplements, then the ticket through refundTicket. Each shown step
 * starts the next one only after all of its requests succeed. Successful items are mirrored into
 * local storage, either by removing a reservation from the ticket's JSON or by setting a
 * supplement's status to "2". An item error switches the sheet to a failure message. markReturned
 * sets the ticket's state to 1 and shows success. The views, services and mapper are plain fields
 * that the binding subclass assigns.
 */
package app.sheets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.request_params.TicketReturnParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.api.responses.TicketReturnResponse;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Ticket;
import com.fasterxml.jackson.core.JsonProcessingException;

import cz.cendis.oneticket.R;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import callbacks.CompletionCallback;
import callbacks.RefreshCallback;
import retrofit2.Call;
import app.data.AppBus;
import app.data.AppTicketMapper;
import app.data.RetrofitFactory;
import app.events.DiscountRemovedEvent;
import logging.ErrorLogger;
import app.main.CallbackAdapter;
import app.network.CollectingListener;
import app.network.DelegatingListener;
import app.network.RequestManager;
import app.network.RequestManagerImpl;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.ui.StringUtils;
import widgets.ButtonClickAction;

@SuppressLint("NonConstantResourceId")
public class TicketRefundSheet extends RelativeLayout {
    public static final int NONE = 0;

    public View progressView;

    public View container;
    public TextView cancelButton;
    public TextView refundButton;
    public TextView messageView;
    public TextView priceView;
    public TextView titleView;

    /**
     * For a whole-ticket refund, ticket is set. For a single item, reservation or supplement is
     * set, with reservationTicket as its owner. The refund steps check the single item before
     * falling back to ticket.
     */
    public Ticket ticket;
    /**
     * Total computed by loadRefundPrice. It is shown in priceView and decides which valid-ticket
     * message appears.
     */
    public float refundPrice;
    public Reservation reservation;
    public Ticket reservationTicket;
    public Supplement supplement;

    public AppBus eventBus;
    public TicketStoreHolder database;
    public RequestManagerImpl requestManager;
    public RetrofitFactory serviceProvider;
    public ApiService apiService;

    public Callback callback;
    public AppTicketMapper objectMapper;
    public AppPreferences preferences;

    /**
     * Set to true only in markReturned, and reported by the cancel button through callback. A
     * failure leaves it unchanged.
     */
    public boolean refundDone = false;

    public TicketRefundSheet(Context context) {
        super(context);
    }

    /**
     * Looks the ticket up by id, drops every reservation whose id equals the given one, and writes
     * the rest back as the ticket's reservations JSON inside a transaction. Nothing happens when
     * no ticket has that id. If serialization throws, the exception is logged, the JSON stays as
     * it was, and the transaction is still committed.
     */
    public static void removeReservationFromLocalDB(TicketRefundSheet ticketRefundSheet, String ticketId, Reservation reservation) {
        Ticket ticket = ticketRefundSheet.database.findTicketById(ticketId);
        if (ticket != null) {
            ArrayList<Reservation> reservations = ticketRefundSheet.objectMapper.getReservations(ticket, true);
            final Set<Reservation> toBeRemoved = new HashSet<>();
            for (final Reservation reservationTmp : reservations) {
                // Matches are collected first and removed afterwards, because removing from the
                // list while iterating over it would throw ConcurrentModificationException. Every
                // copy with the same id is removed.
                if (reservationTmp.getReservationId().equals(reservation.getReservationId())) {
                    toBeRemoved.add(reservationTmp);
                }
            }
            reservations.removeAll(toBeRemoved);

            ticketRefundSheet.database.beginTransaction();
            ErrorLogger.log(3, "ObjectMapper", "saveReservations " + reservations);
            try {
                ticket.setReservationsJson(ticketRefundSheet.objectMapper.writeValueAsString(reservations));
            } catch (JsonProcessingException e) {
                ErrorLogger.logException(e);
            }
            ticketRefundSheet.database.commitTransaction();
        }
    }

    /**
     * Supplements are not removed here, unlike reservations. Each one accepted by the
     * CallbackAdapter test gets status "2", and the whole list is written back to the ticket's
     * supplements JSON in a transaction. An unknown ticket id does nothing. A serialization error
     * is logged, and the commit still happens.
     */
    public static void removeSupplementFromLocalDB(TicketRefundSheet ticketRefundSheet, String ticketId, Supplement supplement) {
        Ticket ticket = ticketRefundSheet.database.findTicketById(ticketId);
        if (ticket != null) {
            ArrayList<Supplement> supplements = ticketRefundSheet.objectMapper.getSupplements(ticket, true);

            CallbackAdapter cb = new CallbackAdapter(supplement, 15);
            for (final Supplement next : supplements) {
                if (cb.test(next)) {
                    next.setStatus("2");
                }
            }

            ticketRefundSheet.database.beginTransaction();
            ErrorLogger.log(3, "ObjectMapper", "saveSupplements " + supplements);
            try {
                ticket.setSupplementsJson(ticketRefundSheet.objectMapper.writeValueAsString(supplements));
            } catch (JsonProcessingException e) {
                ErrorLogger.logException(e);
            }
            ticketRefundSheet.database.commitTransaction();
            ErrorLogger.log(3, "TicketRefundSheet", "removeSupplementFromLocalDB " + supplement.getSupplementId());
        }
    }

    /**
     * Computes the refund total. Return prices already known on the ticket, reservations and
     * supplements are summed locally. For each item without one, a priceRefund request is added,
     * passing the item's id as the ticket parameter. The requests run as a chain, and only when
     * all of them succeed are their prices added and the views updated. Example: a ticket
     * returning 100, a reservation returning 20, and a supplement priced by the server at 15 give
     * 135. A null argument is skipped.
     */
    public final void loadRefundPrice(Ticket ticket, List<Reservation> reservations, List<Supplement> supplements) {
        float baseTotal = 0;
        ArrayList<Call<PriceResponse>> requests = new ArrayList<>();

        if (ticket != null) {
            if (ticket.getReturnPrice() != null) {
                baseTotal += ticket.getReturnPrice();
            } else {
                requests.add(apiService.refund(
                        "priceRefund",
                        new PricingParams.Refund().setTicket(ticket.getTicketId())));
            }
        }

        if (reservations != null) {
            for (Reservation reservation : reservations) {
                if (reservation.getReturnInfo() != null) {
                    baseTotal += reservation.getReturnInfo().getReturnPrice();
                } else {
                    requests.add(apiService.refund(
                            "priceRefund",
                            new PricingParams.Refund().setTicket(reservation.getReservationId())));
                }
            }
        }

        if (supplements != null) {
            for (Supplement supplement : supplements) {
                if (supplement.getReturnInfo() != null) {
                    baseTotal += supplement.getReturnInfo().getReturnPrice();
                } else {
                    requests.add(apiService.refund(
                            "priceRefund",
                            new PricingParams.Refund().setTicket(supplement.getSupplementId())));
                }
            }
        }

        // Copied into a final local so the anonymous listener can read it.
        final float baseTotalReturned = baseTotal;
        requestManager.chainRequest(requests, new CollectingListener<PriceResponse>() {
            @Override
            public void onAllSuccess(ArrayList items) {
                float total = baseTotalReturned;
                for (Object item : items) {
                    total += ((PriceResponse) ((RequestManager.BatchItem) item).data).getPrice();
                }
                refundPrice = total;
                Ticket currentTicket = TicketRefundSheet.this.ticket;
                if (currentTicket != null) {
                    // Picks the not-yet-valid hint, or for a valid ticket the zero or positive
                    // hint. For any other ticket, or when no ticket is set, the message is left as
                    // it was.
                    if (currentTicket.isBefore()) {
                        messageView.setText(R.string.return_ticket_not_yet_valid_hint);
                    } else if (currentTicket.isTicketValid()) {
                        messageView.setText(refundPrice == 0 ?
                                R.string.return_ticket_valid_zero_return_hint :
                                R.string.return_ticket_valid_positive_return_hint);
                    }
                }

                priceView.setText(StringUtils.formatWithUnit("Kč", refundPrice));
            }
        });
    }

    /**
     * Show failure with the given hint.
     * If resId is -1, default value is used.
     *
     * @param resId -1 or resource ID of string.
     */
    public final void showFailureHint(int resId) {
        Context context = getContext();
        Resources resources = context.getResources();
        showFailure(resources.getString(resId == -1 ? R.string.return_ticket_failure_hint : resId));
    }

    /**
     * Switches the sheet to its failure state: warning title, the given hint, the refund button
     * hidden, cancel relabelled close, and the content container hidden. refundDone is not
     * changed, and a DiscountRemovedEvent is posted, just as on success.
     */
    public final void showFailure(String hint) {
        titleView.setText(R.string.return_ticket_failure_title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_warning, 0, 0, 0);
        messageView.setText(hint);
        refundButton.setVisibility(View.GONE);
        cancelButton.setText(R.string.gen_close);

        container.setVisibility(View.GONE);
        eventBus.post(new DiscountRemovedEvent());
    }

    /**
     * Adds up the prices of the reservations and supplements the mapper returns for ticket.
     * Returns 0 when ticket is null.
     */
    public float getReservationsAndSupplementsTotalPrice() {
        float price = 0;
        if (this.ticket != null) {
            for (Reservation reservation : (List<Reservation>) objectMapper.getReservations(ticket, true)) {
                price += reservation.getPrice();
            }
            for (Supplement supplement : (List<Supplement>) objectMapper.getSupplements(ticket, true)) {
                price += supplement.getPrice();
            }
        }
        return price;
    }

    /**
     * Final refund step. Only when a ticket is loaded does it store state 1 for tickets with the
     * given id. It then posts a DiscountRemovedEvent, sets refundDone, and shows the success
     * message with the refund button hidden and cancel relabelled done. refundTicket passes null
     * when there is no ticket, so in that case only the UI and the flag change.
     */
    public final void markReturned(String ticketId) {
        if (ticket != null) {
            // The update has to run between beginTransaction and commitTransaction. Without an
            // open transaction, setInt throws IllegalStateException.
            database.beginTransaction();
            RealmQuery query = database.realm.where(Ticket.class);
            query.equalTo("ticketId", ticketId);
            // set "state" to 1 on every matching ticket
            query.findAll().setInt("state", 1);
            database.commitTransaction();
        }
        ErrorLogger.log(3, "TicketRefundSheet", "on Success");

        eventBus.post(new DiscountRemovedEvent());
        refundDone = true;

        titleView.setText(R.string.return_ticket_success_title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_checkbox_on, 0, 0, 0);
        messageView.setText(R.string.return_ticket_success_hint);
        refundButton.setVisibility(View.GONE);
        cancelButton.setText(R.string.gen_done);

        container.setVisibility(View.GONE);

    }

    /**
     * Second refund step. When supplement is set, it returns that one supplement and takes the
     * ticket id from reservationTicket, which must then be set. Otherwise it returns all
     * supplements of ticket. With nothing to return, it goes straight to refundTicket. Otherwise
     * it sends one ticketReturn request per supplement as a chain and calls refundTicket only
     * after all succeed.
     */
    public final void refundSupplements(final String email) {
        ErrorLogger.log(3, "TicketRefundSheet", "refundSupplements");
        List<Supplement> supplements = new ArrayList<>();
        final String ticketId;
        if (this.supplement != null) {
            supplements = Collections.singletonList(this.supplement);
            ticketId = reservationTicket.getTicketId();
        } else if (this.ticket != null) {
            supplements = objectMapper.getSupplements(this.ticket, true);
            ticketId = this.ticket.getTicketId();
        } else {
            ticketId = null;
        }
        if (supplements.isEmpty()) {
            refundTicket(email);
            return;
        }

        ArrayList<Call<TicketReturnResponse>> requests = new ArrayList<>();

        for (Supplement supplement : supplements) {
            requests.add(apiService.ticketReturn(supplement.getSupplementId(), new TicketReturnParams().setEmail(email)));
        }

        progressView.setVisibility(View.VISIBLE);
        // Keeps the list in request order, so itemIdx in onItemResult points to the supplement
        // that request returned. It is a final copy because the anonymous listener captures it.
        final List<Supplement> finalSupplements = supplements;
        requestManager.chainRequest(requests, new CollectingListener<TicketReturnResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onAllSuccess(ArrayList items) {
                refundTicket(email);
            }

            @Override
            public void onItemResult(int i, int itemIdx, RequestManager.BatchItem<TicketReturnResponse> item) {
                ErrorLogger.logFormat(3, "TicketRefundSheet", "refund done idx: %d supplement", itemIdx);
                // A 2xx status and error code 4090 are both handled as a completed return, and
                // the supplement is marked locally.
                if (item.httpCode >= 200 && item.httpCode < 300) {
                    removeSupplementFromLocalDB(TicketRefundSheet.this, ticketId, finalSupplements.get(itemIdx));
                } else if (item.apiCode == 4090) {
                    removeSupplementFromLocalDB(TicketRefundSheet.this, ticketId, finalSupplements.get(itemIdx));
                }
            }

            @Override
            public void onItemError(ArrayList items, int itemIdx) {
                showFailureHint(R.string.error_ticket_supplement_return);
            }

            @Override
            public void onItemFailure(ArrayList items, int itemIdx) {
                showFailureHint(R.string.error_ticket_supplement_return);
            }
        });
    }

    /**
     * Last refund step. With no ticket, as when a single reservation or supplement was refunded,
     * the sheet is marked returned at once. Otherwise one ticketReturn request for the ticket is
     * queued with the email, and the four listeners attached here handle its outcome.
     */
    public final void refundTicket(String email) {
        ErrorLogger.log(3, "TicketRefundSheet", "refundTicket");
        if (ticket == null) {
            markReturned(null);
        } else {
            Call<TicketReturnResponse> call = apiService.ticketReturn(ticket.getTicketId(), new TicketReturnParams().setEmail(email));
            progressView.setVisibility(View.VISIBLE);

            RequestManager manager = requestManager;
            DelegatingListener<TicketReturnResponse> listener = new DelegatingListener<>();
            listener.errorListener = new CallbackAdapter(this, 14);
            listener.failureListener = new RefreshCallback(this, 6);
            listener.finishListener = new CompletionCallback(this, 9);
            listener.successListener = new ButtonClickAction(this, 9);
            manager.enqueue(call, listener);

        }
    }

    /**
     * Receives refundDone when the user leaves the sheet through the cancel button.
     */
    public interface Callback {
        void onResult(boolean refundDone);
    }
}
