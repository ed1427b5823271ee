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
import items.FavoriteSearchItem;

/**
 * Inflates row_favorite_search and makes its content view start the saved search on click.
 */
public final class FavoriteSearchRow extends FavoriteSearchRowBase implements ViewFinder, ViewLifecycle {
    public final ViewInjector injector;
    public boolean inflated;

    public FavoriteSearchRow(Context context) {
        super(context);
        this.injector = new ViewInjector(1);
        this.inflated = false;
        // this row's injector has to be current while the row registers with it
        ViewInjector previousInjector = ViewInjector.current;
        ViewInjector.current = this.injector;
        ViewInjector.attach(this);
        // The bus is set in the constructor, so it exists before any click can post to it.
        this.eventBus = AppBus.getInstance(getContext());
        ViewInjector.current = previousInjector;
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating the layout twice.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.row_favorite_search, this);
            this.injector.inject(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void bindViews(ViewFinder viewFinder) {
        this.favoriteView = (ExceptionRowViews) viewFinder.findView(R.id.row_favorite_search_params);
        ExceptionRowViews exceptionRowViews = this.favoriteView;
        // The null check means a layout without this id gets no click handling rather than a
        // crash.
        if (exceptionRowViews != null) {
            exceptionRowViews.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // Reads this.row at click time, so a recycled row posts its current item's
                    // search together with that item's source.
                    FavoriteSearchRow.this.eventBus.post(new SearchRequestedEvent(((FavoriteSearchItem) FavoriteSearchRow.this.row).favoriteSearch.toSearchParams(), ((FavoriteSearchItem) FavoriteSearchRow.this.row).source));
                }
            });
        }
    }

    @Override
    public final <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
