/*
 * Binds the refund sheet layout and starts a refund from its refund button. The constructor
 * assigns storage, bus, request manager, Retrofit factory, preferences and mapper. onViewChanged
 * looks up the views, attaches the click handlers and creates the API service, so apiService stays
 * null until the layout is bound. Pressing refund disables the button, picks the email, and
 * returns reservations first. ReservationDeleteCallback then hands over to the base class's
 * supplement and ticket steps. Cancel reports refundDone to the callback, and the progress overlay
 * absorbs clicks.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.HardReservationReturn;
import com.peltatec.oneticket.api.responses.ReservationDeleteResponse;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.User;

import cz.cendis.oneticket.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

import retrofit2.Call;
import app.data.AppBus;
import app.data.AppTicketMapper;
import app.data.RetrofitFactory;
import logging.ErrorLogger;
import app.network.RequestManagerImpl;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;

@SuppressLint("NonConstantResourceId")
public final class TicketRefundSheetView extends TicketRefundSheet implements HasViews, OnViewChangedListener {
    public boolean inflated = false;
    public final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    public TicketRefundSheetView(Context context) {
        super(context);
        // binder is current while this view registers, so binder is the notifier that calls
        // onViewChanged. The previous notifier is restored at the end.
        OnViewChangedNotifier j = OnViewChangedNotifier.replaceNotifier(binder);
        this.preferences = new AppPreferences(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        this.database = TicketStoreHolder.getInstance(getContext());
        this.eventBus = AppBus.getInstance(getContext());
        this.requestManager = new RequestManagerImpl(getContext(), null);
        this.serviceProvider = RetrofitFactory.getInstance(getContext());

        // instances created and discarded without further use
        Context context2 = getContext();
        new Stack<>();
        new Stack<>();
        new ReservationCart();
        new HashSet<>();
        new RequestManagerImpl(context2, null);
        RetrofitFactory provider = RetrofitFactory.getInstance(context2);
        AppBus.getInstance(context2);
        AppTicketMapper.getInstance(context2);
        TicketStoreHolder.getInstance(context2);
        ApiService service = (ApiService) provider.getRetrofit().create(ApiService.class);

        this.objectMapper = AppTicketMapper.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(j);
    }

    @Override
    public void onFinishInflate() {
        // Inflates once. The notify call then runs onViewChanged with this view as the finder.
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.sheet_ticket_refund, this);
            binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        messageView = (TextView) finder.internalFindViewById(R.id.sheet_ticket_refund_msg);
        priceView = (TextView) finder.internalFindViewById(R.id.sheet_ticket_refund_price);
        titleView = (TextView) finder.internalFindViewById(R.id.sheet_ticket_refund_title);
        cancelButton = (TextView) finder.internalFindViewById(R.id.sheet_ticket_refund_cancel_btn);
        refundButton = (TextView) finder.internalFindViewById(R.id.sheet_ticket_refund_refund_btn);
        container = finder.internalFindViewById(R.id.sheet_ticket_refund_container);

        progressView = finder.internalFindViewById(R.id.sheet_ticket_refund_progress);
        if (progressView != null) {
            progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //do not propagate event (therefore do not do anything)
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback must be assigned before cancel is pressed. It is called
                    // unconditionally with the current refundDone.
                    callback.onResult(refundDone);
                }
            });
        }

        if (refundButton != null) {
            refundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Disabled at once so that a second tap cannot start another refund chain.
                    refundButton.setEnabled(false);

                    User user = database.getUser();
                    // Uses the stored user's email when a user exists. Otherwise it uses the email
                    // saved in preferences, or an empty string if none was saved.
                    final String email = user != null ? user.getEmail() : preferences.getSharedPreferences().getString("email", "");

                    refundReservations(email);
                }

                // First refund step, mirroring refundSupplements. When reservation is set, it
                // returns that one reservation, with the ticket id from reservationTicket or null.
                // Otherwise it returns all reservations of ticket. An empty list skips straight to
                // the supplements. Otherwise one removeHardReservation request per reservation
                // runs as a chain.
                private void refundReservations(final String email) {
                    ErrorLogger.log(3, "TicketRefundSheet", "refundReservations");

                    List<Reservation> reservations = new ArrayList<>();
                    final String ticketId;
                    if (reservation != null) {
                        reservations = Collections.singletonList(reservation);
                        ticketId = reservationTicket == null ? null : reservationTicket.getTicketId();
                    } else if (ticket != null) {
                        reservations = objectMapper.getReservations(ticket, true);
                        ticketId = ticket.getTicketId();
                    } else {
                        ticketId = null;
                    }
                    if (reservations.isEmpty()) {
                        refundSupplements(email);
                    } else {
                        ArrayList<Call<ReservationDeleteResponse>> requests = new ArrayList<>();

                        for (Reservation reservation : reservations) {
                            requests.add(apiService.removeHardReservation(ticketId, reservation.getReservationId(),
                                    new HardReservationReturn().setEmail(email)));
                        }

                        progressView.setVisibility(View.VISIBLE);
                        // The callback receives the same list in request order, so each result
                        // index maps back to its reservation.
                        requestManager.chainRequest(requests,
                                new ReservationDeleteCallback(TicketRefundSheetView.this, email, ticketId, reservations));
                    }
                }
            });
        }

        // Created last, from the factory's Retrofit instance. Every refund request is built from
        // it, so refunds work only after this binding.
        this.apiService = (ApiService) serviceProvider.getRetrofit().create(ApiService.class);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
