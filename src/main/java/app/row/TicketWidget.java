/*
 * Concrete form of TicketRouteView that is created in code, inflates its own layout and wires its
 * views. The constructor takes the event bus, station store, path repository and JSON mapper from
 * the context. onFinishInflate inflates the layout once, and the notifier then calls
 * onViewChanged, which finds the child views, sets label clicks and attaches the station list
 * adapter and snapping. bind must come after onFinishInflate, because showPath and updateProgress
 * use those view fields.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.storage.TicketStoreHolder;
import app.ui.ThemeUtils;
import com.peltatec.oneticket.utils.AppPathRepository;

public final class TicketWidget extends TicketRouteView implements HasViews, OnViewChangedListener {
    public boolean inflated = false;

    public final OnViewChangedNotifier eventBus2 = new OnViewChangedNotifier();

    public TicketWidget(Context context) {
        super(context);
        // This view's notifier is made current only while it registers itself as listener; the
        // previous notifier is put back afterwards, so the registration lands on this view's
        // notifier alone.
        OnViewChangedNotifier eventBus2 = OnViewChangedNotifier.replaceNotifier(this.eventBus2);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        this.eventBus = AppBus.getInstance(getContext());
        this.stationRepository = TicketStoreHolder.getInstance(getContext());
        this.focusHelper = AppPathRepository.getPathRepository(getContext());
        this.jsonMapper = AppTicketMapper.getInstance(getContext());

        OnViewChangedNotifier.replaceNotifier(eventBus2);


    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.indicatorContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.row_ticket_widget_indicator_container);
        this.fromLabel = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_widget_left_label);
        this.toLabel = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_widget_right_label);
        TextView textView = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_widget_speed);
        TextView textView2 = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_widget_temp);
        this.startLabel = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_widget_start_label);
        this.endLabel = (TextView) viewFinder.internalFindViewById(R.id.row_ticket_widget_end_label);
        this.stationList = (RecyclerView) viewFinder.internalFindViewById(R.id.row_ticket_widget_stations);
        this.progressView = viewFinder.internalFindViewById(R.id.row_ticket_widget_progress);
        View view = this.fromLabel;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // Tapping the from label scrolls to the first station; tapping the to label
                    // scrolls to the adapter's last item.
                    TicketWidget.this.stationList.smoothScrollToPosition(0);
                }
            });
        }
        View view2 = this.toLabel;
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view3) {
                    TicketRouteView ticketRouteView = TicketWidget.this;
                    ticketRouteView.stationList.smoothScrollToPosition(ticketRouteView.ticketCache.getItemCount() - 1);
                }
            });
        }
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        // The station list runs horizontally and not reversed; the snap helper makes a scroll
        // settle on one station.
        this.stationList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.stationList.setAdapter(this.ticketCache);
        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(this.stationList);
        // The start and end labels can take focus only while accessibility is enabled.
        if (ThemeUtils.isAccessibilityEnabled(getContext())) {
            this.startLabel.setFocusable(true);
            this.endLabel.setFocusable(true);
            return;
        }
        this.startLabel.setFocusable(false);
        this.endLabel.setFocusable(false);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return (T) findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps inflation to a single run. Notifying right after inflating sets the view
        // fields before super.onFinishInflate runs.
        if(!this.inflated) {
            this.inflated = true;
            View.inflate(this.getContext(), R.layout.row_ticket_widget, this);
            this.eventBus2.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
