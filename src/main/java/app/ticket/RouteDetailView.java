/*
 * Shows the forward and return routes of a ticket as train lists, exception lists and maps, and
 * stores a newly selected path on the ticket. showTicket parses the ticket's path JSON, fills the
 * containers and hands each path to pathLoader, whose listeners refill the containers when it
 * reports back. The forward listener also redraws the forward map once forwardMapCallback has
 * stored it in map. onPathSelected, driven by the event bus while the view is attached, writes the
 * chosen path into the stored ticket in a Realm transaction, re-renders and posts
 * DiscountRemovedEvent. The service and view fields are public and are assigned from outside, by
 * RouteDetailLayout in this package.
 */
package app.ticket;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import app.data.AppBus;
import app.data.AppTicketMapper;
import util.DimensionUtils;
import org.greenrobot.eventbus.Subscribe;
import app.events.DiscountRemovedEvent;
import app.events.PathSelectedEvent;
import app.map.NavigationListener;
import app.storage.TicketStoreHolder;
import logging.ErrorLogger;
import app.ticket.ui.ExceptionView;
import app.ticket.ui.TrainItineraryView;
import app.ticket.ui.TrainLineView;
import app.ui.ThemeUtils;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainException;
import com.peltatec.oneticket.models.TrainExclusion;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.AppPathRepository;
import com.peltatec.oneticket.utils.PathRepository;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import cz.cendis.oneticket.R;

import io.realm.RealmQuery;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * View showing the routes of a ticket in the ticket detail
 */
public class RouteDetailView extends RelativeLayout {

    /**
     * Day and month without leading zeros; used only for the return path's start date.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
    public Ticket ticket;
    public Path forwardPath;
    public Path returnPath;
    public AppBus eventBus;
    public int routeColor;
    public TicketStoreHolder repository;
    public AppTicketMapper mapper;
    public AppPathRepository pathLoader;
    public NavigationListener mapHelper;
    public AppNavigator searchService;
    public ViewGroup routeContainer;
    public MapView routeMap;
    public ViewGroup returnRouteContainer;
    public MapView returnRouteMap;
    /**
     * Holds only the forward map, set in forwardMapCallback; it stays null until that map is
     * ready.
     */
    public GoogleMap map;
    public View returnSection;
    public TextView returnDateView;
    public ViewGroup routeExceptions;
    public ViewGroup returnRouteExceptions;
    public View returnButton;
    public View routeButton;

    /**
     * A listener that is fired when forward path is loaded
     */
    public final PathRepository.PathListener forwardPathListener = path -> {
        fillRoute(routeContainer, path, routeExceptions);
        // Before forwardMapCallback has run, only the text route is refreshed; the callback draws
        // forwardPath itself when the map arrives.
        if (map != null) {
            map.clear();
            drawRoute(routeMap, map, path);
        }
    };

    /**
     * A listener that is fired when return path is loaded
     */
    public final PathRepository.PathListener returnPathListener = path -> {
        // Only the text route is refreshed here; the return map is drawn once, by
        // returnMapCallback.
        fillRoute(returnRouteContainer, path, returnRouteExceptions);
    };

    /**
     * A callback fired when forward path map is ready. Draw path on it.
     */
    public final OnMapReadyCallback forwardMapCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Kept so that later forward path loads can redraw on this same map.
            map = googleMap;
            drawRoute(routeMap, map, forwardPath);
        }
    };

    /**
     * A callback fired when return path map is ready. Draw path on it.
     */
    public final OnMapReadyCallback returnMapCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            drawRoute(returnRouteMap, googleMap, returnPath);
        }
    };

    /**
     * Whether a selected path replaces the forward path rather than the return path
     */
    public boolean editingForwardPath = true;

    /**
     * Constructs a new instance
     *
     * @param context Current context
     */
    public RouteDetailView(Context context) {
        super(context);
    }

    /**
     * Display route onto provided map object
     *
     * @param mapView View that holds map object
     * @param map     Map object to render
     * @param path    Path to render
     */
    public void drawRoute(MapView mapView, GoogleMap map, Path path) {
        // A null path, for example after showTicket failed to parse the forward JSON, hides the
        // map instead of drawing.
        if (path == null) {
            mapView.setVisibility(GONE);
            return;
        }
        mapView.setVisibility(VISIBLE);

        // A night mode value of 1 selects the dark map style.
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), ThemeUtils.getNightMode(getContext()) == 1 ? R.raw.map_style_dark : R.raw.map_style));
        // The location layer is turned on only when both fine and coarse location permissions are
        // granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        // The map view is started and resumed each time a route is drawn.
        mapView.onStart();
        mapView.onResume();
        // Cleared so a redraw does not leave the previous polyline on the map.
        map.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // The camera is fitted to every point of the drawn polyline with 40 dp padding;
        // LatLngBounds.Builder.build needs at least one included point, so the polyline must not
        // be empty.
        Polyline polyline = mapHelper.drawPath(map, path, routeColor, true);
        List<LatLng> points = polyline.getPoints();
        for (LatLng point : points) {
            bounds.include(point);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), DimensionUtils.dpToPx(getContext(), 40.0f)));
    }

    /**
     * Display path information
     *
     * @param container      A view container to render path into
     * @param path           Path to render
     * @param exceptionsView Container for path-related exceptions
     */
    public void fillRoute(ViewGroup container, Path path, ViewGroup exceptionsView) {
        // Replaces earlier content, so repeated calls for the same container, as the path
        // listeners make, do not duplicate rows. path must not be null.
        container.removeAllViews();
        int timeIndex = 0;
        // Each train adds a line header and an itinerary row. timeIndex is the train's position in
        // the path, so a path with two trains passes 0 and then 1 to bindTrain along with the
        // whole path.
        for (Train train : path.getTrains()) {
            TrainLineView trainLineView = new TrainLineView(getContext());
            trainLineView.onFinishInflate();
            container.addView(trainLineView);
            trainLineView.lineNameText.setText(train.getLine().getName());
            trainLineView.lineAgencyText.setText(train.getLine().getCarrierName());

            TrainItineraryView trainItineraryView = new TrainItineraryView(getContext());
            trainItineraryView.onFinishInflate();
            container.addView(trainItineraryView);
            trainItineraryView.bindTrain(timeIndex, path);
            timeIndex++;
        }

        exceptionsView.removeAllViews();
        // Exclusions are listed before exceptions, each in the order the path returns them.
        for (TrainExclusion exclusion : path.getExclusions()) {
            ExceptionView view = new ExceptionView(getContext());
            view.onFinishInflate();
            view.setExclusion(exclusion);
            exceptionsView.addView(view);
        }
        for (TrainException exception : path.getExceptions()) {
            ExceptionView view = new ExceptionView(getContext());
            view.onFinishInflate();
            view.setException(exception);
            exceptionsView.addView(view);
        }
    }

    public void showTicket(Ticket ticket) {
        this.ticket = ticket;
        returnSection.setVisibility(ticket.isReturn() ? VISIBLE : GONE);
        // Reset first so that if parsing throws, the forward map callback gets null and hides the
        // map.
        forwardPath = null;
        // render forward path
        try {
            forwardPath = mapper.readValue(ticket.getPathsJson(), Path.class);
            // The listener is unsubscribed and then subscribed for the new path before search
            // starts. The route is also filled at once from the parsed JSON, without waiting for
            // the listener.
            pathLoader.unsubscribe(forwardPathListener);
            pathLoader.subscribe(forwardPath, forwardPathListener);
            pathLoader.search(forwardPath);
            fillRoute(routeContainer, forwardPath, routeExceptions);

            routeButton.setVisibility(ticket.canChangePath() ? VISIBLE : GONE);

            // render return path
            if (ticket.getReturnPathJson() == null) {
                // Without return path JSON, the return button is hidden and nothing further runs;
                // returnPath keeps whatever value it already had.
                returnButton.setVisibility(GONE);
                return;
            }

            returnButton.setVisibility(ticket.canChangeReturnPath() ? VISIBLE : GONE);
            returnPath = mapper.readValue(ticket.getReturnPathJson(), Path.class);
            pathLoader.unsubscribe(returnPathListener);
            pathLoader.subscribe(returnPath, returnPathListener);
            pathLoader.search(returnPath);
            fillRoute(returnRouteContainer, returnPath, returnRouteExceptions);
            returnDateView.setText(dateFormat.format(returnPath.getStartTime()));
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering enables onPathSelected; eventBus must already be set, which
        // RouteDetailLayout does in its constructor.
        eventBus.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);

        // Both listeners are unsubscribed so pathLoader stops calling into a detached view.
        pathLoader.unsubscribe(forwardPathListener);
        pathLoader.unsubscribe(returnPathListener);
    }

    /**
     * Called when a path is selected
     *
     * @param event Event with selected path
     */
    @Subscribe
    public void onPathSelected(PathSelectedEvent event) {
        // replace current path
        try {
            repository.beginTransaction();
            // editingForwardPath, set by the route buttons in RouteDetailLayout, picks which JSON
            // is replaced. Both the in-memory ticket and the stored Realm ticket with the same
            // ticketId get the new JSON, and the stored one gets ticket type 0.
            if (editingForwardPath) {
                ticket.setPathsJson(mapper.writeValueAsString(event.path));
                ticket.setTicketType(0);

                final RealmQuery<Ticket> query = repository.realm.where(Ticket.class);
                query.equalTo("ticketId", ticket.getTicketId());
                final Ticket updatedTicket = query.findFirst();
                updatedTicket.setPathsJson(ticket.getPathsJson()).setTicketType(0);
            } else {
                ticket.setReturnPathJson(mapper.writeValueAsString(event.path));

                final RealmQuery<Ticket> query = repository.realm.where(Ticket.class);
                query.equalTo("ticketId", ticket.getTicketId());
                final Ticket updatedTicket = query.findFirst();
                updatedTicket.setReturnPathJson(ticket.getReturnPathJson()).setTicketType(0);
            }

            repository.commitTransaction();
            // Re-rendered after commit so the new JSON is parsed and shown; DiscountRemovedEvent
            // then makes TicketDetailView reload the ticket.
            showTicket(ticket);

            eventBus.post(new DiscountRemovedEvent());
        } catch (JsonProcessingException e) {
            ErrorLogger.report(e);
        } finally {
            // If serialising the path threw before commit, the transaction is still open here and
            // is cancelled, so no change is saved in Realm.
            if (repository.realm.isInTransaction()) {
                repository.realm.cancelTransaction();
            }
        }
    }
}
