/*
 * Binds the sorting sheet to its layout. The constructor registers this view with its own
 * notifier, and onFinishInflate inflates the layout once and notifies, so onViewChanged finds the
 * three sorting options and the title. A click on an option calls selectSorting with that option's
 * Sorting value. That call moves the checkmark and, when a listener is set, reruns the search.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Sorting;

import cz.cendis.oneticket.R;

public final class SortingSheet extends SortingSheetLayout implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier presenter;
    public boolean inflated;

    public SortingSheet(Context context) {
        super(context);
        this.presenter = new OnViewChangedNotifier();
        this.inflated = false;
        // Registers this view with its own injector, then restores the previous one.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.presenter);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        // These fields belong to SortingSheetLayout, whose updateSortingUi uses all three without
        // null checks, so the layout must provide them.
        this.cheapestView = (TextView) viewFinder.internalFindViewById(R.id.sheet_sorting_cheapest_btn);
        this.fastestView = (TextView) viewFinder.internalFindViewById(R.id.sheet_sorting_fastest_btn);
        this.byTimeView = (TextView) viewFinder.internalFindViewById(R.id.sheet_sorting_by_time_btn);
        View titleView = viewFinder.internalFindViewById(R.id.sheet_sorting_title);

        // Each option is wired only if it is found; a missing view gets no handler.
        if (this.cheapestView != null) {
            this.cheapestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View layout) {
                    SortingSheetLayout mView = SortingSheet.this;
                    // For example, tapping the cheapest option passes Sorting.CHEAPEST, which
                    // checks that option and, with a listener set, starts a new search.
                    mView.selectSorting(Sorting.CHEAPEST);
                }
            });
        }
        if (this.fastestView != null) {
            this.fastestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View layout) {
                    SortingSheetLayout mView = SortingSheet.this;
                    mView.selectSorting(Sorting.FASTEST);
                }
            });
        }
        if (this.byTimeView != null) {
            this.byTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View layout) {
                    SortingSheetLayout mView = SortingSheet.this;
                    mView.selectSorting(Sorting.BY_TIME);
                }
            });
        }
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View layout) {
                    // Clicks on the title are consumed without any action.
                }
            });
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(final int n) {
        return (T) this.findViewById(n);
    }

    @Override
    public final void onFinishInflate() {
        // Inflating and notifying only once keeps onViewChanged from rebinding views and listeners
        // if onFinishInflate is called again.
        if (!this.inflated) {
            this.inflated = true;
            Context context = this.getContext();
            inflate(context, R.layout.sheet_sorting, this);
            this.presenter.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
