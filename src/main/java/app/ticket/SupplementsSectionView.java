/*
 * Builds the seats and supplements part of a ticket detail screen for one direction of one ticket.
 * The bound ticket, the JSON mapper and the returnDirection flag are shared state that every
 * method reads, so they must be set before refreshSeats, loadSupplements or updateTrainSummary is
 * called. Reservations and supplements come from the ticket's stored JSON, are filtered by
 * direction through isReservationBetween, and are then inflated into the seat container or into
 * the standard, dog and bike groups. handleSupplementAction turns an add request into navigation
 * or a bus event, and the route chosen depends on the ticket type.
 */
package app.ticket;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.views.SupplementView_;
import com.peltatec.oneticket.views.TrainSeatsView_;
import com.peltatec.oneticket.views.TrainSummaryView_;
import com.fasterxml.jackson.core.JsonProcessingException;

import util.DimensionUtils;
import app.data.AppBus;
import app.data.AppTicketMapper;
import app.events.SupplementSelectAction;
import app.callbacks.ReservationComparator;
import logging.ErrorLogger;
import app.row.ClickDispatcher;
import app.screens.HomeFragment;
import app.screens.ReservationClickListener2;
import app.screens.SearchResultsFragment;
import app.screens.HomeFragment2;
import app.storage.TicketStoreHolder;
import app.ticket.ui.TrainItemView;
import app.ui.CollectionUtils;
import app.ui.StringUtils;
import cz.cendis.oneticket.R;
import widgets.ClickRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class SupplementsSectionView extends RelativeLayout
{
    /**
     * Used by handleSupplementAction to turn the ticket's from and to station ids into station
     * objects for a search.
     */
    public TicketStoreHolder localeProvider;

    public AppNavigator ticketController;

    public Ticket ticket;
    public AppTicketMapper jsonMapper;

    public AppBus actionHost;

    /**
     * When true, the view shows the return leg: stations are swapped for searches, reservations
     * and supplements are filtered the other way, and paths are shown reversed.
     */
    public boolean returnDirection;

    public TextView seatsHeader;
    public View supplementsHeader;
    public ViewGroup seatsContainer;

    public TextView seatsAddButton;

    public ViewGroup pathContainer;

    public ViewGroup standardSupplementsGroup;

    public ViewGroup dogSupplementsGroup;

    public ViewGroup bikeSupplementsGroup;

    public View dogsHeader;

    public View bikesHeader;

    public SupplementsSectionView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Routes an add seat, dog or bike request by ticket type: type 0 opens the ticket paths
     * screen, type 1 posts a SupplementSelectAction on the bus, type 2 pushes a HomeFragment, and
     * type 3 opens search results. Any other type does nothing.
     */
    public final void handleSupplementAction(Navigator.FlowType selectType)
    {
        switch (ticket.getTicketType()) {
            case 0:
            {
                ticketController.showTicketPaths(null, ticket, false, selectType);
                break;
            }
            case 1:
            {
                // The event carries the direction so whoever receives it can tell which leg the
                // request is for.
                actionHost.post(new SupplementSelectAction(returnDirection, selectType));
                break;
            }
            case 2:
            {
                Navigator navigator = ticketController;
                String ticketId = ticket.getTicketId();
                HomeFragment2.SearchMode screenMode = null;
                // A selectType other than the three listed cases leaves screenMode null, and that
                // null is still put into the arguments.
                switch (selectType) {
                    case RESERVATION:
                        screenMode = HomeFragment2.SearchMode.SELECT_NETWORK_RESERVATION;
                        break;
                    case DOGS:
                        screenMode = HomeFragment2.SearchMode.DOGS_SUPPLEMENT;
                        break;
                    case BIKES:
                        screenMode = HomeFragment2.SearchMode.BIKES_SUPPLEMENT;
                        break;
                }
                Bundle arguments = new Bundle();
                arguments.putSerializable("screenMode", screenMode);
                arguments.putString("ticketId", ticketId);
                HomeFragment fragment = new HomeFragment();
                fragment.setArguments(arguments);
                Navigator.TransitionOptions showOptions = new Navigator.TransitionOptions();
                showOptions.fromBottom = false;
                navigator.pushFragment(fragment, showOptions);
                break;
            }
            case 3:
            {
                SearchParams searchParams = new SearchParams();
                // In the return direction the ticket's to and from stations swap, so the search
                // runs from the ticket's destination back to its origin.
                searchParams.setFrom(localeProvider.getStation(returnDirection ? ticket.getTo() : ticket.getFrom()));
                searchParams.setTo(localeProvider.getStation(returnDirection ? ticket.getFrom() : ticket.getTo()));
                // The search window runs from the ticket's validity start to its validity end,
                // both given in epoch milliseconds.
                searchParams.setWhen(ticket.getValidFrom().getTime());
                searchParams.setMaxTime(ticket.getValidTo().getTime());

                SearchResultsFragment.SearchMode searchMode = null;
                switch (selectType) {
                    case RESERVATION:
                        searchMode = returnDirection ? SearchResultsFragment.SearchMode.SELECT_RETURN_RESERVATION : SearchResultsFragment.SearchMode.SELECT_FORWARD_RESERVATION;
                        break;
                    case DOGS:
                        searchMode = SearchResultsFragment.SearchMode.SELECT_DOGS_SUPPLEMENT;
                        break;
                    case BIKES:
                        searchMode = SearchResultsFragment.SearchMode.SELECT_BIKES_SUPPLEMENT;
                        break;
                }

                // The path hash is always built from the forward from, to and distance, even when
                // the search itself runs in the return direction.
                ticketController.showSearchResults(searchParams, Path.getPathHash(ticket.getFrom(), ticket.getTo(), ticket.getDistance()), searchMode, ticket.getTicketId());
            }
        }
    }

    //<editor-fold desc="reservations and supplements">

    public final ArrayList getReservationsForFilter(int pFilter) {
        // A ticket with no reservations JSON yields a new empty list, so callers can iterate the
        // result without a null check.
        if (ticket.getReservationsJson() != null) {
            ArrayList reservationsList = jsonMapper.getReservations(ticket, true);
            // Drops the entries matched by ReservationComparator(7) before any direction filtering
            // is done.
            CollectionUtils.removeIf(reservationsList, new ReservationComparator(7));
            // Items are removed from this copy while the loop walks the original list, which keeps
            // the iteration from failing on concurrent modification.
            ArrayList listClone = new ArrayList(reservationsList);
            // Filter 3 keeps everything. Filter 1 keeps reservations that isReservationBetween
            // accepts, and any other value keeps the ones it rejects. For example, with forward
            // stations A, B, C, an A to C reservation is kept by filter 1 and dropped by filter 2.
            if (pFilter != 3) {
                for (Reservation item : (ArrayList<Reservation>) reservationsList) {
                    boolean reservationBetween = isReservationBetween(item.getFrom().getApiId(), item.getTo().getApiId());
                    if (pFilter == 1 && !reservationBetween)
                        listClone.remove(item);
                    else if (pFilter != 1 && reservationBetween)
                        listClone.remove(item);
                }
            }
            return listClone;
        }
        return new ArrayList();
    }

    /**
     * Ticket type 3 returns the person count. A ticket with no reservations JSON returns 0.
     * Otherwise each parsed path adds its bookable trains times the person count; for example, 2
     * bookable trains forward and 1 back with 3 persons gives 6 + 3 = 9.
     */
    public int getMaxReservationsCount(){
        int maxReservations = 0;
        int tripsCount = getPersonsCount();
        if (ticket.getTicketType() == 3)
            return getPersonsCount();

        if (ticket.getReservationsJson() == null)
            return maxReservations;
        try {
            Path currentPath = null;
            if(StringUtils.isNotEmpty(ticket.getPathsJson())){
                currentPath = jsonMapper.readValue(ticket.getPathsJson(), Path.class);
            }
            if (currentPath != null) {
                // The forward limit comes from the parsed path. Only when there is no forward path
                // JSON does the fallback below count reservations of type 0 instead.
                maxReservations += currentPath.getBookableTrainsCount()*tripsCount;
            } else {
                ErrorLogger.log(3, "SupplementsSectionView", "max reservation reconstruction from reservation");
                ArrayList reservationsList = jsonMapper.getReservations(ticket, true);
                for(Object object : reservationsList) {
                    Reservation item = (Reservation) object;
                    if (item.getReservationType() == 0) {
                        maxReservations ++;
                    }
                }
            }

            if (StringUtils.isNotEmpty(ticket.getReturnPathJson())){
                currentPath = jsonMapper.readValue(ticket.getReturnPathJson(), Path.class);
                // The return path adds to whatever the forward part produced, so a round trip
                // counts both legs.
                maxReservations += currentPath.getBookableTrainsCount()*tripsCount;
            }
        }catch (JsonProcessingException e) {
            ErrorLogger.logException(e);
        }

        return maxReservations;
    }

    public int getPersonsCount(){
        return ticket.getPersonsCount(jsonMapper);
    }

    /**
     * Seats can never be added to a missing, expired or state 1 ticket. Types 1, 2 and 3 then
     * always allow it, and unknown types never do.
     */
    public final boolean canAddSeats() {
        if (ticket == null)
            return false;

        if (ticket.isExpired())
            return false;

        if(ticket.getState() == 1)
            return false;

        // Type 0 allows adding only while no existing reservation is of type 0 and no type 2
        // reservation sits in a luggage bike compartment. A single match is enough to stop the
        // loop.
        if (ticket.getTicketType() == 0) {
            boolean anyReservationsIsForward = false;
            for(Reservation item: (ArrayList<Reservation>)getReservationsForFilter(3)){
                if (item.getReservationType() == 0
                        || (item.getReservationType() == 2 && ApiService.BikeCompartments.isLuggage(item.getBikeCompartment()))){
                    anyReservationsIsForward = true;
                    break;
                }
            }
            return !anyReservationsIsForward;
        } else if (ticket.getTicketType() == 3)
            return true;
        else if (ticket.getTicketType() == 1)
            return true;
        else if (ticket.getTicketType() == 2)
            return true;
        return false;
    }

    /**
     * Types 0 and 2 list every reservation in the forward view and none in the return view,
     * because updateSeats(null) hides the list. Other types split the reservations by direction
     * using filters 1 and 2.
     */
    public final void refreshSeats() {
        if (ticket.getTicketType() == 0 || ticket.getTicketType() == 2) {
            if (!returnDirection)
                updateSeats(getReservationsForFilter(3));
            else
                updateSeats(null);
        } else
            updateSeats(getReservationsForFilter(returnDirection ? 2 : 1));
    }

    /**
     * Rebuilds the seat list from scratch each time it is called. The reservations argument may be
     * null, which shows no rows and hides the header.
     */
    public final void updateSeats(ArrayList reservations) {
        boolean supplementIsAddable = true;
        // The forward direction is always addable. In the return direction, types 0 and 3 allow
        // adding only when ticket.getType() is "3", types 1 and 2 always allow it, and other types
        // never do.
        if (returnDirection) {
            switch (ticket.getTicketType()) {
                case 0:
                case 3:
                    supplementIsAddable = ticket.getType().equals("3");
                    break;
                case 1:
                case 2:
                    supplementIsAddable = true;
                    break;
                default:
                    supplementIsAddable = false;
                    break;
            }
        }

        // The add button needs both the general ticket checks in canAddSeats and the direction
        // rule above to pass.
        boolean addSeatVisible = canAddSeats() && supplementIsAddable;

        seatsAddButton.setVisibility(addSeatVisible ? View.VISIBLE : View.GONE);
        seatsHeader.setVisibility(CollectionUtils.isNotEmpty(reservations) ? View.VISIBLE : View.GONE);

        seatsContainer.removeAllViews();
        if (reservations != null) {
            for (Object item : reservations) {
                Reservation seat = (Reservation) item;
                if (seat != null) {
                    TrainSeatsView_ seatView = new TrainSeatsView_(getContext());
                    // The generated view is created directly rather than through its inflate
                    // factory, so onFinishInflate is called by hand before the row is bound.
                    seatView.onFinishInflate();
                    seatsContainer.addView(seatView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // The row's inner control gets a ClickRouter with code 3, and the whole row
                    // gets a ReservationClickListener2 with code 1. Both carry this view and the
                    // seat.
                    seatView.bind(seat, new ClickRouter(3, this, seat));
                    seatView.setOnClickListener(new ReservationClickListener2(this, seat, 1));
                }
            }
        }
        // Container visibility follows the rows actually added, so null entries in the list do not
        // count toward showing it.
        seatsContainer.setVisibility(seatsContainer.getChildCount() != 0 ? View.VISIBLE : View.GONE);
        seatsAddButton.setText(R.string.travel_path_detail_seat_add_seats);
        seatsAddButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_24_menu_seat,0, R.drawable.ico_16_arrow_right, 0);
    }

    public final void loadSupplements() {
        // A ticket that is neither in state 1 nor expired loads only active supplements, and also
        // has refunded or expired entries removed below. Inactive tickets show their full history.
        boolean activeOnly = ticket.getState() != 1 && !ticket.isExpired();
        final ArrayList supplements = jsonMapper.getSupplements(ticket, activeOnly);
        if (activeOnly) {
            // Matches are first gathered in a set and then removed in one call, so the list is
            // never changed while it is being iterated.
            HashSet<Supplement> toRemove = new HashSet<>();
            for (Supplement supplement : (ArrayList<Supplement>) supplements) {
                if (supplement.isRefundedOrExpired()) {
                    toRemove.add(supplement);
                }
            }
            supplements.removeAll(toRemove);
        }
        Collections.sort(supplements, new SupplementComparator(this));
        // Types 0 and 2 show supplements only in the forward view. In the return view
        // updateSupplements is not called, so the groups keep whatever they already hold.
        if (ticket.getTicketType() == 0 || ticket.getTicketType() == 2) {
            if (!returnDirection) {
                updateSupplements(supplements);
            }
        } else {
            ArrayList copy = new ArrayList(supplements);
            // For other types, the forward view keeps supplements that isReservationBetween
            // accepts and the return view keeps the rest.
            for (Supplement item : (ArrayList<Supplement>)supplements) {
                boolean currentIsBetween = isReservationBetween(item.getFrom(), item.getTo());
                if (returnDirection) {
                    if (currentIsBetween) {
                        copy.remove(item);
                    }
                } else if (!currentIsBetween) {
                    copy.remove(item);
                }
            }
            updateSupplements(copy);
        }
    }

    /**
     * Sorts each supplement into one group. The bike check comes first, so an item flagged as both
     * bike and dog lands in the bike group.
     */
    public final void updateSupplements(ArrayList supplements) {
        ArrayList standardSupplements = new ArrayList();
        ArrayList dogSupplements = new ArrayList();
        ArrayList bikeSupplements = new ArrayList();

        for (Object item : supplements) {
            Supplement supplement = (Supplement) item;
            if (supplement.isBikeSupplement()) {
                bikeSupplements.add(supplement);
            } else if (supplement.isDogSupplement()) {
                dogSupplements.add(supplement);
            } else {
                standardSupplements.add(supplement);
            }
        }

        fillSupplementGroup(standardSupplementsGroup, standardSupplements);
        fillSupplementGroup(bikeSupplementsGroup, bikeSupplements);
        fillSupplementGroup(dogSupplementsGroup, dogSupplements);

        supplementsHeader.setVisibility(supplements.size() == 0 ? View.GONE : View.VISIBLE);

        // Dog and bike headers are hidden on expired or state 1 tickets. Type 0 shows each header
        // only while that kind of supplement is absent, so one dog supplement hides the dogs
        // header but keeps the bikes header. Other types always show both.
        boolean animalSupplementsValid = ticket != null && !ticket.isExpired() && ticket.getState() != 1;

        if (!animalSupplementsValid) {
            dogsHeader.setVisibility(View.GONE);
            bikesHeader.setVisibility(View.GONE);
        } else if (ticket.getTicketType() == 0) {
            dogsHeader.setVisibility(dogSupplements.size() > 0 ? View.GONE : View.VISIBLE);
            bikesHeader.setVisibility(bikeSupplements.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            dogsHeader.setVisibility(View.VISIBLE);
            bikesHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the forward path on every call. If the JSON is missing or fails to parse, type 0
     * returns false and every other type returns true.
     */
    public final boolean isReservationBetween(String pDeparture, String pArrival) {
        Path pathObject;
        if (ticket.getPathsJson() != null) {
            try {
                pathObject = jsonMapper.readValue(ticket.getPathsJson(), Path.class);
            } catch (JsonProcessingException e) {
                ErrorLogger.logException(e);
                pathObject = null;
            }
        } else {
            pathObject = null;
        }

        // For type 0 only the departure matters: it is a match if any train on the forward path
        // starts at that station, and the arrival is ignored.
        if (ticket.getTicketType() == 0) {
            if(pathObject != null && pathObject.getTrains() != null){
                for (Train train : pathObject.getTrains()) {
                    if (pDeparture.equals(train.getFromStationId())) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            if(pathObject != null){
                // Builds the full ordered station list as start, then via stations, then finish,
                // so that positions along the forward path can be compared.
                ArrayList<String> pathStationIds =  new ArrayList<>(pathObject.getViaStationIds());
                pathStationIds.add(0, pathObject.getStartStationId());
                pathStationIds.add(pathObject.getFinishStationId());

                int startPos = pathStationIds.indexOf(pDeparture);
                int endPos = pathStationIds.indexOf(pArrival);
                // A departure not on the path means the item is not on the forward leg. A known
                // departure with an unknown arrival counts as forward. Otherwise the order
                // decides: with A, B, C, B to C is forward and C to A is not.
                if (startPos == -1)
                    return false;
                if(endPos == -1)
                    return true;
                return startPos < endPos;
            }
        }
        return true;
    }

    /**
     * Only ticket types 1 and 3 get a route block, and it always starts with the title view. For
     * any other type the container is emptied and hidden.
     */
    public final void updateTrainSummary() {
        pathContainer.removeAllViews();
        boolean routeViewAdded = false;
        if (ticket.getTicketType() == 3 ||
                ticket.getTicketType() == 1) {
            routeViewAdded = true;
        }
        if (routeViewAdded) {
            pathContainer.setVisibility(View.VISIBLE);
            pathContainer.addView(getTrainTitleView());
            Path path = null;
            try {
                // Without paths JSON, a path is rebuilt from the ticket's own route data. Any
                // failure is logged and leaves path null, which triggers the fallbacks below.
                if(StringUtils.isNotEmpty(ticket.getPathsJson())){
                    path = jsonMapper.readValue(ticket.getPathsJson(), Path.class);
                } else {
                    path = new Path();
                    path.initFromRouteTicket(ticket);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            if (ticket.getTicketType() == 3) {
                TextView pathTextView = new TextView(getContext());
                if (path != null)
                    pathTextView.setText(path.getSpannablePathLine(returnDirection));
                else
                    pathTextView.setText(ticket.getPathLine(TicketStoreHolder.getInstance(getContext()), returnDirection));
                pathTextView.setTextStyle(R.style.btln_ts_Footnote);
                pathContainer.addView(pathTextView);
            } else if (ticket.getTicketType() == 1) {
                if (path == null) {
                    // A failed path for type 1 is replaced by Path.fake built from the ticket's
                    // from and to stations, so showPath always receives a path.
                    path = Path.fake(ticket.getFrom(), ticket.getTo());
                }
                TrainItemView trainSummaryView = TrainSummaryView_.create(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The negative 30 dp left margin pulls the summary view left by that amount inside
                // the container.
                lp.leftMargin = -DimensionUtils.dpToPx(getContext(), 30);
                pathContainer.addView(trainSummaryView, lp);
                // The return view draws the path reversed, so stations read in travel order for
                // that leg.
                trainSummaryView.showPath(Color.BLACK, returnDirection ? path.reverse() : path);
            } else {
                pathContainer.setVisibility(View.GONE);
            }
        } else {
            pathContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 gets the forward or backward path title. Other tickets whose getType() is "3" get the
     * forward or backward route title. Everything else uses the generic route title.
     */
    public View getTrainTitleView() {
        int titleResource = R.string.ticket_detail_route_title;
        if (ticket.getTicketType() == 1) {
            titleResource = returnDirection ? R.string.ticket_detail_route_backward_path_title : R.string.ticket_detail_route_forward_path_title;
        } else if (ticket.getType().equals("3")) {
            titleResource = returnDirection ? R.string.ticket_detail_route_backward_title : R.string.ticket_detail_route_forward_title;
        }

        TextView trainTitleView = new TextView(getContext());
        trainTitleView.setText(titleResource);
        trainTitleView.setTextStyle(R.style.btln_ts_Title2);
        // Adds 20 dp of space below the title and none above it.
        trainTitleView.setPadding(0, DimensionUtils.dpToPx(getContext(), 0), 0, DimensionUtils.dpToPx(getContext(), 20));

        return trainTitleView;
    }

    /**
     * Does nothing when the group view is absent, and hides the group when the list is empty.
     * Otherwise it rebuilds the rows and parses both paths again on every call.
     */
    public final void fillSupplementGroup(ViewGroup pContainer, ArrayList supplements) {
        if (pContainer == null) {
            return;
        }

        if (supplements.isEmpty()) {
            pContainer.setVisibility(View.GONE);
            return;
        }

        pContainer.setVisibility(View.VISIBLE);

        // index 0: forward path, index 1: return path
        final Path[] paths = new Path[2];
        try {
            if (ticket.getPathsJson() != null) {
                // Both paths are parsed inside one try block, so a failure on the forward path
                // also leaves the return slot empty, and the error is only logged.
                paths[0] = jsonMapper.readValue(ticket.getPathsJson(), Path.class);
            }
            if (ticket.getReturnPathJson() != null) {
                paths[1] = jsonMapper.readValue(ticket.getReturnPathJson(), Path.class);
            }
        } catch (Exception e) {
            Log.e("SupplementsSectionView", " ", e);
        }

        pContainer.removeAllViews();

        for (Object item : supplements) {
            SupplementView_ view = new SupplementView_(getContext());
            view.onFinishInflate();
            pContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            final Supplement supplement = (Supplement) item;
            // Each supplement is matched against the forward path first and then the return path.
            // If neither holds a match, targetTrain stays null and is still passed to the click
            // listener.
            Train targetTrain = findTrainForSupplement(paths[0], supplement);
            if (targetTrain == null) {
                targetTrain = findTrainForSupplement(paths[1], supplement);
            }

            ClickDispatcher selectAction = new ClickDispatcher(3, this, supplement);
            SupplementClickListener navigateAction = new SupplementClickListener(this, supplement, targetTrain);
            Train curTrain = supplement.getTrain(view.imageLoader);

            view.classIcon.setVisibility(View.VISIBLE);

            // Dog and bike rows show the quantity before the route title, such as "2x" followed by
            // the title text. Other rows get the class title and icon instead.
            if (supplement.isDogSupplement()) {
                view.titleView.setText(String.format("%dx %s", supplement.getQuantity(), view.getResources().getString(R.string.travel_path_detail_supplement_route_title)));
                view.classIcon.setImageResource(R.drawable.ico_servis_pes_2);
            } else if (supplement.isBikeSupplement()) {
                view.titleView.setText(String.format("%dx %s", supplement.getQuantity(), view.getResources().getString(R.string.travel_path_detail_supplement_route_title)));
                view.classIcon.setImageResource(R.drawable.ico_servis_kola_2);
            } else {
                view.titleView.setText(R.string.travel_path_detail_supplement_class_title);
                view.classIcon.setImageResource(R.drawable.ico_24_class_1);
            }

            view.trainItemView.bindDetails(curTrain, view.getResources().getColor(R.color.btln_xBlue), false, false, false);
            view.priceView.setText(StringUtils.formatWithUnit(view.getResources().getString(R.string.currency_czk), supplement.getPrice()));
            // Tapping the row uses the navigate listener, while the details button uses the
            // ClickDispatcher with code 3.
            view.setOnClickListener(navigateAction);
            view.detailsButton.setOnClickListener(selectAction);
            // The details button is shown only when the status string is "1" and the supplement
            // reports that it can be returned.
            boolean showReturn = supplement.getStatus().equals("1") && supplement.canBeReturn();
            view.detailsButton.setVisibility(showReturn ? View.VISIBLE : View.GONE);
            view.timeView.setText(view.timeFormat.format(supplement.getFromTime()));
        }
    }


    /**
     * Returns the first train whose first active item starts at the supplement's from station and
     * whose distance equals the supplement's distance. It returns null when there is no path, no
     * train list or no match.
     */
    public static Train findTrainForSupplement(Path path, Supplement pSupplement)
    {
        if (path != null && path.getTrains() != null) {
            for (Train item : path.getTrains()) {
                // Trains without active items are skipped because firstOrNull yields null for
                // them.
                TrainItem trainItem = CollectionUtils.firstOrNull(item.getActiveItems());
                if (trainItem != null && trainItem.getFromStationId().equals(pSupplement.getFrom()) && item.getDistance() == pSupplement.getDistance()){
                    return item;
                }
            }
        }
        return null;
    }
    //</editor-fold>
}
