/*
 * Builds the search-history row. Construction registers the row with its own view-change notifier
 * and takes the shared event bus. The first onFinishInflate inflates the history layout and fires
 * the notifier, and onViewChanged resolves historyView and wires its click. A click posts a
 * SearchRequestedEvent made from the bound HistorySearchItem, so bind must have run before the
 * view can be clicked.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import app.ticket.ui.ExceptionRowViews;
import cz.cendis.oneticket.R;
import app.events.SearchRequestedEvent;
import items.HistorySearchItem;

public final class HistorySearchRow extends HistorySearchRowBase implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier injector;
    public boolean inflated;

    public HistorySearchRow(Context context) {
        super(context);
        this.injector = new OnViewChangedNotifier();
        this.inflated = false;
        // this row's injector has to be current while the row registers with it
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.eventBus = AppBus.getInstance(getContext());
        // Puts the previously current notifier back, so views built later do not register with
        // this row's notifier.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps inflation and the view lookup to a single run per instance.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.row_history_search, this);
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.historyView = (ExceptionRowViews) viewFinder.internalFindViewById(R.id.row_history_search_params);
        ExceptionRowViews exceptionRowViews = this.historyView;
        // If the layout lacks that id, the lookup returns null and the row gets no click handler.
        if (exceptionRowViews != null) {
            exceptionRowViews.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // Reads the row when the click happens, so the event carries the last bound
                    // history entry as search params, together with the item's source.
                    HistorySearchRow.this.eventBus.post(new SearchRequestedEvent(((HistorySearchItem) HistorySearchRow.this.row).history.toSearchParams(), ((HistorySearchItem) HistorySearchRow.this.row).source));
                }
            });
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
