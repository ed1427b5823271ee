package app.row;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.data.AppBus;
import app.storage.TicketStoreHolder;
import binder.ViewFinder;
import binder.ViewLifecycle;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;
import inject.ViewInjector;

/**
 * Inflates row_ticket_common and binds the views that TicketRowBase.bind fills.
 */
public final class TicketCommonRow extends TicketRowBase implements ViewFinder, ViewLifecycle {
    public final ViewInjector injector;
    public boolean inflated;

    public TicketCommonRow(Context context) {
        super(context);
        this.injector = new ViewInjector(1);
        this.inflated = false;
        // this row's injector has to be current while the row registers with it
        ViewInjector previousInjector = ViewInjector.current;
        ViewInjector.current = this.injector;
        ViewInjector.attach(this);
        this.eventBus = AppBus.getInstance(getContext());
        // presenter must be set here: TicketRowBase.bind calls it to look up both stations.
        this.presenter = TicketStoreHolder.getInstance(getContext());
        this.ticketManager = AppNavigator.getNavigator(getContext());
        ViewInjector.current = previousInjector;
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating row_ticket_common twice.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.row_ticket_common, this);
            this.injector.inject(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void bindViews(ViewFinder viewFinder) {
        // Origin, destination, date and return label go into dateView, priceView, durationView and
        // distanceView, as TicketRowBase.bind expects.
        this.dateView = (TextView) viewFinder.findView(R.id.row_ticket_common_from);
        this.priceView = (TextView) viewFinder.findView(R.id.row_ticket_common_to);
        this.durationView = (TextView) viewFinder.findView(R.id.row_ticket_common_title);
        this.distanceView = (TextView) viewFinder.findView(R.id.row_ticket_common_desc);
        this.iconView = (ImageView) viewFinder.findView(R.id.row_ticket_common_bck);
        View containerView = viewFinder.findView(R.id.row_ticket_path_main_container);
        // Without this container, the card has no click action.
        if (containerView != null) {
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A tap anywhere on the main container calls cancelTicket.
                    TicketCommonRow.this.cancelTicket();
                }
            });
        }
    }

    @Override
    public final <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
