package app.row;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import app.storage.TicketStoreHolder;
import com.peltatec.oneticket.utils.AppNavigator;
import inject.ViewInjector;
import binding.ViewFinder;
import binding.ViewLifecycle;

/**
 * Binds the discount ticket card to R.layout.row_ticket_discount. Tapping the main container calls
 * cancelTicket.
 */
public final class DiscountTicketView extends TicketDateRow implements ViewFinder, ViewLifecycle {

    public DiscountTicketView(Context context) {
        super(context);
        // register with this view's own injector, then restore the previous one
        ViewInjector previous = ViewInjector.current;
        // __viewBinder is not null here, because field initializers run right after
        // super(context).
        ViewInjector.current = __viewBinder;
        ViewInjector.register(this);
        eventBus = AppBus.getInstance(getContext());
        presenter = TicketStoreHolder.getInstance(getContext());
        ticketManager = AppNavigator.getNavigator(getContext());
        ViewInjector.current = previous;
    }

    @Override
    public final void bindViews(ViewFinder finder) {
        // The common from and to ids fill dateView and priceView. RouteTicketRow puts station
        // names in these views.
        dateView = (TextView)finder.findView(R.id.row_ticket_common_from);
        priceView = (TextView)finder.findView(R.id.row_ticket_common_to);
        durationView = (TextView)finder.findView(R.id.row_ticket_common_title);
        distanceView = (TextView)finder.findView(R.id.row_ticket_common_desc);
        iconView = (ImageView)finder.findView(R.id.row_ticket_common_bck);
        validFromDate = (TextView)finder.findView(R.id.ticket_valid_from_date);
        validFromTime = (TextView)finder.findView(R.id.ticket_valid_from_time);
        validToDate = (TextView)finder.findView(R.id.ticket_valid_to_date);
        validToTime = (TextView)finder.findView(R.id.ticket_valid_to_time);
        View mainContainer = (View)finder.findView(R.id.row_ticket_path_main_container);
        // If the layout has no main container, the card gets no click handler.
        if (mainContainer != null) {
            mainContainer.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    DiscountTicketView.this.cancelTicket();
                }
            });
        }

    }

    public final ViewInjector __viewBinder = new ViewInjector(1);
    public boolean __initialized = false;

    @Override
    public final <T extends View> T findView(int index) {
        return this.findViewById(index);
    }

    @Override
    public final void onFinishInflate() {
        // Inflate and inject run at most once per view, even if onFinishInflate is called again.
        if (!this.__initialized) {
            this.__initialized = true;
            inflate(this.getContext(), R.layout.row_ticket_discount, this);
            this.__viewBinder.inject(this);
        }

        super.onFinishInflate();
    }
}
