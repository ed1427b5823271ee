/*
 * Builds the concrete route detail view and wires it up. The constructor sets the route colour and
 * the shared services, and onFinishInflate inflates the route layout once and notifies the binder.
 * onViewChanged then looks up the child views, wires the two route-change buttons and posts the
 * map setup. Each button opens a path search and sets editingForwardPath, which the parent's
 * onPathSelected uses to decide whether the forward or the return path is replaced. That flag
 * survives recreation through the Bundle written by onSaveInstanceState.
 */
package app.ticket;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.ContextCompat;
import app.data.AppBus;
import app.data.AppTicketMapper;
import app.util.DateUtils2;
import app.map.NavigationListener;
import app.screens.SearchResultsFragment;
import app.storage.TicketStoreHolder;

import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.AppPathRepository;

import cz.cendis.oneticket.R;

import java.util.Calendar;
import java.util.Date;

/**
 * RouteDetailView that inflates its layout and binds its views through the view injector
 */
public final class RouteDetailLayout extends RouteDetailView implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; notifyViewChanged on it reaches onViewChanged because the
     * constructor registered this view with it.
     */
    public final OnViewChangedNotifier binder;
    /**
     * Set on the first onFinishInflate so the layout is inflated and the views bound only once.
     */
    public boolean inflated = false;

    /**
     * Constructs a new instance
     *
     * @param context Current context
     */
    public RouteDetailLayout(Context context) {
        super(context);
        binder = new OnViewChangedNotifier();
        // Registration goes to whichever notifier is current, so this instance's binder is swapped
        // in first and the previous one is kept to be put back at the end of the constructor.
        OnViewChangedNotifier backup = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // The services are assigned before any inflation, so they are already set when
        // onViewChanged wires the buttons.
        routeColor = ContextCompat.getColor(getContext(), R.color.btln_otGreen);
        mapHelper = new NavigationListener(getContext(), null);
        searchService = AppNavigator.getNavigator(getContext());
        this.repository = TicketStoreHolder.getInstance(getContext());
        mapper = AppTicketMapper.getInstance(getContext());
        this.eventBus = AppBus.getInstance(getContext());
        this.pathLoader = AppPathRepository.getPathRepository(getContext());
        OnViewChangedNotifier.replaceNotifier(backup);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Posts loadMaps to the UI thread with no delay instead of calling it inline from
     * onViewChanged.
     */
    public void scheduleMapLoad() {
        // initialise the maps in a posted task instead of inline
        UiThreadExecutor.runTask("", () -> loadMaps(this), 0L);
    }

    /**
     * Requests both map objects: the forward callback stores its map in the parent's map field and
     * draws forwardPath, and the return callback draws returnPath. Each MapView gets onCreate with
     * an empty Bundle, so no saved map state is restored. routeMap and returnRouteMap must already
     * be bound.
     */
    public static void loadMaps(RouteDetailLayout view) {
        view.routeMap.getMapAsync(view.forwardMapCallback);
        view.routeMap.onCreate(new Bundle());

        view.returnRouteMap.getMapAsync(view.returnMapCallback);
        view.returnRouteMap.onCreate(new Bundle());
    }

    @Override
    public void onViewChanged(HasViews finder) {
        routeContainer = finder.internalFindViewById(R.id.view_ticket_detail_route_container);
        routeMap = finder.internalFindViewById(R.id.view_ticket_detail_route_map);
        returnRouteContainer = finder.internalFindViewById(R.id.view_ticket_detail_return_route_container);
        returnRouteMap = finder.internalFindViewById(R.id.view_ticket_detail_return_route_map);
        returnSection = finder.internalFindViewById(R.id.view_ticket_detail_route_return_section);
        returnDateView = finder.internalFindViewById(R.id.view_ticket_detail_route_return_date);
        routeExceptions = finder.internalFindViewById(R.id.view_ticket_detail_route_exceptions);
        returnRouteExceptions = finder.internalFindViewById(R.id.view_ticket_detail_return_route_exceptions);

        returnButton = finder.internalFindViewById(R.id.view_ticket_detail_return_route_btn);
        routeButton = finder.internalFindViewById(R.id.view_ticket_detail_route_btn);

        if (returnButton != null) {
            returnButton.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(forwardPath.getFinishTime().getTime());
                // The return search starts at the later of the forward path's finish time and now.
                // For example, a forward trip ending at 14:00 today, searched at 10:00, starts at
                // 14:00, but one that ended yesterday starts now. The search is capped at the
                // ticket's validTo.
                long when = Math.max(calendar.getTimeInMillis(), Calendar.getInstance().getTimeInMillis());
                final SearchParams params = new SearchParams()
                        .setWhen(when)
                        .setMaxTime(ticket.getValidTo().getTime())
                        .setFrom(repository.findStationByApiId(returnPath.getStartStationId()))
                        .setTo(repository.findStationByApiId(returnPath.getFinishStationId()));
                // Cleared before navigating so the PathSelectedEvent that comes back replaces the
                // return path in onPathSelected.
                editingForwardPath = false;
                searchService.showSearchResults(params, 0, SearchResultsFragment.SearchMode.SELECT_RETURN, ticket.getTicketId());
            });
        }

        if (routeButton != null) {
            routeButton.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(ticket.getValidFrom().getTime());
                Calendar when;
                // If the ticket becomes valid today, the search starts now; otherwise it starts at
                // midnight of the validFrom day, so validFrom tomorrow at 15:30 gives tomorrow at
                // 00:00.
                if (DateUtils2.isSameDay(new Date(), calendar.getTime())) {
                    when = Calendar.getInstance();
                } else {
                    DateUtils2.clearTime(calendar);
                    when = calendar;
                }

                // limit end date just to valid from day
                Calendar maxTime = Calendar.getInstance();
                maxTime.setTimeInMillis(ticket.getValidFrom().getTime());
                // Keeps the validFrom date but sets the time to 23:59:59, so validFrom at 15:30
                // gives a limit of 23:59:59 that same day.
                maxTime.set(maxTime.get(Calendar.YEAR), maxTime.get(Calendar.MONTH), maxTime.get(Calendar.DATE), 23, 59, 59);

                final SearchParams params = new SearchParams()
                        .setWhen(when.getTimeInMillis())
                        .setMaxTime(maxTime.getTimeInMillis())
                        .setFrom(repository.findStationByApiId(forwardPath.getStartStationId()))
                        .setTo(repository.findStationByApiId(forwardPath.getFinishStationId()));
                // Set so the selected path replaces the forward path; this button uses RESELECT
                // mode, while the return button uses SELECT_RETURN.
                editingForwardPath = true;
                searchService.showSearchResults(params, 0, SearchResultsFragment.SearchMode.RESELECT, ticket.getTicketId());
            });
        }

        scheduleMapLoad();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating into this view and then notifying the binder runs onViewChanged, so all
            // view fields are set before super.onFinishInflate.
            inflate(getContext(), R.layout.view_ticket_detail_route, this);
            binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the Bundle built by onSaveInstanceState. The superclass state is
        // unwrapped from it, and the flag is restored so a search result arriving after recreation
        // still updates the intended direction.
        Bundle bundle = (Bundle) state;
        state = bundle.getParcelable("instanceState");
        editingForwardPath = bundle.getBoolean("focusToPath");
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state in a Bundle together with editingForwardPath, under the keys
        // that onRestoreInstanceState reads.
        Parcelable state = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", state);
        bundle.putBoolean("focusToPath", editingForwardPath);
        return bundle;
    }
}
