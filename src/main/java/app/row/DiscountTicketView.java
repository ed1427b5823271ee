/*
 * Connects TicketDateRow to the discount ticket layout. While this view's own
 * OnViewChangedNotifier is current, the constructor registers the view as a listener and injects
 * the event bus, the ticket store holder as presenter and the navigator as ticketManager, then
 * restores the earlier notifier. onFinishInflate inflates row_ticket_discount into this view once.
 * The notify that follows makes onViewChanged fill the card fields and the validity date and time
 * fields, and hook the main container's click to cancelTicket. bind reads those fields, so it must
 * run after inflation.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import app.storage.TicketStoreHolder;
import com.peltatec.oneticket.utils.AppNavigator;

public final class DiscountTicketView extends TicketDateRow implements HasViews, OnViewChangedListener {

    public DiscountTicketView(Context context) {
        super(context);
        // register with this view's own injector, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(__viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(getContext());
        // Both are set before the previous notifier is restored, so every injected field is ready
        // when the constructor returns.
        presenter = TicketStoreHolder.getInstance(getContext());
        ticketManager = AppNavigator.getNavigator(getContext());
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        dateView = (TextView)finder.internalFindViewById(R.id.row_ticket_common_from);
        priceView = (TextView)finder.internalFindViewById(R.id.row_ticket_common_to);
        durationView = (TextView)finder.internalFindViewById(R.id.row_ticket_common_title);
        distanceView = (TextView)finder.internalFindViewById(R.id.row_ticket_common_desc);
        iconView = (ImageView)finder.internalFindViewById(R.id.row_ticket_common_bck);
        validFromDate = (TextView)finder.internalFindViewById(R.id.ticket_valid_from_date);
        validFromTime = (TextView)finder.internalFindViewById(R.id.ticket_valid_from_time);
        validToDate = (TextView)finder.internalFindViewById(R.id.ticket_valid_to_date);
        validToTime = (TextView)finder.internalFindViewById(R.id.ticket_valid_to_time);
        // Held only as a local variable; if the layout lacks this id, the row gets no click
        // action.
        View mainContainer = (View)finder.internalFindViewById(R.id.row_ticket_path_main_container);
        if (mainContainer != null) {
            mainContainer.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    DiscountTicketView.this.cancelTicket();
                }
            });
        }

    }

    public final OnViewChangedNotifier __viewBinder = new OnViewChangedNotifier();
    public boolean __initialized = false;

    @Override
    public final <T extends View> T internalFindViewById(int index) {
        return this.findViewById(index);
    }

    @Override
    public final void onFinishInflate() {
        // Inflation happens here and not in the constructor, so the children and bound fields
        // exist only after the first call.
        if (!this.__initialized) {
            this.__initialized = true;
            inflate(this.getContext(), R.layout.row_ticket_discount, this);
            this.__viewBinder.notifyViewChanged(this);
        }

        // Runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }
}
