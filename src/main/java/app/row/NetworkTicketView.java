/*
 * Connects NetworkTicketRow to the row_ticket_network layout. With this view's
 * OnViewChangedNotifier installed, the constructor registers the view and injects the event bus,
 * presenter and ticketManager, then puts the earlier notifier back. onFinishInflate inflates the
 * layout once and notifies, which runs onViewChanged. That method assigns the shared card fields
 * and the four validity fields, and makes a tap on the main container call cancelTicket. bind
 * dereferences those fields, so it must wait until inflation has happened.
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

public final class NetworkTicketView extends NetworkTicketRow implements HasViews, OnViewChangedListener {

    public NetworkTicketView(Context context) {
        super(context);
        // register with this view's own injector, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(__viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(getContext());
        presenter = TicketStoreHolder.getInstance(getContext());
        // All three injections happen while this view's notifier is current, before the restore on
        // the next line.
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
        // Kept only as a local variable; if the layout has no such id, tapping the row does
        // nothing.
        View mainContainer = (View)finder.internalFindViewById(R.id.row_ticket_path_main_container);
        if (mainContainer != null) {
            mainContainer.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Refers to the outer view explicitly, because inside the anonymous listener
                    // this would mean the listener.
                    NetworkTicketView.this.cancelTicket();
                }
            });
        }

    }

    public final OnViewChangedNotifier __viewBinder = new OnViewChangedNotifier();
    /**
     * Becomes true on the first onFinishInflate, so later calls skip both inflate and notify.
     */
    public boolean __initialized = false;

    @Override
    public final <T extends View> T internalFindViewById(int index) {
        return this.findViewById(index);
    }

    @Override
    public final void onFinishInflate() {
        if (!this.__initialized) {
            this.__initialized = true;
            // Passing this as the root attaches the layout's children to this view, which lets
            // findViewById in internalFindViewById reach them.
            inflate(this.getContext(), R.layout.row_ticket_network, this);
            this.__viewBinder.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
