/*
 * Builds a suggestion row on TypedRow. Construction registers the row with its own view-change
 * notifier and takes the shared event bus. The first onFinishInflate inflates the suggestion
 * layout and fires the notifier. onViewChanged then stores contentView and wires its click to post
 * a SearchRequestedEvent built from the bound SearchHistoryItem.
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
import items.SearchHistoryItem;

public final class SuggestionItemRow extends TypedRow implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier injector;
    public boolean inflated;

    public SuggestionItemRow(Context context) {
        super(context, 1);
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
            inflate(getContext(), R.layout.row_suggestion_item, this);
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.contentView = (ExceptionRowViews) viewFinder.internalFindViewById(R.id.row_suggestion_item_search_params);
        View view = this.contentView;
        // If the layout lacks that id, the lookup returns null and the row gets no click handler.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View clickedView) {
                    // Reads the row when the click happens and casts it to SearchHistoryItem. Its
                    // history becomes the search params, and its owner is passed along with them.
                    SuggestionItemRow.this.eventBus.post(new SearchRequestedEvent(((SearchHistoryItem) SuggestionItemRow.this.row).history.toSearchParams(), ((SearchHistoryItem) SuggestionItemRow.this.row).owner));
                }
            });
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
