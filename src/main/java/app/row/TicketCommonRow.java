/*
 * Builds the common ticket card. Construction registers the card with its own view-change notifier
 * and takes the event bus, the ticket store as presenter and the navigator. The first
 * onFinishInflate inflates the card layout and fires the notifier. onViewChanged then stores the
 * text and image views that TicketRowBase.bind fills, and routes clicks on the main container to
 * the inherited cancelTicket.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.data.AppBus;
import app.storage.TicketStoreHolder;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;

public final class TicketCommonRow extends TicketRowBase implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier injector;
    public boolean inflated;

    public TicketCommonRow(Context context) {
        super(context);
        this.injector = new OnViewChangedNotifier();
        this.inflated = false;
        // this row's injector has to be current while the row registers with it
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.eventBus = AppBus.getInstance(getContext());
        // The ticket store and navigator are also taken while this card's notifier is current,
        // before the previous notifier is restored.
        this.presenter = TicketStoreHolder.getInstance(getContext());
        this.ticketManager = AppNavigator.getNavigator(getContext());
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps inflation and the view lookup to a single run per instance.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.row_ticket_common, this);
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        // Field names differ from their use in TicketRowBase.bind. dateView holds the origin name,
        // priceView the destination, durationView the valid-from date, distanceView the return
        // label and iconView the validity image.
        this.dateView = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_common_from);
        this.priceView = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_common_to);
        this.durationView = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_common_title);
        this.distanceView = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_common_desc);
        this.iconView = (ImageView) viewFinder.internalFindViewById(R.id.row_ticket_common_bck);
        View containerView = viewFinder.internalFindViewById(R.id.row_ticket_path_main_container);
        // If the container id is missing, no click handler is set.
        if (containerView != null) {
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TicketCommonRow.this.cancelTicket();
                }
            });
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
