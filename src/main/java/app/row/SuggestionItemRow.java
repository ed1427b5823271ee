package app.row;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import app.ticket.ui.ExceptionRowViews;
import binder.ViewFinder;
import binder.ViewLifecycle;
import cz.cendis.oneticket.R;
import events.SearchRequestedEvent;
import inject.ViewInjector;
import items.SuggestionItem;

/**
 * Inflates row_suggestion_item and makes its content view start the suggested search on click.
 */
public final class SuggestionItemRow extends TypedRow implements ViewFinder, ViewLifecycle {
    public final ViewInjector injector;
    public boolean inflated;

    public SuggestionItemRow(Context context) {
        super(context, 1);
        this.injector = new ViewInjector(1);
        this.inflated = false;
        // this row's injector has to be current while the row registers with it
        ViewInjector previousInjector = ViewInjector.current;
        ViewInjector.current = this.injector;
        ViewInjector.attach(this);
        // The bus is set during construction, before bindViews installs the listener that posts to
        // it.
        this.eventBus = AppBus.getInstance(getContext());
        ViewInjector.current = previousInjector;
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating row_suggestion_item twice.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.row_suggestion_item, this);
            this.injector.inject(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void bindViews(ViewFinder viewFinder) {
        this.contentView = (ExceptionRowViews) viewFinder.findView(R.id.row_suggestion_item_search_params);
        View view = this.contentView;
        // If the id is missing from the layout, the row gets no click listener.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View clickedView) {
                    // The bound row must be a SuggestionItem. Its suggestion is converted at click
                    // time, not at bind time.
                    SuggestionItemRow.this.eventBus.post(new SearchRequestedEvent(((SuggestionItem) SuggestionItemRow.this.row).suggestion.toSearchParams(), ((SuggestionItem) SuggestionItemRow.this.row).source));
                }
            });
        }
    }

    @Override
    public final <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
