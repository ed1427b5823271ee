/*
 * Connects CarouselTicketRow to its layout. The constructor registers this view with its own
 * OnViewChangedNotifier and injects the event bus and navigator. onFinishInflate inflates the
 * carousel layout once and then notifies that notifier, so onViewChanged looks up title, desc and
 * container and attaches the click handler. Until onFinishInflate has run those fields are null,
 * so bind cannot be called.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import com.peltatec.oneticket.utils.AppNavigator;
import items.CarouselItem;

public final class CarouselTicketView extends CarouselTicketRow implements HasViews, OnViewChangedListener {

    public CarouselTicketView(Context context) {
        super(context);
        // register with this view's own injector, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(__viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Field initializers such as __viewBinder run right after super(context) returns, so the
        // notifier exists by the time the constructor body uses it.
        eventBus = AppBus.getInstance(getContext());
        ticketHelper = AppNavigator.getNavigator(getContext());
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        title = (TextView)finder.internalFindViewById(R.id.row_home_carousel_item_title);
        desc = (TextView)finder.internalFindViewById(R.id.row_home_carousel_item_desc);
        container = (View)finder.internalFindViewById(R.id.row_home_carousel_item_root);
        // If the layout has no container id, the card has no click action.
        if (container != null) {
            container.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Opens the ticket of the item that the latest bind stored in row, passing
                    // false as the second argument.
                    CarouselTicketView.this.ticketHelper.showTicketSync(((CarouselItem)CarouselTicketView.this.row).ticketId, false);
                }
            });
        }

    }

    public final OnViewChangedNotifier __viewBinder = new OnViewChangedNotifier();
    /**
     * Guards onFinishInflate so that a repeated call neither inflates the layout again nor rebinds
     * the fields.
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
            inflate(this.getContext(), R.layout.row_home_carousel_item, this);
            // Calls onViewChanged with this view as the finder, so every lookup goes through
            // internalFindViewById on the children that were just inflated.
            this.__viewBinder.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
