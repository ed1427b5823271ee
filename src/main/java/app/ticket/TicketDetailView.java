/*
 * Fills the ticket detail screen from one Ticket. bindTicket sets each section's visibility from
 * the ticket type and state, writes the validity dates and builds one passenger row per fare type,
 * plus an optional ISIC row. It then refreshes the forward and return supplement sections and
 * shows QR codes of matching type-4 tickets from Realm. The dependency and view fields are public
 * and must be assigned before bindTicket runs. While attached, the view listens for
 * DiscountRemovedEvent and rebinds from the stored copy of the ticket.
 */
package app.ticket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.data.AppBus;
import app.data.AppCodeListCache;
import app.data.AppTicketMapper;
import app.data.RetrofitFactory;
import app.util.DateUtils2;
import org.greenrobot.eventbus.Subscribe;
import app.events.DiscountRemovedEvent;
import items.FareItem;
import app.row.PassengerRowView;
import app.storage.TicketStoreHolder;
import logging.ErrorLogger;
import app.ticket.ui.IsicRowView;
import app.ticket.ui.TicketView;
import app.ui.StringUtils;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.ModelsUtils;
import com.peltatec.oneticket.views.QRCodeView_;

import cz.cendis.oneticket.R;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Ticket detail
 */
public class TicketDetailView extends RelativeLayout {

    /**
     * Shared by all instances; the fixed US locale keeps the formatted digits independent of the
     * device locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("d. M. yyyy", Locale.US);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm", Locale.US);
    public TicketView header;
    public SupplementsSectionView forwardTicketView;
    public SupplementsSectionView returnTicketView;
    public TextView commonBadge;
    public TextView validFromTime;
    public TextView validFromDate;
    public TextView validToTime;
    public TextView validToDate;
    public ViewGroup qrContainer;
    public ViewGroup faresContainer;
    public View priceSection;
    public View priceRow;
    public TextView priceText;
    public View priceNote;
    public View sjtSection;
    public View passengerSection;
    public Ticket ticket;
    public AppBus eventBus;
    public AppCodeListCache fareTypeResolver;
    public AppTicketMapper jsonMapper;
    public TicketStoreHolder ticketRepository;
    public RetrofitFactory validityHelper;
    public AppNavigator appConfig;
    public ApiService apiService;

    /**
     * Constructs a new instance
     *
     * @param context Current context
     */
    public TicketDetailView(Context context) {
        super(context);
    }

    public void bindTicket(Ticket ticket) {
        this.ticket = ticket;
        // Both supplement sections share the same ticket and differ only in direction.
        forwardTicketView.ticket = ticket;
        forwardTicketView.returnDirection = false;
        returnTicketView.ticket = ticket;
        returnTicketView.returnDirection = true;
        // The forward section is shown for ticket types 0 to 3.
        forwardTicketView.setVisibility(ticket.getTicketType() == 0
                || ticket.getTicketType() == 1
                || ticket.getTicketType() == 2
                || ticket.getTicketType() == 3
                ? VISIBLE : GONE);

        // shown for type 1 and for return tickets of type 3
        returnTicketView.setVisibility((ticket.getTicketType() == 0
                || ticket.getTicketType() == 1
                || ticket.getTicketType() == 2
                || ticket.getTicketType() == 3)
                && ticket.getTicketType() != 0
                && (ticket.getTicketType() != 3 || ticket.isReturn())
                && ticket.getTicketType() != 2
                ? VISIBLE : GONE);

        // State 1 counts as expired for the price rows and QR codes, while the red date colour
        // below follows isExpired instead.
        final boolean expired = ticket.getState() == 1;

        sjtSection.setVisibility(ticket.getTicketType() == 7 ? VISIBLE : GONE);

        header.bindTicket(ticket);

        validFromDate.setText(dateFormat.format(ticket.getValidFrom()));
        validFromTime.setText(timeFormat.format(ticket.getValidFrom()));
        // The content description carries the time as formatted by the platform for accessibility.
        validFromTime.setContentDescription(android.text.format.DateUtils.formatDateTime(getContext(), ticket.getValidFrom().getTime(), android.text.format.DateUtils.FORMAT_SHOW_TIME));
        validFromDate.setTextColorRes(!ticket.isExpired() ? R.color.btln_otText : R.color.btln_xRed);

        validToDate.setText(dateFormat.format(ticket.getValidTo()));
        validToTime.setText(timeFormat.format(ticket.getValidTo()));
        validToTime.setContentDescription(android.text.format.DateUtils.formatDateTime(getContext(), ticket.getValidTo().getTime(), android.text.format.DateUtils.FORMAT_SHOW_TIME));
        validToDate.setTextColorRes(!ticket.isExpired() ? R.color.btln_otText : R.color.btln_xRed);

        faresContainer.removeAllViews();
        final Map<Integer, Integer> primitiveFares = new HashMap<>();
        // Fare keys are numeric strings and are parsed to ints so they sort numerically, placing
        // key 2 before key 10 rather than in text order. A non-numeric key makes parseInt throw.
        final Map<String, Integer> ticketFares = this.ticket.getFares(jsonMapper);

        for (String fareType : ticketFares.keySet()) {
            primitiveFares.put(Integer.parseInt(fareType), ticketFares.get(fareType));
        }

        final List<Integer> fareTypes = new ArrayList<>(primitiveFares.keySet());
        Collections.sort(fareTypes);

        for (int fareType : fareTypes) {
            Integer fareCount = primitiveFares.get(fareType);
            // Missing or non-positive counts add no row, so fares of 1 to 2 and 3 to 0 give a
            // single row for type 1 with quantity 2.
            if (fareCount == null) fareCount = 0;
            if (fareCount <= 0) {
                continue;
            }

            final PassengerRowView passengerRow = new PassengerRowView(getContext());
            passengerRow.onFinishInflate();
            faresContainer.addView(passengerRow);

            final FareItem learnedFare = new FareItem();
            learnedFare.priceText = null;
            learnedFare.type = fareType;
            learnedFare.longHint = true;
            learnedFare.quantity = fareCount;
            passengerRow.bindData(learnedFare);
        }

        // One ISIC row is appended after the passenger rows when the fare type resolver reports an
        // ISIC fare among the sorted types.
        if (fareTypeResolver.get(ApiService.FareType.class).hasIsic(fareTypes)) {
            final IsicRowView isicRow = new IsicRowView(getContext());
            isicRow.onFinishInflate();
            faresContainer.addView(isicRow);
        }

        // The sections' ticket and direction were set at the top, so these calls work on the
        // current ticket.
        forwardTicketView.updateTrainSummary();
        returnTicketView.updateTrainSummary();

        forwardTicketView.refreshSeats();
        returnTicketView.refreshSeats();
        forwardTicketView.loadSupplements();
        returnTicketView.loadSupplements();

        commonBadge.setVisibility(ticket.isCommonOrOpen() ? VISIBLE : GONE);

        // Passengers are hidden for types 1, 2, 4 and 7, and the price for types 4 and 7.
        passengerSection.setVisibility((this.ticket.getTicketType() != 2
                && this.ticket.getTicketType() != 4
                && this.ticket.getTicketType() != 7
                && this.ticket.getTicketType() != 1) ? VISIBLE : GONE);

        boolean showPrice = this.ticket.getTicketType() != 4 && this.ticket.getTicketType() != 7;
        if (showPrice) {
            priceSection.setVisibility(VISIBLE);
            float totalPrice = ticket.getPrice();
            priceText.setText(StringUtils.formatWithUnit(getResources().getString(R.string.currency_czk), totalPrice));
            // A ticket in state 1 keeps its total price but hides the price row and note.
            priceRow.setVisibility(expired ? GONE : VISIBLE);
            priceNote.setVisibility(expired ? GONE : VISIBLE);
        } else {
            priceSection.setVisibility(GONE);
            priceRow.setVisibility(GONE);
            priceNote.setVisibility(GONE);
        }

        // Cleared on every bind; for an expired ticket, by state or by isExpired, no codes are
        // added and the container's visibility is left unchanged.
        qrContainer.removeAllViews();
        if (!expired && !ticket.isExpired()) {
            // tickets of type 4 in state 0 valid from the start of today
            Calendar today = Calendar.getInstance();
            DateUtils2.clearTime(today);
            // Start of today, converted through ModelsUtils.formatDate and parseDate before it is
            // used in the query.
            Date dayStart = ModelsUtils.parseDate(ModelsUtils.formatDate(today.getTimeInMillis()));
            Date now = new Date();
            // Finds type-4 tickets in state 0 that are still valid now and whose validity began no
            // later than the start of today, newest validFrom first.
            RealmQuery<Ticket> query = ticketRepository.realm.where(Ticket.class);
            query.equalTo("state", 0);
            query.greaterThan("validTo", now);
            query.lessThanOrEqualTo("validFrom", dayStart);
            query.equalTo("ticketType", 4);
            query.sort("validFrom", Sort.DESCENDING);
            RealmResults<Ticket> sjtTickets = query.findAll();
            // Codes appear only when this ticket has SJT25 and at least one match exists; each
            // match gets its own QR view, prefixed with the localised SJT25 label.
            if (ticket.hasSJT25() && !sjtTickets.isEmpty()) {
                qrContainer.setVisibility(VISIBLE);
                Iterator<Ticket> iterator = sjtTickets.iterator();
                while (iterator.hasNext()) {
                    Ticket sjtTicket = (Ticket) iterator.next();
                    final QRCodeView_ qrCodeView = new QRCodeView_(getContext());
                    qrCodeView.onFinishInflate();
                    qrContainer.addView(qrCodeView);
                    qrCodeView.codePrefix = getResources().getString(R.string.ticket_detail_sjt25_ticket) + "-";
                    qrCodeView.bindTicket(sjtTicket);
                }
            } else {
                qrContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering enables onTicketChange; eventBus must be set before the view is attached.
        eventBus.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    @Subscribe
    public void onTicketChange(DiscountRemovedEvent event) {
        // Reloads the ticket by id so changes written by RouteDetailView.onPathSelected appear,
        // then rebinds every section.
        bindTicket(ticketRepository.findTicketById(ticket.getTicketId()));
    }
}
