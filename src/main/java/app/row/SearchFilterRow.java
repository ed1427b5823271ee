/*
 * Builds the search-filter row and wires its controls. Construction registers the row with its own
 * view-change notifier and takes the shared event bus. The first onFinishInflate inflates the
 * filter layout and fires the notifier, and onViewChanged stores the markers and labels used by
 * the inherited bind and setFilterState. Each of the three filter buttons toggles a flag on the
 * bound item's SearchParams, animates its marker and posts a delayed SearchParamsChangedEvent. The
 * sort and transfers labels each post a request event.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.SearchParams;
import cz.cendis.oneticket.R;
import app.events.SearchParamsChangedEvent;
import app.events.SortingSheetRequest;
import app.events.TransfersSheetRequest;
import items.SearchSummaryItem;

public final class SearchFilterRow extends SearchSettingsRowBase implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier injector;
    public boolean inflated;

    public SearchFilterRow(Context context) {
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
            inflate(getContext(), R.layout.row_search_filter, this);
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        // The *_bck views are the markers that setFilterState resizes. Clicks are taken on the
        // outer button views looked up just below.
        this.accessButton = viewFinder.internalFindViewById(R.id.row_search_filter_btn_acces_bck);
        this.bikeButton = viewFinder.internalFindViewById(R.id.row_search_filter_btn_bikes_bck);
        this.dogsButton = viewFinder.internalFindViewById(R.id.row_search_filter_btn_dogs_bck);
        this.transfersLabel = (TextView) viewFinder.internalFindViewById(R.id.row_search_filter_transfers);
        this.sortLabel = (TextView) viewFinder.internalFindViewById(R.id.row_search_filter_sort);
        View bikeView = viewFinder.internalFindViewById(R.id.row_search_filter_btn_bike);
        View dogsView = viewFinder.internalFindViewById(R.id.row_search_filter_btn_dogs);
        View accessView = viewFinder.internalFindViewById(R.id.row_search_filter_btn_acces);
        if (bikeView != null) {
            bikeView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // Flips the bike flag directly on the bound item's SearchParams and animates
                    // the bike marker to its new size. Turning bike on grows the marker from 20 dp
                    // to 40 dp. The change event is posted with a delay of 300, the same value as
                    // the animation's 300 ms duration.
                    SearchParams searchParams = ((SearchSummaryItem) SearchFilterRow.this.row).params;
                    searchParams.setBike(!searchParams.isBike());
                    SearchFilterRow filterRow = SearchFilterRow.this;
                    filterRow.setFilterState(filterRow.bikeButton, searchParams.isBike(), true);
                    SearchFilterRow.this.eventBus.postDelayed(300L, new SearchParamsChangedEvent());
                }
            });
        }
        if (dogsView != null) {
            dogsView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // Same toggle, animation and delayed event, here for the dogs flag and its
                    // marker.
                    SearchParams searchParams = ((SearchSummaryItem) SearchFilterRow.this.row).params;
                    searchParams.setDogs(!searchParams.isDogs());
                    SearchFilterRow filterRow = SearchFilterRow.this;
                    filterRow.setFilterState(filterRow.dogsButton, searchParams.isDogs(), true);
                    SearchFilterRow.this.eventBus.postDelayed(300L, new SearchParamsChangedEvent());
                }
            });
        }
        if (accessView != null) {
            accessView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // Same toggle, animation and delayed event, here for the access flag and its
                    // marker.
                    SearchParams searchParams = ((SearchSummaryItem) SearchFilterRow.this.row).params;
                    searchParams.setAccess(!searchParams.isAccess());
                    SearchFilterRow filterRow = SearchFilterRow.this;
                    filterRow.setFilterState(filterRow.accessButton, searchParams.isAccess(), true);
                    SearchFilterRow.this.eventBus.postDelayed(300L, new SearchParamsChangedEvent());
                }
            });
        }
        // sortLabel and transfersLabel were found above, so these null checks cover layouts that
        // lack those ids.
        View sortView = this.sortLabel;
        if (sortView != null) {
            sortView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View clickedView) {
                    // The row only posts the request and changes no sorting itself.
                    SearchFilterRow.this.eventBus.post(new SortingSheetRequest());
                }
            });
        }
        View transfersView = this.transfersLabel;
        if (transfersView != null) {
            transfersView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View clickedView) {
                    // The row only posts the request and changes no transfer setting itself.
                    SearchFilterRow.this.eventBus.post(new TransfersSheetRequest());
                }
            });
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
