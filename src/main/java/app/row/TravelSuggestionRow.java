/*
 * Row that shows trip suggestions in a horizontal, snapping list, built on TripListRow. The
 * constructor gets the bus and creates the list adapter. The first onFinishInflate inflates the
 * layout and fires the view notifier. onViewChanged then finds the list and its root, sizes the
 * root from the screen width, connects the adapter and sets up accessibility labels.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppBus;
import app.listing.TicketListPresenter;
import app.ui.ThemeUtils;
import app.ui.ViewAccessibility;
import cz.cendis.oneticket.R;

public final class TravelSuggestionRow extends TripListRow implements HasViews, OnViewChangedListener {
    public boolean initialized = false;
    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public TravelSuggestionRow(Context context) {
        super(context);
        // Use this view's own notifier while registering, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        eventBus = AppBus.getInstance(getContext());
        // Created in the constructor so it already exists when onViewChanged attaches it to the
        // list.
        adapter = new TicketListPresenter(getContext(), null, 1);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps the layout from being inflated, and the list from being set up twice, if
        // onFinishInflate runs again.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.row_travel_suggestion, this);
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        tripList = finder.internalFindViewById(R.id.row_travel_suggestion_container);
        emptyView = finder.internalFindViewById(R.id.row_travel_suggestion_root);

        Point outHeightWidth = ThemeUtils.getScreenSize(getContext());
        // The root's minimum height is 80% of the screen width, truncated, so a 1080 px wide
        // screen gives 864 px.
        int screenWidth = (int) (outHeightWidth.x * 0.8);
        emptyView.setMinimumHeight(screenWidth);

        tripList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tripList.setAdapter(adapter);
        // LinearSnapHelper settles the list on the item nearest the centre when a scroll or fling
        // ends.
        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(tripList);

        ViewAccessibility.setLabelFor(this, R.id.row_travel_suggestion_top_label);
        ViewAccessibility.setLabelFor(this, R.id.row_travel_suggestion_botom_label);

        // The row itself is not important for accessibility, while its labelled children remain
        // reachable.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
