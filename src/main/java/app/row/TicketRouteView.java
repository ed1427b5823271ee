/*
 * Shows one planned ticket journey with start and end stations, station icons, a train list and a
 * live progress bar. bind reads the ticket's outbound or return path from JSON, subscribes to
 * updates for it and draws it through showPath. showPath fills the labels, refills the train list
 * adapter and lays out one icon per train plus the finish. updateProgress runs after bind and on
 * every UIInvalidateEvent; it sizes the bar from the current time and shows the time left while
 * the trip is under way. currentPath is the shared state, and null makes updateProgress do
 * nothing.
 */
package app.row;

import androidx.core.view.ViewCompat;
import app.ui.LabelAccessibilityDelegate;

import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import com.peltatec.btln_framework.models.Duration;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;
import com.peltatec.oneticket.utils.AppPathRepository;
import com.peltatec.oneticket.utils.PathRepository.PathListener;

import app.data.AppTicketMapper;
import app.listing.TrainListBuilder;
import app.listing.items.TicketItem;
import app.storage.TicketStoreHolder;
import app.ui.CollectionUtils;
import app.ui.ViewAnimations;

import cz.cendis.oneticket.R;

import util.DimensionUtils;
import app.events.UIInvalidateEvent;
import logging.ErrorLogger;
import ui.adapter.Row;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TicketRouteView extends BaseEventView implements PathListener {
    /** A string resource of this view's context, for the labels and their descriptions. */
    public final String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Set by bind and onPathUpdated; it stays null after a failed parse.
     */
    public Path currentPath = null;
    /**
     * Adapter for the station list; showPath refills it for every path drawn.
     */
    public final TrainListBuilder ticketCache = new TrainListBuilder();
    public ViewGroup indicatorContainer;
    public TextView fromLabel;
    public TextView toLabel;
    public TextView startLabel;
    public TextView endLabel;
    public RecyclerView stationList;
    public View progressView;

    public TicketStoreHolder stationRepository;

    public AppPathRepository focusHelper;

    public AppTicketMapper jsonMapper;

    public TicketRouteView(Context context) {
        super(context);
    }

    @Override
    public final void onPathUpdated(Path path) {
        // Repository updates replace the stored path, so later progress ticks use the new train
        // times.
        this.currentPath = path;
        showPath(path);
    }

    @Override
    public final void bind(Row row) {
        TicketItem ticketItem = (TicketItem) row;
        this.item = ticketItem;
        Ticket ticket = ticketItem.ticket;
        // Only the first ticket in the list shows the start label, titled for today or tomorrow.
        startLabel.setVisibility((ticketItem.position == 0) ? View.VISIBLE : View.GONE);
        startLabel.setText((ticketItem).isToday ? R.string.home_ticket_planned_title : R.string.home_ticket_planned_tomorrow_title);
        ViewCompat.setAccessibilityDelegate(startLabel, new LabelAccessibilityDelegate(getString(R.string.accessibility_label), true));
        // The last ticket gets the search history subtitle; every other ticket gets the
        // other-planned title.
        endLabel.setText(((ticketItem.position == ticketItem.count - 1) ? 1 : 0) != 0 ? R.string.home_search_history_subtitle : R.string.home_ticket_planned_other_title);
        ViewCompat.setAccessibilityDelegate(endLabel, new LabelAccessibilityDelegate(getString(R.string.accessibility_label), false));
        // Unsubscribing before the new path is read keeps updates for the previous ticket out of
        // this recycled row.
        focusHelper.unsubscribe(this);
        this.currentPath = null;
        try {
            // A parse failure is logged, and currentPath stays null, so nothing is subscribed or
            // drawn for that ticket.
            this.currentPath = jsonMapper.readValue(ticketItem.isReturn ? ticket.getReturnPathJson() : ticket.getPathsJson(), Path.class);
            focusHelper.subscribe(currentPath, this);
            showPath(currentPath);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // This runs even after a failed parse, and then returns at once.
        updateProgress();
    }

    public final void showPath(Path path) {
        // Both stations are looked up by API id: short names go into the labels and full names
        // into the spoken descriptions.
        Station station = stationRepository.findStationByApiId(path.getStartStationId());
        Station station2 = stationRepository.findStationByApiId(path.getFinishStationId());
        fromLabel.setText(station.getShortName());
        toLabel.setText(station2.getShortName());
        Ticket ticket = ((TicketItem) item).ticket;
        try {
            // A failure while building train items is only logged, and the icons are still drawn.
            this.ticketCache.buildTrainItems(ticket.getTicketId(), path);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        indicatorContainer.removeAllViews();
        // Example: 2 trains give count 3, drawn as start, start and end icons. Weighted spacers
        // between them spread the icons evenly, and a tap on icon i scrolls the station list to
        // index i.
        int count = path.getTrains().size() + 1;
        for (int i = 0; i < count; i++) {
            boolean isLast = i == count - 1;
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(isLast ? R.drawable.ico_24_route_end_w : R.drawable.ico_24_route_start_w);
            imageView.setOnClickListener(new StationClickListener(this, i, 0));
            imageView.setClickable(true);
            // The icons stay out of accessibility, because the labels already carry the spoken
            // route.
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            indicatorContainer.addView(imageView);
            if (!isLast) {
                Space space = new Space(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0);
                layoutParams.weight = 1.0f;
                indicatorContainer.addView(space, layoutParams);
            }
        }
        fromLabel.setContentDescription(String.format(Locale.US, "%s %s", getString(R.string.home_search_from_input_hint), station.getName()));
        toLabel.setContentDescription(String.format(Locale.US, "%s %s", getString(R.string.home_search_to_input_hint), station2.getName()));
    }

    public final void updateProgress() {
        if (currentPath == null) {
            return;
        }
        Date date = new Date();
        List<Train> trains = currentPath.getTrains();
        float progress = 0.0f;
        if (trains != null) {
            // Each train takes an equal share of the progress bar
            float step = 1.0f / currentPath.getTrains().size();
            Iterator<Train> it = currentPath.getTrains().iterator();
            float passed = 0.0f;
            // The walk ends at the first train that has not departed, with progress equal to the
            // finished share. A train already arrived adds a full step. The train running now adds
            // its fraction and ends the walk.
            while (true) {
                if (it.hasNext()) {
                    Train next = it.next();
                    TrainItem trainItem = CollectionUtils.firstOrNull(next.getActiveItems());
                    TrainItem trainItem2 = CollectionUtils.lastOrNull(next.getActiveItems());
                    Date depTime = trainItem.getDepTime();
                    // When a train has a single active item, arrival is taken as that item's
                    // departure, so the train counts as finished once it has left.
                    Date arrTime = trainItem == trainItem2 ? trainItem.getDepTime() : trainItem2.getArrTime();
                    // A train whose first active item has no departure time is skipped and adds
                    // nothing to passed.
                    if (depTime == null) {
                        continue;
                    }
                    if (!depTime.after(date)) {
                        if (arrTime != null && arrTime.after(date)) {
                            float time = (float) depTime.getTime();
                            float time2 = (float) arrTime.getTime();
                            float time3 = (float) date.getTime();
                            int zero = ViewAnimations.ZERO;
                            if (!(time3 < time)) {
                                if (time3 > time2) {
                                    progress = 1.0f;
                                } else {
                                    progress = (time3 - time) / (time2 - time);
                                }
                            }
                            progress = progress * step + passed;
                            break;
                        }
                        passed += step;
                        continue;
                    }
                }
                progress = passed;
                break;
            }
        }
        // The bar can span the view width less 84 dp, scaled by a progress from 0 to 1.
        int width = getMeasuredWidth() - DimensionUtils.dpToPx(getContext(), 84.0f);
        progressView.getLayoutParams().width = Math.round(width * progress);
        progressView.requestLayout();
        if (currentPath.getFinishTime() != null && currentPath.getStartTime() != null) {
            // Strictly between start and finish, the from label shows the time left. Example: 1 h
            // 5 m left shows hours and minutes before the destination text; under an hour shows
            // only minutes. The first row also switches to the active title.
            if (date.after(currentPath.getStartTime()) && date.before(currentPath.getFinishTime())) {
                Duration difference = Duration.diference(currentPath.getFinishTime(), date);
                if (difference.getHours() == 0) {
                    fromLabel.setText(String.format(Locale.US, "%d m %s", Integer.valueOf(difference.getMinutes()), getString(R.string.home_ticket_to_destination)));
                } else {
                    fromLabel.setText(String.format(Locale.US, "%d h %d m %s", Integer.valueOf(difference.getHours()), Integer.valueOf(difference.getMinutes()), getString(R.string.home_ticket_to_destination)));
                }
                if (((TicketItem) item).position == 0) {
                    startLabel.setText(R.string.home_ticket_active_title);
                }
            } else {
                // Outside the trip, the station name and the planned title come back, undoing a
                // countdown set by an earlier tick.
                Station station = stationRepository.findStationByApiId(currentPath.getStartStationId());
                fromLabel.setText(station.getShortName());
                TicketItem ticketItem = (TicketItem) item;
                if (ticketItem.position == 0) {
                    startLabel.setText(ticketItem.isToday ? R.string.home_ticket_planned_title : R.string.home_ticket_planned_tomorrow_title);
                }
            }
        }
    }

    @Subscribe
    public void onUpdateUI(UIInvalidateEvent uIInvalidateEvent) {
        updateProgress();
    }
}
