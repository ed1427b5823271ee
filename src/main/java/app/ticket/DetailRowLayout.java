/*
 * Builds a ticket detail view whose collaborators are fetched in the constructor and whose child
 * views are bound only after its layout is inflated. onFinishInflate inflates view_ticket_detail
 * into this view, then notifies binder, which calls onViewChanged. That callback looks up each
 * child field, wires the remove-discount button to post on eventBus, and creates apiService from
 * validityHelper's Retrofit.
 */
package app.ticket;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import app.data.AppCodeListCache;
import app.data.AppTicketMapper;
import app.data.RetrofitFactory;
import app.events.DiscountRemoveEvent;
import app.storage.TicketStoreHolder;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;

/**
 * TicketDetailView that inflates its layout and binds its views through the view injector
 */
public final class DetailRowLayout extends TicketDetailView implements HasViews, OnViewChangedListener {

    /**
     * Holds this view as its listener; notifyViewChanged on it runs onViewChanged with this view
     * as the finder.
     */
    public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate so later calls neither inflate the layout again nor rebind
     * the fields.
     */
    public boolean inflated = false;

    public DetailRowLayout(Context context) {
        super(context);
        // Makes binder the current notifier so the registration below lands on it; the previous
        // notifier is kept in backup and put back at the end.
        OnViewChangedNotifier backup = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These must be set here, before any inflation, because onViewChanged reads validityHelper
        // and the remove-discount click posts through eventBus.
        eventBus = AppBus.getInstance(getContext());
        fareTypeResolver = AppCodeListCache.getInstance(getContext());
        jsonMapper = AppTicketMapper.getInstance(getContext());
        ticketRepository = TicketStoreHolder.getInstance(getContext());
        validityHelper = RetrofitFactory.getInstance(getContext());
        appConfig = AppNavigator.getNavigator(getContext());
        OnViewChangedNotifier.replaceNotifier(backup);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own hierarchy, so children are found only after onFinishInflate has
        // inflated the layout into it.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        header = finder.internalFindViewById(R.id.view_ticket_detail_qr);
        forwardTicketView = finder.internalFindViewById(R.id.view_ticket_detail_forward_section);
        returnTicketView = finder.internalFindViewById(R.id.view_ticket_detail_return_section);
        commonBadge = finder.internalFindViewById(R.id.view_ticket_detail_common_badge);
        validFromTime = finder.internalFindViewById(R.id.view_ticket_detail_valid_from_time);
        validFromDate = finder.internalFindViewById(R.id.view_ticket_detail_valid_from_date);
        validToTime = finder.internalFindViewById(R.id.view_ticket_detail_valid_to_time);
        validToDate = finder.internalFindViewById(R.id.view_ticket_detail_valid_to_date);
        qrContainer = finder.internalFindViewById(R.id.view_ticket_detail_sjt25_codes);
        faresContainer = finder.internalFindViewById(R.id.view_ticket_detail_fares);
        priceSection = finder.internalFindViewById(R.id.view_ticket_detail_price_section);
        priceRow = finder.internalFindViewById(R.id.view_ticket_detail_price_row);
        priceText = finder.internalFindViewById(R.id.view_ticket_detail_price);
        priceNote = finder.internalFindViewById(R.id.view_ticket_detail_price_note);
        sjtSection = finder.internalFindViewById(R.id.view_ticket_detail_sjt25_section);
        passengerSection = finder.internalFindViewById(R.id.view_ticket_detail_passengers_section);
        // Shown in the discount card's section: the detail screen asks, then removes the card.
        finder.internalFindViewById(R.id.view_ticket_detail_remove_discount_btn).setOnClickListener(v -> eventBus.post(new DiscountRemoveEvent()));
        // Depends on validityHelper having been set in the constructor, which always runs before
        // onFinishInflate can bind.
        apiService = (ApiService) validityHelper.getRetrofit().create(ApiService.class);
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate is also called by hand after construction, so the layout is inflated once.
        if (!inflated) {
            inflated = true;
            // Adds the layout's children to this view itself, so the notify call after it can find
            // them.
            inflate(getContext(), R.layout.view_ticket_detail, this);
            binder.notifyViewChanged(this);
        }
        // Runs on every call, whether or not this call did the inflating.
        super.onFinishInflate();
    }
}
