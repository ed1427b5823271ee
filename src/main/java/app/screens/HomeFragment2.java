/*
 * Drives the home screen: a map with station clusters and route markers, a departure and a
 * destination StationInputView, a list of nearby or matching stations, travel history and an
 * active tickets row. The screen is in one of three modes held in screenMode: home, search
 * results, and the map-pick mode that pickOnMap enters. switchMode moves between them and animates
 * any change to or from home. Picks arrive through StationSelectedEvent or useMapStation and fill
 * fromStation or toStation according to editingField. Once both are set, updateSearch opens a
 * SearchFragment or a TimeSelectorSheet depending on mode. The two field listeners and
 * SearchDebouncer read and write the public fields directly, and any mode other than
 * SearchMode.DEFAULT skips the startup loading and the home layout.
 */
package app.screens;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.icu.util.TimeZone;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.NewTokenParams;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.models.Settings;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.StationClusterItem;
import com.peltatec.oneticket.models.StationHistory;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.utils.ModelsUtils;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import com.peltatec.oneticket.utils.StationClusterRenderer;
import com.peltatec.oneticket.views.bottom_sheets.NotifiSelectorSheet_;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.LatLng;

import cz.cendis.oneticket.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.AnimationFocusRule;
import app.ui.MainHandler;
import app.ui.MapMarkers;
import app.ui.SilentCallback;
import app.ui.StringUtils;
import app.ui.ThemeUtils;
import app.ui.TranslateYUpdateListener;
import app.ui.ViewAnimations;
import util.DimensionUtils;
import logging.ErrorLogger;
import app.main.MainActivity;
import app.listing.ActiveTicketsPresenter;
import app.listing.HomeActivityPresenter;
import app.listing.TicketListPresenter;
import app.network.DelegatingListener;
import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;
import app.data.RateCache;
import app.storage.AppPreferences;
import app.ticket.ui.StationInputView;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.sheets.TimeSelectorSheet;
import app.sheets.TimeSelectorView;
import app.tracking.TrackingEvents;
import widgets.ActionClickListener;
import widgets.NavClickListener;
import widgets.MultiCallback;
import app.events.DiscountRemovedEvent;
import app.events.HistoryUpdateEvent;
import app.events.LocationEvent;
import app.events.NotifiSelectorEvent;
import app.events.PlacesSelectedEvent;
import app.events.PositionEvent;
import app.events.RedrawEvent;
import app.events.ScrollEvent;
import app.events.SearchRequestEvent;
import app.events.StationSelectedEvent;

public class HomeFragment2 extends BaseTicketFragment implements OnMapReadyCallback {

    /**
     * Also serves as the unset value of departureMillis in updateSearch and as the first index in
     * SearchDebouncer.
     */
    public static final int ZERO_INDEX = 0;

    // screen modes
    static final int HOMEPAGE_FIELD = 1;
    static final int SEARCH_RESULTS_FIELD = 2;
    /**
     * Map-pick mode: pickOnMap enters it, useMapStation leaves it, and while it is set the home
     * button reads Use.
     */
    static final int LIST_VIEW_FIELD = 3;

    // station field being edited
    static final int RECYCLER_VIEW_FROM = 1;
    static final int RECYCLER_VIEW_TO = 2;

    public View homeHeader;
    public View searchHeader;
    public View routePanel;
    public View timePanel;
    public View sheetView;
    public View logoView;
    public View mapPlaceholder;
    public StationInputView fromField;
    public StationInputView toField;
    public TextView homeButton;
    public View ticketsButton;
    public RecyclerView ticketsList;
    public RecyclerView searchResultsList;
    public RecyclerView historyList;

    /**
     * Anything but DEFAULT makes hasActiveMode true. That changes startup, back handling,
     * animation length, sheet position and where a complete route leads.
     */
    public SearchMode mode = SearchMode.DEFAULT;

    public HomeActivityPresenter nearestAdapter;
    public TicketListPresenter historyAdapter;
    public ActiveTicketsPresenter ticketsAdapter;

    public PaymentHelperImpl userUtils;
    public AppPreferences prefs;
    public AppTranslationLoader codelistStore;
    public AppCodeListCache fareCache;
    public RateCache dataStore2;

    /**
     * Only switchMode assigns this, and it does so before building any animation, so code running
     * during a transition already sees the new mode.
     */
    public int screenMode = HOMEPAGE_FIELD;
    /**
     * Decides which field a pick fills. It starts at the destination, so a pick made before either
     * field is touched sets toStation.
     */
    public int editingField = RECYCLER_VIEW_TO;

    public GoogleMap googleMap;
    /**
     * 0 means now: updateSearch replaces 0 with the current time and keeps it, and resetSearch
     * sets it back to 0.
     */
    public long departureMillis = ZERO_INDEX;
    public SupportMapFragment mapFragment;
    public ClusterManager<StationClusterItem> clusterManager;

    /**
     * Shared by both field listeners; each sets editingField before posting its query.
     */
    public final SearchDebouncer searchDebouncer = new SearchDebouncer(this);
    public String ticketId;
    public Station fromStation;
    public Station toStation;
    /**
     * Kept so that createMarker can move an existing marker instead of adding a second one.
     */
    public Marker fromMarker;
    public Marker toMarker;
    /**
     * Set to 650000 in afterViews, onBackToTop and onRedraw, and replaced by
     * onPlaceholderChangePosition once the placeholder reports a position.
     */
    public float sheetTopY = -1;
    /**
     * One-shot flag: onNewPosition clears it when it centres the camera and re-picks the start
     * station. onResume, onMapReady and the home branch of switchMode set it again.
     */
    public boolean recenterOnLoad = true;

    /**
     * Calls with the current mode do nothing, not even the final updateSearch. A change that does
     * not touch home only stores the mode. For example, search results to map mode sets screenMode
     * and returns, with no transitions and no nearby reload. Home to search results runs the whole
     * SEARCH_RESULTS_FIELD branch, plays the set and then calls updateSearch(false).
     */
    public final void switchMode(
        int newMode,
        boolean animated,
        boolean initial
    ) {
        if (newMode == screenMode) {
            return;
        }
        // Leaving map mode puts the fields back to the selected stations; Use selects its pick first.
        if (screenMode == LIST_VIEW_FIELD) {
            fromField.setStation(fromStation);
            toField.setStation(toStation);
        }
        // only changes to or from the home mode are animated
        if ((newMode == HOMEPAGE_FIELD) || (screenMode == HOMEPAGE_FIELD)) {
            screenMode = newMode;
        } else {
            screenMode = newMode;
            // This early return also skips the final updateSearch, so switches between search
            // results and map mode leave the markers and the home button to the callers.
            return;
        }

        List<Animator> list = new ArrayList<>();
        switch (newMode) {
            case SEARCH_RESULTS_FIELD: {
                ticketsList.setVisibility(View.GONE);
                list.add(ViewAnimations.fadeAnimator(homeHeader, 0, 1, false));
                list.add(ViewAnimations.fadeAnimator(searchHeader, 1, 0, true));
                list.add(ViewAnimations.fadeAnimator(historyList, 1, 0, true));
                // Slides the sheet from wherever it is to 50 dp. The home branch below has no
                // sheet animator of its own.
                final ValueAnimator sheetAnimator = ValueAnimator.ofFloat(sheetView.getY(), DimensionUtils.dpToPx(getContext(), 50));
                sheetAnimator.addUpdateListener(new TranslateYUpdateListener(sheetView));
                list.add(sheetAnimator);
                list.add(ViewAnimations.resizeAnimator(logoView, 64, 128));
                list.add(ViewAnimations.fadeAnimator(searchResultsList, 0, 1, false));
                list.add(ViewAnimations.crossfadeAnimator(routePanel, timePanel, false));
                // The second argument is true only for the field being edited, and only on an
                // initial switch. The last argument is the night-mode check (getNightMode
                // returning 2) for the departure field and is always true for the destination.
                list.addAll(
                    fromField.createTransitions(
                        true,
                        initial && editingField == RECYCLER_VIEW_FROM,
                        ThemeUtils.getNightMode(getContext()) == 2
                    )
                );
                list.addAll(
                    toField.createTransitions(
                        true,
                        initial && editingField == RECYCLER_VIEW_TO,
                        true
                    )
                );

                // Refills the results list with the stations near the current location before the
                // list fades in.
                loadNearbyStations();

                // Both fields get focus, not only the one being edited.
                fromField.setFocused(true);
                toField.setFocused(true);
                break;
            }
            // Only reachable from home, because other changes return before the switch. Unlike
            // search mode, it leaves the results list's opacity alone and passes the edited-field
            // check to createTransitions without the initial flag.
            case LIST_VIEW_FIELD: {
                ticketsList.setVisibility(View.GONE);
                list.add(ViewAnimations.fadeAnimator(homeHeader, 0, 1, false));
                list.add(ViewAnimations.fadeAnimator(searchHeader, 1, 0, true));
                list.add(ViewAnimations.fadeAnimator(historyList, 1, 0, true));
                final ValueAnimator sheetAnimator = ValueAnimator.ofFloat(sheetView.getY(), DimensionUtils.dpToPx(getContext(), 50));
                sheetAnimator.addUpdateListener(new TranslateYUpdateListener(sheetView));
                list.add(sheetAnimator);
                list.add(ViewAnimations.resizeAnimator(logoView, 64, 128));
                list.add(ViewAnimations.crossfadeAnimator(routePanel, timePanel, false));
                list.addAll(
                    fromField.createTransitions(
                        true,
                        editingField == RECYCLER_VIEW_FROM,
                        ThemeUtils.getNightMode(getContext()) == 2
                    )
                );
                list.addAll(
                    toField.createTransitions(
                        true,
                        editingField == RECYCLER_VIEW_TO,
                        true
                    )
                );

                loadNearbyStations();

                fromField.setMapModeUnfocused(editingField == RECYCLER_VIEW_FROM);
                toField.setMapModeUnfocused(editingField == RECYCLER_VIEW_TO);
                break;
            }
            case HOMEPAGE_FIELD:
                ticketsList.setVisibility(View.VISIBLE);
                eventBus.post(new ScrollEvent());

                // The departure is re-picked only when none is set, so a chosen departure survives
                // the trip home.
                if (fromStation == null) {
                    loadStartStation();
                }

                fromField.setFocused(false);
                toField.setFocused(false);
                ErrorLogger.logMessage(3, "Home", "setHome " + sheetTopY);
                list.add(ViewAnimations.fadeAnimator(homeHeader, 1, 0, true));
                list.add(ViewAnimations.fadeAnimator(searchHeader, 0, 1, false));
                list.add(ViewAnimations.fadeAnimator(historyList, 0, 1, false));
                list.add(ViewAnimations.resizeAnimator(logoView, 128, 64));
                list.add(ViewAnimations.fadeAnimator(searchResultsList, 1, 0, true));
                list.add(ViewAnimations.crossfadeAnimator(timePanel, routePanel, false));
                list.addAll(
                    fromField.createTransitions(
                        false,
                        false,
                        false
                    )
                );
                list.addAll(
                    toField.createTransitions(
                        false,
                        false,
                        true
                    )
                );

                // Re-arms recenterOnLoad so the next position update centres the map again. When
                // the map is ready, the camera also jumps to the known location now.
                if (getLocation() != null) {
                    recenterOnLoad = true;
                    if (googleMap != null) {
                        Location location = getLocation();
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                }
                break;
        }
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new OvershootInterpolator(1));
        // In an active mode every child animation runs with duration 0, so the views jump to their
        // end state. Otherwise the duration is 700 ms when animated and 0 when not.
        set.setDuration((hasActiveMode()) ? 0 : (animated) ? 700 : 0);
        set.playTogether(list);
        // Receives the set's lifecycle callbacks, along with the target mode and the initial flag.
        set.addListener(new ModeAnimatorListener(this, newMode, initial));
        set.start();

        // false means no search is started here; only the home button and the markers are
        // refreshed.
        updateSearch(false);
    }

    /**
     * The fade runs only when the visibility must change. The label is set on every show call, so
     * a switch between search and map mode relabels a button that is already visible. For example,
     * show=true while VISIBLE only changes the text, and show=false while GONE does nothing.
     */
    public void updateHomeButton(boolean show) {
        if (homeButton != null) {
            if (show) {
                homeButton.setText((screenMode == LIST_VIEW_FIELD) ? R.string.home_button_use : R.string.home_button_set_time);
            }
            final int visibility = homeButton.getVisibility();
            if ((visibility == View.GONE && !show) || (visibility == View.VISIBLE && show)) {
                return;
            }
            final Animator animator = ViewAnimations.fadeAnimator(homeButton, show ? 0 : 1, !show ? 0 : 1, true);
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Searches a 10000 radius, in the unit findNearbyStations uses. With no location an empty list
     * is passed, still with the title, true and the location state.
     */
    public final void loadNearbyStations() {
        final Location location = getLocation();
        final MapMarkers.LocationState state = MapMarkers.getLocationState(getActivity());
        final ArrayList<Station> stations = location != null
            ? dataStore.findNearbyStations(location.getLatitude(), location.getLongitude(), 10000L)
            : new ArrayList<>();

        nearestAdapter.setStations(this, editingField, getString(R.string.home_nearest_stations_title), stations, true, state);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. The store button goes through
     * StoreLinkClickListener, and close ends the whole process with System.exit(0).
     */
    public final void showInvalidVersionDialog() {
        new AlertDialog.Builder(getContext())
            .setMessage(R.string.error_invalid_app_version)
            .setPositiveButton(R.string.error_invalid_app_version_button_android, new StoreLinkClickListener(this, 0))
            .setCancelable(false)
            .setNegativeButton(
                R.string.gen_close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }
            )
            .show();
    }

    /**
     * Each resume re-arms recentering, reloads valid and canceled tickets, refreshes the user
     * profile in the background and dismisses any open bottom sheet.
     */
    @Override
    public final void onResume() {
        super.onResume();
        recenterOnLoad = true;
        if (getContext() != null) {
            final MapMarkers.LocationState state = MapMarkers.getLocationState(getActivity());
            // Casts the host activity, so this fragment must live in MainActivity whenever the
            // permission check runs.
            if (state.hasFinePermission && state.locationEnabled) {
                ((MainActivity) getActivity()).checkLocationPermission();
            }
        }
        userUtils.loadTickets("valid", null, null);
        userUtils.loadTickets("canceled", null, null);

        // refresh the signed-in user's profile
        User user = userUtils.storage.getUser();
        // The success callback is given the user read just before the call; errors and completion
        // go to SilentCallback instances.
        retrofit2.Call myUserCall = userUtils.api.getMyUser();
        DelegatingListener callbacks = new DelegatingListener<>();
        callbacks.errorListener = new SilentCallback(2);
        callbacks.successListener = new MultiCallback(4, userUtils, user);
        callbacks.finishListener = new SilentCallback(6);
        userUtils.executor.enqueue(myUserCall, callbacks);
        dismissBottomSheet();
    }

    /**
     * Sets up the map once it exists: a style by night mode, the location dot only with both
     * location permissions, the camera on the device or ModelsUtils.PLZEN_GEO, and station
     * clusters whose item clicks lead to pickOnMap.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // Stored before the context check, so googleMap is set even when the fragment is detached
        // and the rest of the setup is skipped.
        this.googleMap = googleMap;
        if (getContext() == null) {
            return;
        }
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                getContext(),
                ThemeUtils.getNightMode(getContext()) == 1 ? R.raw.map_style_dark : R.raw.map_style
            )
        );
        // 0 is PackageManager.PERMISSION_GRANTED; both fine and coarse location must be granted
        // before the location layer is enabled.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == 0
                && ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setIndoorEnabled(false);
        final int paddingPx = DimensionUtils.dpToPx(getContext(), 25);
        googleMap.setPadding(0, paddingPx, 0, paddingPx);

        // The camera is centred here and again after the cluster setup, by the same rule: device
        // location, else the default point.
        if (getLocation() == null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(ModelsUtils.PLZEN_GEO));
        } else {
            Location location = getLocation();
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }

        clusterManager = new ClusterManager<>(getContext(), googleMap);
        // The cluster manager takes marker clicks and camera-idle events, re-clusters on idle and
        // routes clicks to the listeners set below.
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnCameraIdleListener(clusterManager);

        final ArrayList<StationClusterItem> clusterItems = dataStore.getStationClusterItems();
        clusterManager.addItems(clusterItems);

        // swap in the station renderer, detaching the previous one first
        final DefaultClusterRenderer<StationClusterItem> renderer = new StationClusterRenderer(getContext(), googleMap, clusterManager);
        clusterManager.setRenderer(renderer);

        final DataUpdateCallback clusterClickListener = new DataUpdateCallback(0, this, googleMap);
        clusterManager.setOnClusterClickListener(clusterClickListener);
        // The tapped item is looked up by its API id. pickOnMap returns true, which marks the
        // click as handled.
        clusterManager.setOnClusterItemClickListener(item -> pickOnMap(dataStore.findStationByApiId(item.getId())));

        Location location = getLocation();
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(location == null ? ModelsUtils.PLZEN_GEO : new LatLng(location.getLatitude(), location.getLongitude())));
        // Re-armed so the first position update after the map is ready re-centres it and re-picks
        // the start station.
        recenterOnLoad = true;
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.home;
    }

    @Override
    public final void updateAccessibility() {
        super.updateAccessibility();
        ViewCompat.setAccessibilityDelegate(homeHeader, new AnimationFocusRule());
        ViewCompat.setAccessibilityDelegate(ticketsButton, new AnimationFocusRule());

        // With 0 valid tickets the plain label is used; with 1 or more the counted label gets the
        // number, for example 3.
        int numberTickets = dataStore.getValidTickets().size();
        if (numberTickets < 1) {
            ticketsButton.setContentDescription(getString(R.string.accessibility_home_tickets));
        } else {
            ticketsButton.setContentDescription(StringUtils.getFormattedString(getContext(), R.string.accessibility_home_tickets_count, numberTickets));
        }
    }

    /**
     * Main screen setup: remote config, map or placeholder, lists and adapters, the two station
     * fields and the sheet position. Outside an active mode it also loads codelists, requests an
     * auth token and fetches Google Pay info. An active mode instead starts straight in search
     * results with the tickets row hidden.
     */
    @Override
    public final void initApiService() {
        super.initApiService();
        updateAccessibility();
        if (getActivity() != null) {
            // fetch the remote config, cached for an hour
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
            FirebaseRemoteConfigSettings settings = settingsBuilder.build();
            remoteConfig.setConfigSettingsAsync(settings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(getActivity(), new DataUpdateCallback(1, this, remoteConfig));
        }
        ThemeUtils.hideKeyboard(getActivity());
        // When the map is disabled, getMapAsync is never called and googleMap stays null.
        // updateSearch, onNewPosition and the home branch of switchMode then skip their map steps
        // through their null checks.
        boolean mapDisabled = ThemeUtils.isMapDisabled(getContext());
        if (mapDisabled) {
            mapPlaceholder.setVisibility(View.VISIBLE);
            mapPlaceholder.setOnClickListener(new EmptyClickListener());
        } else {
            mapPlaceholder.setVisibility(View.GONE);
            mapPlaceholder.setOnClickListener(null);
        }
        // Starts hidden; updateHomeButton fades it in once both stations are set.
        homeButton.setVisibility(View.GONE);

        if (!ThemeUtils.isMapDisabled(getContext())) {
            mapFragment.getMapAsync(this);
        } else {
            View view = mapFragment.getView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        searchResultsList.setAdapter(nearestAdapter);

        searchResultsList.post(new HomeDelayedAction(this, 2));

        boolean hasActiveMode = hasActiveMode();
        if (!hasActiveMode) {

            // For each type, the bundled raw asset is loaded before the cached copy, and both
            // stores follow that order.
            codelistStore.loadFromAsset(R.raw.codelist72, ApiService.BikeTypes.class);
            codelistStore.loadFromAsset(R.raw.codelist73, ApiService.BikeCompartments.class);
            codelistStore.loadFromAsset(R.raw.codelist74, ApiService.BikeCompartmentGroups.class);
            codelistStore.loadFromAsset(R.raw.fares, ApiService.FareType.class);

            codelistStore.loadFromCache(ApiService.BikeTypes.class);
            codelistStore.loadFromCache(ApiService.BikeCompartments.class);
            codelistStore.loadFromCache(ApiService.BikeCompartmentGroups.class);
            codelistStore.loadFromCache(ApiService.FareType.class);

            fareCache.loadFromAsset(R.raw.fares, ApiService.FareType.class);
            fareCache.loadFromAsset(R.raw.codelist73, ApiService.BikeCompartments.class);
            fareCache.loadFromCache(ApiService.FareType.class);
            fareCache.loadFromCache(ApiService.BikeCompartments.class);

            // Stored credentials are parsed from prefs, or from "{}" when nothing is stored.
            Credentials credentials = Credentials.importFrom(getContext(), prefs.getCredentials().getOr("{}"));
            // The instance id is created once and then kept; the anonymous token request below
            // sends it.
            if (prefs.getInstanceId().getOr(null) == null) {
                prefs.getInstanceId().put(UUID.randomUUID().toString());
            }

            User user = dataStore.getUser();
            // Non-anonymous credentials with no stored user are replaced by new Credentials and
            // saved before the token request is built from them.
            if (!credentials.isAnonymousToken() && user == null) {
                credentials = new Credentials();
                prefs.getCredentials().put(credentials.export(getContext()));
            }

            // The flag and the request type are decided separately. Anonymous credentials with a
            // valid refresh token refresh by token and are still flagged anonymous. Non-anonymous
            // ones with an invalid refresh token request an anonymous token and are flagged too.
            // Only non-anonymous credentials with a valid refresh token are unflagged.
            final boolean tokenRequestedAsAnonymous = credentials.isAnonymousToken() || !credentials.isRefreshTokenValid();
            retrofit2.Call tokenCall = (credentials.isRefreshTokenValid()) ?
                apiService.getToken(NewTokenParams.byRefreshToken(credentials.getRefreshToken())) :
                apiService.getToken(NewTokenParams.anonymous((String) prefs.getInstanceId().get()));
            // LoginCallback3 receives the flag and handles the token response.
            dialogHelper.enqueue(tokenCall, new LoginCallback3(this, tokenRequestedAsAnonymous));

            retrofit2.Call googleCall = apiService.getGooglePayInfo();
            dialogHelper.enqueue(googleCall, new GooglePayInfoCallback(this));
        }

        // The field is bound with the current fromStation, which may be null; loadStartStation
        // below then fills it from location or history.
        fromField.bindStation(R.drawable.ico_24_route_start_input, fromStation, RECYCLER_VIEW_FROM, false);
        fromField.source = this;
        fromField.autoFocus = false;
        // Each field gets its own listener, and those listeners write editingField, which routes
        // later picks and searches.
        fromField.listener = new FromStationListener(this);
        fromField.setOnClickListener(new NavClickListener(this, 3));
        loadStartStation();

        searchResultsList.setLayoutManager(new LinearLayoutManager(getContext()));
        toField.bindStation(R.drawable.ico_24_route_end, toStation, RECYCLER_VIEW_TO, true);
        toField.source = this;
        toField.listener = new ToStationListener(this);
        toField.setOnClickListener(new ActionClickListener(this, 4));

        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setAdapter(historyAdapter);
        historyAdapter.buildTicketItems(this);

        // Same reset value as in onBackToTop and onRedraw. Keep the three in step.
        sheetTopY = 650000;
        updateSheetPosition();

        // An active mode skips home entirely: an initial switch to search results, and no pilot
        // sheet or timezone warning.
        if (hasActiveMode) {
            ticketsButton.setVisibility(View.GONE);
            switchMode(SEARCH_RESULTS_FIELD, true, true);
        } else {
            showPilotBottomSheet();
            showTimezoneWarning();
        }
        ticketsList.setVisibility(hasActiveMode ? View.GONE : View.VISIBLE);
        if (!hasActiveMode) {
            ticketsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            ticketsList.setAdapter(ticketsAdapter);
            ticketsAdapter.buildActiveTickets();
        }
    }

    /**
     * Returns whether the press was handled. An active mode pops the back stack; home returns
     * false so the host handles it; search or map mode clears the destination and goes home.
     */
    @Override
    public final boolean onBackPressed() {
        if (hasActiveMode()) {
            return settings.popBackStack(false);
        }
        if (screenMode == HOMEPAGE_FIELD) {
            return false;
        }
        clearDestination();
        switchMode(HOMEPAGE_FIELD, true, true);
        return true;
    }

    /**
     * Runs when this screen is back on top: fields unhidden, destination cleared, history scrolled
     * to the start, and the sheet put back at 650000 until a position event replaces it.
     */
    @Override
    public final void onBackToTop() {
        super.onBackToTop();
        ErrorLogger.logMessage(3, "Home", "onBackToStackTop");
        fromField.hidden = false;
        toField.hidden = false;
        eventBus.post(new ScrollEvent());
        clearDestination();
        historyList.scrollToPosition(0);
        sheetTopY = 650000;
        updateSheetPosition();
        eventBus.post(new ScrollEvent());
        showPilotBottomSheet();
    }

    /**
     * A reselected tab acts as back in an active mode; otherwise it clears the destination and
     * returns home, animated.
     */
    @Override
    public final void onReselected() {
        ThemeUtils.hideKeyboard(this);
        if (hasActiveMode()) {
            onBackPressed();
        } else {
            clearDestination();
            switchMode(HOMEPAGE_FIELD, true, true);
        }
    }

    /**
     * Both fields are flagged hidden. Outside an active mode the screen returns home with initial
     * false, and HomeDelayedAction 5 is posted to run 500 ms later.
     */
    @Override
    public final void onHidden() {
        super.onHidden();
        fromField.hidden = true;
        toField.hidden = true;
        if (!hasActiveMode()) {
            MainHandler.handler.postDelayed(new HomeDelayedAction(this, 5), 500);
            switchMode(HOMEPAGE_FIELD, true, false);
        }
    }

    /**
     * Only the instance whose active-mode state matches event.selectMode reacts. It refills both
     * stations and the departure time, then jumps to search results without animation. If it is
     * already there, switchMode does nothing, so no updateSearch runs.
     */
    @Subscribe
    public void onGoBackToHomeWithEdit(SearchRequestEvent event) {
        if (hasActiveMode() != event.selectMode) {
            return;
        }
        final SearchParams params = event.params;
        this.fromStation = params.getFrom();
        this.fromField.setStation(this.fromStation);
        this.toStation = params.getTo();
        this.toField.applyStation(this.toStation);
        this.departureMillis = params.getWhen();
        switchMode(SEARCH_RESULTS_FIELD, false, true);
    }

    @Subscribe
    public void onHistoryChanged(HistoryUpdateEvent event) {
        historyAdapter.buildTicketItems(this);
    }

    @Override
    public final void onNewPosition(LocationEvent event) {
        super.onNewPosition(event);
        // Re-centring and re-picking the start station need a ready map, a location and a pending
        // recenterOnLoad. The nearby list is refreshed outside home mode either way.
        if (googleMap != null && event.location != null && recenterOnLoad) {
            // Cleared before the move, so only the first position after re-arming moves the
            // camera. loadStartStation then replaces fromStation with a station near the new
            // location, even if one was already set.
            recenterOnLoad = false;
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLng(
                    new LatLng(
                        event.location.getLatitude(),
                        event.location.getLongitude()
                    )
                )
            );
            loadStartStation();
        }
        if (screenMode != HOMEPAGE_FIELD) {
            loadNearbyStations();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaceholderChangePosition(PositionEvent event) {
        ErrorLogger.logMessage(3, "Home", "onPlaceholderChangePosition " + event.position);
        final float top = event.position;
        // A reported position of exactly 0 is ignored and sheetTopY keeps its value.
        if (top == 0) {
            return;
        }

        final int[] placeholderPosition = new int[2];
        searchResultsList.getLocationInWindow(placeholderPosition);
        // The sheet top is the position plus searchHeader's measured height, for example 400 + 120
        // = 520. It is applied now only in home mode; other modes keep it for later
        // updateSheetPosition calls.
        sheetTopY = top + searchHeader.getMeasuredHeight();

        if (screenMode == HOMEPAGE_FIELD) {
            updateSheetPosition();
        }
    }

    /**
     * Only events aimed at this instance count. Both stations come from the event,
     * updateSearch(true) opens the next step at once, and HomeDelayedAction 4 follows after 500
     * ms.
     */
    @Subscribe
    public void onPlacesSelected(PlacesSelectedEvent event) {
        if (event.target != this) {
            return;
        }
        final SearchParams params = event.params;
        fromStation = params.getFrom();
        toStation = params.getTo();
        MainHandler.handler.postDelayed(new HomeDelayedAction(this, 4), 500);
        updateSearch(true);
    }

    /**
     * The same reset as onBackToTop, without unhiding the fields or the pilot sheet step.
     */
    @Subscribe
    public void onRedraw(RedrawEvent event) {
        eventBus.post(new ScrollEvent());
        clearDestination();
        historyList.scrollToPosition(0);
        sheetTopY = 650000;
        updateSheetPosition();
        eventBus.post(new ScrollEvent());
    }

    @Subscribe
    public void onShowNotificationSelector(NotifiSelectorEvent event) {
        final Context context = getContext();
        final NotifiSelectorSheet_ sheet = new NotifiSelectorSheet_(context);
        sheet.onFinishInflate();
        showBottomSheet(sheet);
    }

    @Subscribe
    public void onStationSelected(StationSelectedEvent event) {
        // Events for other targets are ignored. editingField is not changed here, so the same
        // field stays the target until a listener switches it.
        if (event.target == this) {
            switch (editingField) {
                case RECYCLER_VIEW_FROM:
                    fromStation = event.station;
                    fromField.setStation(fromStation);
                    break;
                case RECYCLER_VIEW_TO:
                    toStation = event.station;
                    toField.setStation(toStation);
                    break;
            }
            // With both stations set, this opens the next screen or the time sheet, and the focus
            // step below is skipped. For example, picking the destination while the departure is
            // null focuses the departure input instead.
            updateSearch(true);
            // move on to the other field while the route is incomplete
            if (!(fromStation != null && toStation != null)) {
                switch (editingField) {
                    case RECYCLER_VIEW_FROM:
                        toField.focusInput();
                        break;
                    case RECYCLER_VIEW_TO:
                        fromField.focusInput();
                        break;
                }
            }
        }
    }

    /**
     * A station tapped on the map: home enters map mode, the field being edited shows the station
     * and the floating button offers to use it.
     */
    public final boolean pickOnMap(Station station) {
        // From home this runs the map branch of switchMode. From search results it only sets
        // screenMode. The field shows the station, but fromStation and toStation stay unchanged.
        switchMode(LIST_VIEW_FIELD, true, false);
        (editingField == RECYCLER_VIEW_FROM ? fromField : toField).setStation(station);
        // Called after switchMode, so screenMode is already map mode and the button gets the Use
        // label. It is shown even when the route is incomplete.
        updateHomeButton(true);
        return true;
    }

    /** The Use button: home leaves map mode and the station picked for the field being edited is selected. */
    public final void useMapStation() {
        // The pick is read from the field before switchMode, because leaving map mode resets both
        // fields to fromStation and toStation.
        final StationInputView field = editingField == RECYCLER_VIEW_FROM ? fromField : toField;
        final Station picked = field.station;
        field.setMapModeUnfocused(false);
        switchMode(SEARCH_RESULTS_FIELD, true, false);
        // onStationSelected then stores the pick in fromStation or toStation, writes it back into
        // the field and may start the search.
        onStationSelected(new StationSelectedEvent(this, picked));
    }

    /**
     * Ticket changes refresh accessibility, history and, outside an active mode, the active
     * tickets row.
     */
    @Subscribe
    public void onTicketsChanged(DiscountRemovedEvent event) {
        updateAccessibility();
        historyAdapter.buildTicketItems(this);
        eventBus.post(new ScrollEvent());
        if (!hasActiveMode()) {
            ticketsAdapter.buildActiveTickets();
        }
    }

    /**
     * Records the current time as the last pilot sheet time, inside a dataStore transaction, only
     * when it is not the first run and canPilotBottomSheet allows it.
     */
    public final void showPilotBottomSheet() {
        final Settings settings = dataStore.getSettings();
        if (!settings.isFirstRun() && settings.canPilotBottomSheet()) {
            dataStore.beginTransaction();
            settings.setLastPilotBottomsheetTime(new Date());
            dataStore.commitTransaction();
        }
    }

    /**
     * android.icu TimeZone needs API 24, hence the version check. The sheet appears when the
     * device zone's rules differ from Europe/Prague; a zone with another id but the same rules
     * does not trigger it. Both callbacks only dismiss the sheet.
     */
    public void showTimezoneWarning() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final TimeZone zone = TimeZone.getTimeZone("Europe/Prague");
            final TimeZone defaultZone = TimeZone.getDefault();
            if (!defaultZone.hasSameRules(zone)) {
                final InfoSheetView sheet = InfoSheet.create(getContext());
                showBottomSheet(sheet);
                sheet.showWithDoneButton(
                    R.string.info_message_different_timezone_title,
                    R.drawable.ico_24_warning,
                    R.string.info_message_different_timezone_hint,
                    ZERO_INDEX,
                    R.string.gen_understand,
                    "tag",
                    new InfoSheetView.InfoSheetCallback() {
                        @Override
                        public void onCancel() {
                            dismissBottomSheet();
                        }

                        @Override
                        public void onDone() {
                            dismissBottomSheet();
                        }
                    }
                );
            }
        }
    }

    /**
     * Outside an active mode it returns home without animation. The departure time then goes back
     * to 0 and the destination is cleared, while the departure station is kept.
     */
    public void resetSearch() {
        if (!hasActiveMode()) {
            switchMode(HOMEPAGE_FIELD, false, true);
        }
        departureMillis = 0;
        clearDestination();
    }

    /**
     * DEFAULT is the plain home screen; each other value makes hasActiveMode true.
     */
    public enum SearchMode {
        DEFAULT,
        SELECT_ROUTE,
        SELECT_NETWORK_RESERVATION,
        DOGS_SUPPLEMENT,
        BIKES_SUPPLEMENT
    }

    /**
     * Only the destination is cleared. updateSearch(false) then removes its marker and hides the
     * home button, since the route is no longer complete.
     */
    public final void clearDestination() {
        toStation = null;
        toField.setStation(null);
        updateSearch(false);
    }

    public final boolean hasActiveMode() {
        return mode != SearchMode.DEFAULT;
    }

    /**
     * Clears fromStation first, so it ends null when nothing is found. With a location it takes
     * the first station from the smallest radius that returns any. Without one it uses the station
     * of the StationHistory entry with the highest counter, else the Station with the highest
     * searchPriority.
     */
    public final void loadStartStation() {

        fromStation = null;
        Location location = getLocation();
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            ArrayList<Station> stations = new ArrayList<>();
            // widen the search radius until a station turns up
            long radius = 1000L;
            while (stations.size() == 0) {
                stations = dataStore.findNearbyStations(latitude, longitude, radius);
                // Radii searched are 1000, 2000, 4000 and so on up to 8192000. The next value,
                // 16384000, reaches the 10000000 limit, so at most 14 searches run.
                radius *= 2L;
                if (radius >= 10000000L) {
                    break;
                }
            }
            // Whichever station findNearbyStations lists first wins.
            fromStation = stations.size() > 0 ? stations.get(0) : null;
        } else {
            Realm realm = dataStore.realm;
            RealmQuery historyQuery = realm.where(StationHistory.class);
            // findFirst gives null when there is no history. If the history's station id matches
            // no Station, fromStation ends null.
            historyQuery.sort("counter", Sort.DESCENDING);
            historyQuery.limit(1L);
            StationHistory lastUsedStation = (StationHistory) historyQuery.findFirst();
            if (lastUsedStation == null) {
                // With no history at all, any Station qualifies, ordered only by searchPriority.
                RealmQuery stationQuery = realm.where(Station.class);
                stationQuery.sort("searchPriority", Sort.DESCENDING);
                fromStation = (Station) stationQuery.findFirst();
            } else {
                RealmQuery stationQuery = realm.where(Station.class);
                stationQuery.equalTo("apiId", lastUsedStation.getStationId());
                fromStation = (Station) stationQuery.findFirst();
            }
        }
        updateSearch(false);

        if (fromField != null) {
            fromField.setStation(fromStation);
        }
    }

    /**
     * In an active mode sheetTopY is ignored and the sheet sits at a fixed 55 dp; otherwise it
     * goes to sheetTopY.
     */
    public final void updateSheetPosition() {
        ErrorLogger.debug("Home", "notifyForegroundPosition " + sheetTopY + " " + mode);
        sheetView.clearAnimation();
        if (hasActiveMode()) {
            sheetView.setY(DimensionUtils.dpToPx(getContext(), 55));
        } else {
            sheetView.setY(sheetTopY);
        }
    }

    /**
     * Refreshes the home button and both markers. Then, only when whenSelected is true and both
     * stations are set, it moves on: SELECT_ROUTE pushes a route-mode SearchFragment for now, and
     * every other mode opens the time selector sheet.
     */
    public final void updateSearch(boolean whenSelected) {
        final boolean hasRoute = fromStation != null && toStation != null;
        updateHomeButton(hasRoute);

        if (googleMap != null) {
            // Markers exist only with a ready map; createMarker moves, adds or removes each one to
            // match its station.
            fromMarker = createMarker(fromStation, fromMarker);
            toMarker = createMarker(toStation, toMarker);
        }

        if (hasRoute && whenSelected) {
            switch (mode) {
                case SELECT_ROUTE: {
                    // SELECT_ROUTE ignores departureMillis and uses the current time, with full
                    // route off.
                    final Calendar nowDate = Calendar.getInstance();
                    final SearchParams params = new SearchParams()
                        .setFrom(fromStation)
                        .setTo(toStation)
                        .setFullRoute(false)
                        .setWhen(nowDate.getTimeInMillis());
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("isRouteMode", true);
                    bundle.putParcelable("searchParams", params);
                    final SearchFragment fragment = new SearchFragment();
                    fragment.setArguments(bundle);
                    final Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    options.fromBottom = false;
                    settings.pushFragment(fragment, options);
                    ThemeUtils.hideKeyboard(getActivity());
                    break;
                }
                case DEFAULT:
                case SELECT_NETWORK_RESERVATION:
                case DOGS_SUPPLEMENT:
                case BIKES_SUPPLEMENT:
                    final Calendar nowDateTeb = Calendar.getInstance();
                    // A departure time of 0 becomes now and is stored, so later searches keep that
                    // time until resetSearch sets it back to 0.
                    if (departureMillis == ZERO_INDEX) {
                        departureMillis = nowDateTeb.getTimeInMillis();
                    }

                    final SearchParams paramsTeb = new SearchParams()
                        .setFrom(fromStation)
                        .setTo(toStation)
                        .setWhen(departureMillis);
                    ThemeUtils.hideKeyboard(getActivity());

                    showSearchResults(paramsTeb);
                    break;
            }
        }
    }

    /**
     * Returns the marker to keep: the old one moved, a new one added at the station, or null after
     * removing the old one. Adding a new marker needs googleMap.
     */
    public final Marker createMarker(Station station, Marker marker) {
        if (station != null) {
            if (marker != null) {
                marker.setPosition(station.getLatLng());
                return marker;
            }
            final MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_train_on));
            // Bottom-centre anchor puts the pin's tip on the station; z-index 10 draws it above
            // markers with a lower z-index.
            options.anchor(0.5f, 1.0f);
            options.zIndex(10);
            options.position(station.getLatLng());
            return googleMap.addMarker(options);
        } else {
            if (marker != null) {
                marker.remove();
            }
            return null;
        }
    }

    /**
     * Opens the time selector sheet. With a ticketId, the sheet is set up with the current
     * stations, the current time and the ticket's validity bounds instead of params. onSearch
     * resets this screen, closes the sheet and pushes a SearchFragment whose arguments depend on
     * mode; onCancel closes it and clears the destination.
     */
    public void showSearchResults(SearchParams params) {
        final Context context = getContext();
        final TimeSelectorSheet sheet = new TimeSelectorSheet(context);
        sheet.onFinishInflate();
        showBottomSheet(sheet);
        if (ticketId != null) {
            // The ticket is used without a null check, so ticketId must name a stored ticket.
            Ticket ticket = dataStore.findTicketById(ticketId);
            sheet.configure(
                new SearchParams().setFrom(fromStation).setTo(toStation).setWhen(System.currentTimeMillis()),
                ticket.getValidFrom(),
                ticket.getValidTo()
            );
        } else {
            sheet.configure(params, null, null);
        }
        sheet.listener = new TimeSelectorView.TimeSelectorListener() {
            @Override
            public void onSearch(SearchParams params) {
                // resetSearch runs before navigating, so this screen is home with no destination
                // and departure time 0. params already holds the chosen values.
                resetSearch();

                dismissBottomSheet();
                // mode is read when the user searches, not when the sheet opened.
                if (mode == SearchMode.DEFAULT) {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("searchParams", params);
                    final SearchFragment fragment = new SearchFragment();
                    fragment.setArguments(bundle);
                    final Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    options.fromBottom = false;
                    settings.pushFragment(fragment, options);
                } else {
                    SearchResultsFragment.SearchMode searchMode = null;

                    // SELECT_ROUTE and SELECT_NETWORK_RESERVATION both map to
                    // SELECT_NETWORK_RESERVATION, and only that value sets isRouteMode.
                    switch (mode) {
                        case SELECT_NETWORK_RESERVATION:
                        case SELECT_ROUTE:
                            searchMode = SearchResultsFragment.SearchMode.SELECT_NETWORK_RESERVATION;
                            break;
                        case BIKES_SUPPLEMENT:
                            searchMode = SearchResultsFragment.SearchMode.SELECT_BIKES_SUPPLEMENT;
                            break;

                        case DOGS_SUPPLEMENT:
                            searchMode = SearchResultsFragment.SearchMode.SELECT_DOGS_SUPPLEMENT;
                            break;
                    }
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("isRouteMode", searchMode == SearchResultsFragment.SearchMode.SELECT_NETWORK_RESERVATION);
                    bundle.putParcelable("searchParams", params);
                    // ticketId is passed even when null.
                    bundle.putString("ticketId", ticketId);
                    bundle.putSerializable("selectMode", searchMode);
                    final SearchFragment fragment = new SearchFragment();
                    fragment.setArguments(bundle);
                    final Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    options.fromBottom = false;
                    settings.pushFragment(fragment, options);
                }
            }

            @Override
            public void onCancel() {
                dismissBottomSheet();
                clearDestination();
            }
        };
    }
}
