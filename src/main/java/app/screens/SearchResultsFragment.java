/*
 * Shows the results of a connection search as a scrollable list under a map that draws each
 * distinct route. initApiService sets up the list adapter for the search mode. It then starts
 * either a single search or a series of 8-hour searches, records NORMAL searches in the Realm
 * history and requests the map, whose onMapReady styles it and frames origin and destination.
 * showResults takes a list of paths, filters and sorts them, colors them by path hash, draws one
 * polyline per route and rebuilds the adapter rows. The fields searchParams, selectedPathHash,
 * polylinePaths and scrollListener are shared by the list, the map and the event-bus handlers.
 */
package app.screens;

import org.greenrobot.eventbus.Subscribe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comparators.TimeSortComparator;
import app.events.DetailsEvent;
import app.events.HistoryUpdateEvent;
import app.events.PricingDoneEvent;
import app.events.SearchParamsChangedEvent;
import app.events.SearchRequestEvent;
import app.events.SortingSheetRequest;
import app.events.TransfersSheetRequest;
import logging.ErrorLogger;
import app.map.NavigationListener;
import app.map.MapCameraFlag;
import app.network.CollectingListener;
import app.network.RequestManager;
import app.storage.TicketStore;
import app.data.RateCache;
import app.listing.SearchResultsModel;
import app.listing.SearchResultsViewModel;
import app.sheets.SortingSheet;
import app.sheets.TransferSelectorSheet;
import app.tracking.TrackingEvents;
import app.ticket.ui.ExceptionRowViews;
import app.ticket.ui.IconTextRow;
import app.ui.ChainedComparator;
import app.ui.MapMarkers;
import app.ui.StringUtils;
import app.ui.ThemeUtils;
import app.ui.TotalScrollListener;
import app.ui.ViewAnimations;
import util.DimensionUtils;
import widgets.ButtonClickAction;

import com.peltatec.btln_framework.views.ListFastHeader;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.api.responses.SearchResponse;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.SearchHistory;
import com.peltatec.oneticket.models.Station;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class SearchResultsFragment extends BaseTicketFragment implements com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Color resource ids that showResults hands to distinct path hashes in order, wrapping with
     * modulo 4, so the fifth distinct route reuses the first color.
     */
    public static final int[] ROUTE_COLORS = {
            cz.cendis.oneticket.R.color.btln_xPink, cz.cendis.oneticket.R.color.btln_xBlue,
            cz.cendis.oneticket.R.color.btln_xGreen, cz.cendis.oneticket.R.color.btln_xViolet
    };
    public View mapPanel;
    public SupportMapFragment mapFragment;
    public IconTextRow errorView;
    public TextView titleView;
    public View mapSpacer;
    public ListFastHeader fastHeader;
    public RateCache networkPassRepository;
    public RecyclerView resultsList;
    public ExceptionRowViews binding;
    public SearchResultsViewModel adapter;
    public boolean routeMode;
    /**
     * Path hash that showResults keeps in its first filter; 0 disables the filter and lets every
     * path through.
     */
    public int pathHashFilter;
    public String query;
    /**
     * Base color used by stylePolyline for unselected routes, drawn with its alpha set to 127.
     */
    public int routeColor;
    public ImageView favoriteIcon;
    public NavigationListener polylineFactory;
    /**
     * Turns the list's total vertical scroll into header and map geometry; wherever the list is
     * put back at the top, this is reset to 0 and called directly so the layout matches.
     */
    public final TotalScrollListener scrollListener = new TotalScrollListener() {
        @Override
        public final void onTotalDyChanged(int totalDy) {
            // The map panel starts 166dp down and rises one pixel per pixel scrolled, with no
            // clamping.
            mapPanel.setY(DimensionUtils.dpToPx(getContext(), 166.0F) - totalDy);
            mapPanel.requestLayout();

            RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            int maxHeight = DimensionUtils.dpToPx(getContext(), 100.0F);
            int minHeight = DimensionUtils.dpToPx(getContext(), 56.0F);
            int minMar = DimensionUtils.dpToPx(getContext(), 30.0F);
            int maxMar = DimensionUtils.dpToPx(getContext(), 55.0F);
            float min = minHeight;
            float max = maxHeight;
            // The scroll is mapped into a 56dp to 100dp window: a totalDy of 22dp gives height
            // 78dp and fraction (78 - 56) / 44 = 0.5, so interpolation is 0.5. From 44dp of scroll
            // on, interpolation stays at 0.
            float height = totalDy + minHeight;
            // 1 while the list is at the top, 0 once the header is fully collapsed
            float interpolation = 1.0F - (height < min ? 0.0F : height > max ? 1.0F : (height - min) / (max - min));
            titleLp.leftMargin = (int) ViewAnimations.lerp(maxMar, minMar, interpolation);
            titleView.requestLayout();
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewAnimations.lerp(17.0F, 27.0F, interpolation));

            RelativeLayout.LayoutParams mapLp = (RelativeLayout.LayoutParams) mapSpacer.getLayoutParams();
            // The spacer is sized between the same 56dp and 100dp bounds, using the same
            // interpolation as the title margin and text size.
            mapLp.height = (int) ViewAnimations.lerp(min, max, interpolation);
            mapSpacer.requestLayout();
        }
    };
    public View loadingView;
    /**
     * Chooses titles, adapter padding, date filtering and the search strategy; initApiService
     * switches on its ordinal.
     */
    public SearchMode mode = SearchMode.NORMAL;
    public SearchParams searchParams;
    /**
     * Full, unfiltered path list from the last showResults call; pickLongestPath searches it for
     * the longest variant of each route.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    /**
     * Maps each drawn polyline to the Path it stands for; showResults clears and refills it on
     * every redraw.
     */
    public final HashMap polylinePaths = new HashMap<>();
    /**
     * Path hash of the selected route; 0 means none, and startSearch resets it before every
     * search.
     */
    public Integer selectedPathHash = 0;
    public com.google.android.gms.maps.GoogleMap googleMap;
    public View tutorialView;
    /**
     * Emptied in initApiService just before the series of 8-hour search requests is enqueued.
     */
    public final ArrayList pendingResults = new ArrayList<>();
    /**
     * Number of 8-hour search requests issued by the last multi-request search.
     */
    public int searchCount = 0;

    /**
     * Returns the variant of first's route (same path hash) with the most stations. The comparison
     * is strict, so first wins ties and is returned when no path is longer, including for an empty
     * list.
     */
    public static Path pickLongestPath(List<Path> paths, Path first) {
        Path longest = first;

        for (Path p : paths) {
            if (p.getPathHash() == first.getPathHash() && p.getStationsCount() > longest.getStationsCount()) {
                longest = p;
            }
        }

        return longest;
    }

    @Override
    public final void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        this.googleMap = map;

        // Replaying offset 0 lays the header and map panel out as if the list were at the top.
        scrollListener.totalDy = 0;
        scrollListener.onTotalDyChanged(0);

        // The map callback can arrive after the fragment has lost its context; the map reference
        // is stored, but nothing after this check runs.
        if (getContext() == null) {
            return;
        }

        // A night mode value of 1 picks the dark raw style; any other value uses the default
        // style.
        map.setMapStyle(com.google.android.gms.maps.model.MapStyleOptions.loadRawResourceStyle(getContext(), ThemeUtils.getNightMode(getContext()) == 1 ? cz.cendis.oneticket.R.raw.map_style_dark : cz.cendis.oneticket.R.raw.map_style));

        // The my-location layer is turned on only when both fine and coarse location permissions
        // are granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        com.google.android.gms.maps.UiSettings mapLifecycle = map.getUiSettings();

        mapLifecycle.setMapToolbarEnabled(false);

        map.setIndoorEnabled(false);
        // Frames origin and destination with 40dp padding before any routes are known; showResults
        // later widens these bounds with polyline points.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        bounds.include(this.searchParams.getFrom().getLatLng());
        bounds.include(this.searchParams.getTo().getLatLng());

        // newLatLngBounds without an explicit size throws if the map view has not been laid out
        // yet, so that failure is logged instead of crashing.
        try {
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds.build(), DimensionUtils.dpToPx(getContext(), 40.0F)));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        // Visibility 0 is View.VISIBLE; the loading cover fades out over 200 ms once the map is
        // ready.
        if (this.loadingView.getVisibility() == 0) {
            ViewAnimations.fadeAnimator(this.loadingView, 1.0F, 0.0F, true).setDuration(200L).start();
        }

        map.setOnCameraIdleListener(new MapCameraFlag(0));
        TicketCallbackAdapter initListener = new TicketCallbackAdapter(this);
        // Polyline taps go to a TicketCallbackAdapter built on this fragment; showResults makes
        // each polyline clickable.
        map.setOnPolylineClickListener(initListener);
    }

    @Override
    public final View getRootView() {
        return this.titleView;
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.searchResults;
    }

    @Override
    public final void initApiService() {
        super.initApiService();
        // 8 is View.GONE; the tutorial overlay is hidden once the settings record that tutorial
        // step 3 was seen.
        if (this.dataStore.getSettings().isTutorialStep3Seen()) {
            this.tutorialView.setVisibility(8);
        }

        (this.adapter).highlightedPathId = this.query;
        // Route mode gets a compact list without date headers; the mode switch below can turn
        // headers back on.
        boolean compact = this.routeMode;
        (this.adapter).compact = compact;
        (this.adapter).showDateHeaders = !compact;
        // By ordinal, SELECT_RETURN and RESELECT get padding 2 and the forward and return
        // reservation modes get 3. Network reservation gets 4, dog supplement 5 and bike
        // supplement 6, and these last three force date headers on; NORMAL falls to the default of
        // 1.
        switch (this.mode.ordinal()) {
            case 1:
            case 2:
                (this.adapter).padding = 2;
                break;
            case 3:
            case 4:
                (this.adapter).padding = 3;
                break;
            case 5:
                (this.adapter).padding = 4;
                (this.adapter).showDateHeaders = true;
                break;
            case 6:
                (this.adapter).padding = 5;
                (this.adapter).showDateHeaders = true;
                break;
            case 7:
                (this.adapter).padding = 6;
                (this.adapter).showDateHeaders = true;
                break;
            default:
                (this.adapter).padding = 1;
                break;
        }

        ExceptionRowViews row = this.binding;
        SearchParams params = this.searchParams;
        View.OnClickListener listener = new ClickHandler(this, 0);
        SearchMode mode = this.mode;
        // The edit icon is shown only in NORMAL mode; every other mode hides it with GONE.
        boolean showIcon = mode == SearchMode.NORMAL;
        row.iconView.setVisibility(showIcon ? 0 : 8);
        if (params != null) {
            if (params.getFrom() != null) {
                row.titleView.setText(params.getFrom().getName());
            }

            if (params.getTo() != null) {
                row.subtitleView.setText(params.getTo().getName());
            }
        }

        row.iconView.setImageResource(cz.cendis.oneticket.R.drawable.ico_24_edit_input);

        row.rowView.setOnClickListener(listener);
        // For screen readers, the row reads the departure label, origin name, arrival label and
        // destination name in that order.
        row.rowView.setContentDescription(String.format("%s %s %s %s", StringUtils.getFormattedString(row.getContext(), cz.cendis.oneticket.R.string.accessibility_departure), params.getFrom().getName(), StringUtils.getFormattedString(row.getContext(), cz.cendis.oneticket.R.string.accessibility_arrival), params.getTo().getName()));

        if (this.searchParams != null) {
            SearchMode currentMode = this.mode;
            // NORMAL mode, network reservation and any search with no maximum time use one request
            // through startSearch. Other modes with a time limit split the window into several
            // requests.
            if (currentMode == SearchMode.NORMAL || currentMode == SearchMode.SELECT_NETWORK_RESERVATION || this.searchParams.getMaxTime() == 0L) {
                startSearch();
            } else {
                this.errorView.setVisibility(8);
                this.dialogHelper.cancelAll();
                this.pendingResults.clear();
                // One search request per 8 hours of the allowed time range
                this.searchCount = (int) Math.ceil((this.searchParams.getMaxTime() - this.searchParams.getWhen()) / 3600000L / 8.0F);
                // The hour count uses integer division, so partial hours are dropped: a 20.5-hour
                // window gives 20 / 8.0 = 2.5, rounded up to 3 requests. A window under one hour,
                // or a maximum time before the start, gives 0 or less and shows the error instead.
                if (this.searchCount <= 0) {
                    this.dialogHelper.cancelAll();
                    this.showSearchError();
                }

                // Request i starts at when plus i times 28,800,000 ms (8 hours), so three requests
                // cover offsets of 0, 8 and 16 hours. Each request gets its own copy of the
                // parameters and its own page callback.
                for (int i = 0; i < this.searchCount; i++) {
                    SearchParams params2 = this.searchParams.copy();
                    params2.setWhen(this.searchParams.getWhen() + (long) (28800000 * i));
                    retrofit2.Call<SearchResponse> call = apiService.search(params2);
                    RequestManager manager = this.dialogHelper;
                    SearchPageCallback pageCallback = new SearchPageCallback((ExtendedSearchFragment) this);
                    manager.enqueue(call, pageCallback);
                }
            }
        }

        this.resultsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // NORMAL and ordinals 2 to 5 show the search results title and SELECT_RETURN shows the
        // return-connection title; the dog and bike supplement modes leave the title unchanged.
        switch (this.mode.ordinal()) {
            case 0:
                this.titleView.setText(cz.cendis.oneticket.R.string.search_results_title);
                break;
            case 1:
                this.titleView.setText(cz.cendis.oneticket.R.string.ticket_detail_return_connection);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                this.titleView.setText(cz.cendis.oneticket.R.string.search_results_title);
        }

        this.resultsList.setAdapter(this.adapter);
        this.resultsList.addOnScrollListener(this.scrollListener);
        ListFastHeader header = this.fastHeader;
        RecyclerView list = this.resultsList;
        // The fast header's listener is removed before it is added, so repeated setup never
        // registers it twice.
        TotalScrollListener headerListener = header.scrollListener;
        list.removeOnScrollListener(headerListener);
        list.addOnScrollListener(headerListener);
        header.offset = DimensionUtils.dpToPx(header.getContext(), 44.0F);
        // The star icon shows whether the current parameters are stored as a favorite search.
        this.favoriteIcon.setImageResource(this.dataStore.hasFavoriteSearch(this.searchParams) ? cz.cendis.oneticket.R.drawable.ico_24_rating_star_on_w : cz.cendis.oneticket.R.drawable.ico_24_rating_star_off_w);
        // Only NORMAL searches are written to the search history.
        if (this.mode == SearchMode.NORMAL) {
            TicketStore store = this.dataStore;
            SearchParams historyParams = this.searchParams;
            Realm realm = store.realm;
            // An existing entry for the same origin and destination API ids is reused, so
            // repeating a search refreshes its timestamp instead of adding a second entry.
            RealmQuery<SearchHistory> query = realm.where(SearchHistory.class);
            query.equalTo("from.apiId", historyParams.getFromStationId());
            query.equalTo("to.apiId", historyParams.getToStationId());
            SearchHistory hist = query.findFirst();
            if (hist == null) {
                hist = new SearchHistory();
            }

            // The station lookups and field updates sit inside the transaction, because Realm lets
            // managed objects change only inside a write transaction.
            store.beginTransaction();
            Station fromStation = store.findStationByApiId(historyParams.getFromStationId());
            Station toStation = store.findStationByApiId(historyParams.getToStationId());
            hist.setTimestamp(System.currentTimeMillis()).setFrom(fromStation).setTo(toStation).setArrivalTime(historyParams.getTimeType() == SearchParams.TimeType.arrival);
            realm.copyToRealm(hist);
            store.commitTransaction();
            // Keep only the 200 newest history entries
            long historyCount = realm.where(SearchHistory.class).count();
            // Past 200 entries, index 200 of the newest-first list is the 201st newest, and every
            // entry at or before its timestamp is deleted. That leaves the 200 newest, or fewer if
            // some of them share that timestamp.
            if (historyCount > 200L) {
                RealmQuery<SearchHistory> sortedQuery = realm.where(SearchHistory.class);
                sortedQuery.sort("timestamp", Sort.DESCENDING);
                SearchHistory lastHistory = sortedQuery.findAll().get(200);
                if (lastHistory != null) {
                    ErrorLogger.log(3, "Realm", "cleanupHistory last item timestamp %tc", new Object[]{new Date(lastHistory.getTimestamp())});
                    store.beginTransaction();
                    RealmQuery<SearchHistory> oldQuery = realm.where(SearchHistory.class);
                    long lastTimestamp = lastHistory.getTimestamp();
                    oldQuery.lessThanOrEqualTo("timestamp", lastTimestamp);
                    oldQuery.findAll().deleteAllFromRealm();
                    store.commitTransaction();
                }
            }

            // Listeners are told the history changed, then both endpoints are passed to
            // recordStationVisit.
            this.dataStore.serviceLocator.post(new HistoryUpdateEvent());
            this.dataStore.recordStationVisit(this.searchParams.getFrom());
            this.dataStore.recordStationVisit(this.searchParams.getTo());
        }

        // The map is requested asynchronously; onMapReady runs later, while the list already shows
        // loading rows.
        this.mapFragment.getMapAsync(this);
        this.adapter.showLoading(this.searchParams, this.mode == SearchMode.NORMAL);
        this.resultsList.scrollToPosition(0);
        scrollListener.totalDy = 0;
        scrollListener.onTotalDyChanged(0);
        if (ThemeUtils.isAccessibilityEnabled(getContext())) {
            mapPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Subscribe
    public void onEditBtnClick(DetailsEvent event) {
        // Only a details event carrying this id is handled: it pops the back stack and posts a new
        // search request with the current parameters and route mode.
        if (event.id == 654152) {
            settings.popBackStack(false);
            eventBus.post(new SearchRequestEvent(this.searchParams, this.routeMode));
        }

    }

    @Subscribe
    public void onOpenTicketPricingDone(PricingDoneEvent event) {
        // Rebuilds the rows from the model's stored state so fresh pricing shows, and stays in the
        // loading layout if results have not arrived.
        SearchResultsModel model = this.adapter;
        if (model.loading) {
            model.showLoading(model.searchParams, model.showHeader);
        } else {
            model.buildItems(model.searchParams, model.paths, model.showPrices, model.showHeader);
        }

    }

    @Subscribe
    public void onSearchParamsChanged(SearchParamsChangedEvent event) {
        // Ignored unless isLastTicketSelected() returns true; otherwise shows loading rows and
        // reruns the search with the fragment's current searchParams.
        if (this.isLastTicketSelected()) {
            this.adapter.showLoading(this.searchParams, this.mode == SearchMode.NORMAL);
            this.startSearch();
        }

    }

    @Subscribe
    public void onShowSortingSheet(SortingSheetRequest request) {
        if (this.isLastTicketSelected()) {
            SortingSheet sheet = new SortingSheet(this.getContext());
            // The sheet is built in code, so onFinishInflate is called by hand before its sorting
            // UI is set from the current parameters.
            sheet.onFinishInflate();
            sheet.updateSortingUi(this.searchParams.getSorting());
            this.showBottomSheet(sheet);
            sheet.listener = new TicketCallbackAdapter(this);
        }

    }

    @Subscribe
    public void onShowTransfersSheet(TransfersSheetRequest request) {
        if (this.isLastTicketSelected()) {
            Context context = this.getContext();
            TransferSelectorSheet sheet = new TransferSelectorSheet(context);
            sheet.onFinishInflate();
            // The sheet holds the same SearchParams object as this fragment. A maximum of 0 to 3
            // transfers selects the matching button, and any other value selects notSetButton.
            int maxTransfers = (sheet.searchParams = this.searchParams).getMaxTransfers();
            switch (maxTransfers) {
                case 0:
                    sheet.selectButton(sheet.directButton);
                    break;
                case 1:
                    sheet.selectButton(sheet.max1Button);
                    break;
                case 2:
                    sheet.selectButton(sheet.max2Button);
                    break;
                case 3:
                    sheet.selectButton(sheet.max3Button);
                    break;
                case 4:
                default:
                    sheet.selectButton(sheet.notSetButton);
                    break;
                case 5:
                    sheet.selectButton(sheet.notSetButton);
            }

            this.showBottomSheet(sheet);
            // The listener is attached only after the sheet has been shown.
            sheet.listener = new ButtonClickAction(this, 6);
        }

    }

    /**
     * A null path leaves the polyline untouched. While a route is selected, every other route is
     * drawn at z-index 1 in routeColor at alpha 127 of 255. The selected route, or every route
     * when none is selected, keeps its own color at z-index 2 so it draws on top.
     */
    public final void stylePolyline(com.google.android.gms.maps.model.Polyline polyline, Path path) {
        if (path != null) {
            if (this.selectedPathHash != 0 && this.selectedPathHash != path.getPathHash()) {
                polyline.setZIndex(1.0F);
                int faded = androidx.core.graphics.ColorUtils.setAlphaComponent(this.routeColor, 127);
                polyline.setColor(faded);
            } else {
                int pathColor = path.getPathColor();
                polyline.setColor(pathColor);
                polyline.setZIndex(2.0F);
            }

        }
    }

    /**
     * Clears the selection, hides the error row, cancels outstanding requests and shows loading
     * rows before picking which request to send.
     */
    public final void startSearch() {
        this.selectedPathHash = 0;
        this.errorView.setVisibility(8);
        this.dialogHelper.cancelAll();
        this.adapter.showLoading(this.searchParams, this.mode == SearchMode.NORMAL);
        retrofit2.Call<SearchResponse> call;
        // Network reservation searches by route with the parameters unchanged.
        if (mode == SearchMode.SELECT_NETWORK_RESERVATION) {
            call = apiService.searchRoute(searchParams);
        } else if (this.routeMode) {
            this.searchParams.setRouteBy("route");
            this.searchParams.setWhen(System.currentTimeMillis());
            call = apiService.searchRoute(searchParams);
        } else {
            call = apiService.search(searchParams);
            ArrayList networkPassPriceCalls = new ArrayList<>();
            ArrayList<Integer> networkIds = new ArrayList<>();
            // Network pass prices for networks 1 and 2 are requested only when the rate cache has
            // no entry for the search date. batchRequest is called even when both are cached and
            // the list is empty; networkIds stays in the same order as the calls.
            if (networkPassRepository.getRate(1, 1, searchParams.getWhen()) == null) {
                networkIds.add(1);
                networkPassPriceCalls.add(apiService.price("priceNetworkPass", PricingParams.networkInstance(1, 1, searchParams.getWhen(), 1)));
            }
            if (networkPassRepository.getRate(2, 1, searchParams.getWhen()) == null) {
                networkIds.add(2);
                networkPassPriceCalls.add(apiService.price("priceNetworkPass", PricingParams.networkInstance(1, 2, searchParams.getWhen(), 1)));
            }

            CollectingListener networkPassListener = new CollectingListener<>();
            networkPassListener.results = new ResultCallback(3, this, networkIds);
            dialogHelper.batchRequest(networkPassPriceCalls, networkPassListener);
        }

        // Searching takes two steps: the first response carries only a search id, which is then
        // used to request the results.
        this.dialogHelper.doRequest(call, new RequestManager.ResponseListener() {
            @Override
            public final void onFinish() {
            }

            @Override
            public final void onSuccess(int statusCode, Object result) {
                SearchResponse response = (SearchResponse) result;
                ErrorLogger.log(3, "Search", "search ok search request id %s", response.getSearchId());
                final String searchId = response.getSearchId();
                SearchResultsFragment fragment = SearchResultsFragment.this;
                final retrofit2.Call resultCall = fragment.apiService.searchResult(searchId);
                // The result request is queued only while the fragment is still attached, so a
                // response that arrives after the user has left starts nothing.
                if (fragment.isAdded()) {
                    fragment.dialogHelper.enqueue(resultCall, new SearchCallback2(fragment, searchId));
                }
            }

            @Override
            public final void onError(int requestId, int status, String message) {
                // Server errors and transport failures both end in the same error row.
                ErrorLogger.log(3, "Search", "Failed %d %d %s", requestId, status, message);
                showSearchError();
            }

            @Override
            public final void onFailure(Throwable t) {
                ErrorLogger.logFailure(t);
                showSearchError();
            }
        }, 1000L);
    }

    public final void showSearchError() {
        // Empties the list, makes the loading cover fully opaque as a backdrop and binds the error
        // row with a repeat label and a ClickHandler on this fragment.
        this.adapter.setRows(new ArrayList<>());
        this.loadingView.setVisibility(0);
        this.loadingView.setAlpha(1.0F);
        this.errorView.setVisibility(0);
        this.errorView.bind(0, getString(cz.cendis.oneticket.R.string.error_search), getString(cz.cendis.oneticket.R.string.gen_repeat), new ClickHandler(this, 1));
    }

    public final void showResults(ArrayList<Path> paths) {
        if (this.resultsList != null) {
            // Both the panel listener and the fast header listener are reset to offset 0 to match
            // a list scrolled to the top.
            this.resultsList.scrollToPosition(0);
            scrollListener.totalDy = 0;
            scrollListener.onTotalDyChanged(0);
            TotalScrollListener headerListener = fastHeader.scrollListener;
            headerListener.totalDy = 0;
            headerListener.onTotalDyChanged(0);
            this.paths = paths;
            ArrayList<Path> filteredByDate = new ArrayList<>();
            for (Path p : paths) {
                // First filter: pathHashFilter 0 passes every hash. In the forward and return
                // reservation modes, paths whose finish time is already past are dropped, while a
                // path finishing exactly now is kept.
                if (this.pathHashFilter == 0 || this.pathHashFilter == p.getPathHash()) {
                    Date now = new Date();
                    boolean inReservation = this.mode == SearchMode.SELECT_FORWARD_RESERVATION || this.mode == SearchMode.SELECT_RETURN_RESERVATION;
                    if (!inReservation || !p.getFinishTime().before(now)) {
                        filteredByDate.add(p);
                    }
                }
            }

            // The second filter narrows only the list to the selected route; the map below still
            // draws every route from filteredByDate.
            ArrayList<Path> filteredByHash = new ArrayList<>();
            for (Path p : filteredByDate) {
                if (selectedPathHash == 0 || selectedPathHash == p.getPathHash()) {
                    filteredByHash.add(p);
                }
            }

            // Route mode keeps the server's order. Otherwise OrderingComparator is the base, and
            // FASTEST or CHEAPEST puts a time or sort-key comparator ahead of it in the chain;
            // other sortings use the base alone.
            if (!this.routeMode) {
                Comparator comparator = new OrderingComparator(0);
                ChainedComparator chained;
                switch (this.searchParams.getSorting()) {
                    case FASTEST:
                        chained = new ChainedComparator(new TimeSortComparator(1));
                        chained.comparators.add(comparator);
                        comparator = chained;
                        break;
                    case CHEAPEST:
                        chained = new ChainedComparator(new SortKeyComparator(0));
                        chained.comparators.add(comparator);
                        comparator = chained;
                        break;
                    default:
                        break;
                }

                Collections.sort(filteredByHash, comparator);
            }

            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            bounds.include(this.searchParams.getFrom().getLatLng());
            bounds.include(this.searchParams.getTo().getLatLng());
            int color = ROUTE_COLORS[0];
            if (this.googleMap != null) {
                // The map is redrawn from scratch; when no path passed the first filter, only
                // origin and destination markers are added.
                googleMap.clear();

                if (filteredByDate.size() == 0) {
                    this.googleMap.addMarker(MapMarkers.createMarker(this.getContext(), this.searchParams.getFrom().getLatLng(), color));
                    this.googleMap.addMarker(MapMarkers.createMarker(this.getContext(), this.searchParams.getTo().getLatLng(), color));
                }

                // colorMap gives each distinct hash a color in order of first appearance: for
                // hashes A, B, A, C, A gets index 0, B 1 and C 2. Only the first path of a hash
                // draws a polyline, using the longest variant from the full list; later paths just
                // take its color.
                HashMap colorMap = new HashMap<>();
                this.polylinePaths.clear();

                for (Path path : filteredByDate) {
                    int hash = path.getPathHash();
                    if (!colorMap.containsKey(hash)) {
                        int pathColor = androidx.core.content.res.ResourcesCompat.getColor(this.getResources(), ROUTE_COLORS[colorMap.size() % 4], null);
                        colorMap.put(hash, pathColor);
                        path.setPathColor(pathColor);
                        Path longestPath = pickLongestPath(paths, path);
                        longestPath.setPathColor(pathColor);
                        com.google.android.gms.maps.model.Polyline polyline = this.polylineFactory.addPolyline(this.googleMap, longestPath, pathColor, false);
                        com.google.android.gms.maps.model.Polyline delegate = polyline;
                        this.stylePolyline(polyline, longestPath);
                        // This map lets polyline taps be traced back to a path, and each
                        // polyline's points widen the camera bounds.
                        this.polylinePaths.put(polyline, longestPath);

                        delegate.setClickable(true);
                        List points;
                        points = delegate.getPoints();

                        for (LatLng point : (List<LatLng>) points) {
                            bounds.include(point);
                        }
                    } else {
                        path.setPathColor((Integer) colorMap.get(hash));
                    }
                }
            }

            SearchResultsModel model = this.adapter;
            final SearchParams params = this.searchParams;

            // The list gets the selection-filtered, sorted paths. Prices show only in NORMAL mode
            // outside route mode, and the header shows only in NORMAL mode.
            final ArrayList<Path> paths2 = filteredByHash;
            boolean showPrices = !this.routeMode && this.mode == SearchMode.NORMAL;
            boolean showHeader = this.mode == SearchMode.NORMAL;
            model.buildItems(params, paths2, showPrices, showHeader);

            // Camera failures, such as bounds requested before layout, are logged instead of
            // thrown.
            try {
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds.build(), DimensionUtils.dpToPx(getContext(), 40.0F)));
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

            if (this.loadingView.getVisibility() == 0) {
                ViewAnimations.fadeAnimator(this.loadingView, 1.0F, 0.0F, true).setDuration(200L).start();
            }
        }
    }

    /**
     * initApiService switches on these ordinals, so reordering or inserting constants changes
     * padding, date headers and titles.
     */
    public enum SearchMode {
        NORMAL,
        SELECT_RETURN,
        RESELECT,
        SELECT_FORWARD_RESERVATION,
        SELECT_RETURN_RESERVATION,
        SELECT_NETWORK_RESERVATION,
        SELECT_DOGS_SUPPLEMENT,
        SELECT_BIKES_SUPPLEMENT
    }

}
