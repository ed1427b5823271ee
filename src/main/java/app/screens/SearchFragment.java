/*
 * Wires the search results screen onto ExtendedSearchFragment: onCreate reads optional arguments
 * and creates the screen's helpers, onCreateView inflates the layout, and onViewCreated notifies
 * the view notifier, which calls onViewChanged to bind views, attach click handlers and finally
 * call initApiService. The route paths survive recreation through the saved instance state. Every
 * bound view reference is cleared in onDestroyView, and lookups return null while no view exists,
 * so handlers are attached only to views that were found.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.models.FavoriteSearch;
import com.peltatec.oneticket.utils.AppNavigator;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.HashMap;

import app.data.AppBus;
import app.data.RateCache;
import app.data.RetrofitFactory;
import app.listing.SearchResultsViewModel;
import app.map.NavigationListener;
import app.network.RequestManagerImpl;
import app.storage.TicketStore;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.events.HistoryUpdateEvent;
import cz.cendis.oneticket.R;

@SuppressLint("NonConstantResourceId")
public final class SearchFragment extends ExtendedSearchFragment implements OnViewChangedListener,
    HasViews {

  public View rootView;
  public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  public SearchFragment() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is made current while onCreate runs so the listener registration
    // below lands on it; the previous notifier is restored at the end.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    routeColor = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.btln_otTextLight);

    // Each argument is optional; a missing key leaves the inherited field value in place.
    final var arguments = getArguments();
    if (arguments != null) {
      if (arguments.containsKey("selectMode")) {
        mode = (SearchMode) arguments.getSerializable("selectMode");
      }
      if (arguments.containsKey("forwardPathHash")) {
        pathHashFilter = arguments.getInt("forwardPathHash");
      }
      if (arguments.containsKey("ticketId")) {
        query = arguments.getString("ticketId");
      }
      if (arguments.containsKey("searchParams")) {
        searchParams = arguments.getParcelable("searchParams");
      }
      if (arguments.containsKey("isRouteMode")) {
        routeMode = arguments.getBoolean("isRouteMode");
      }
    }

    sessionManager = RetrofitFactory.getInstance(getActivity());
    dialogHelper = new RequestManagerImpl(getActivity(), this);
    dataStore = TicketStoreHolder.getInstance(getActivity());
    eventBus = AppBus.getInstance(getActivity());
    settings = AppNavigator.getNavigator(getActivity());
    purchaseManager = SharedTracking.getInstance(getActivity());
    adapter = new SearchResultsViewModel(getActivity(), this);
    polylineFactory = new NavigationListener(getActivity(), this);
    networkPassRepository = RateCache.getInstance(getActivity());

    // paths is restored before super.onCreate so the superclass already sees the saved routes.
    if (savedInstanceState != null) {
      paths = savedInstanceState.getParcelableArrayList("paths");
    }

    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    rootView = null;
    // Inflated without attaching; the framework adds the returned view to the container.
    rootView = inflater.inflate(R.layout.frg_search, container, false);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these references releases the destroyed view hierarchy and makes the null checks in
    // onViewChanged apply afresh to the next view.
    rootView = null;
    super.rootView = null;
    binding = null;
    resultsList = null;
    favoriteIcon = null;
    loadingView = null;
    mapPanel = null;
    errorView = null;
    titleView = null;
    mapSpacer = null;
    fastHeader = null;
    tutorialView = null;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putParcelableArrayList("paths", paths);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void performBackToTop() {
    // The superclass scroll-to-top runs on the UI thread after a 200 ms delay.
    UiThreadExecutor.runTask("", () -> super.performBackToTop(), 200L);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Before inflation or after onDestroyView this returns null, so every binding below then stays
    // null.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // The inherited rootView field receives the back button view, which is why its click handler
    // calls goBack.
    super.rootView = finder.internalFindViewById(R.id.back_btn);
    binding = finder.internalFindViewById(R.id.frg_search_params);
    resultsList = finder.internalFindViewById(R.id.frg_search_recycler_view);
    favoriteIcon = finder.internalFindViewById(R.id.frg_search_favorite_btn);
    loadingView = finder.internalFindViewById(R.id.frg_search_map_overlay);
    mapPanel = finder.internalFindViewById(R.id.frg_search_map_container);
    errorView = finder.internalFindViewById(R.id.frg_search_error);
    titleView = finder.internalFindViewById(R.id.frg_search_title);
    mapSpacer = finder.internalFindViewById(R.id.frg_search_title_container);
    fastHeader = finder.internalFindViewById(R.id.frg_search_params_container);
    tutorialView = finder.internalFindViewById(R.id.frg_search_tutorial_layer);

    if (super.rootView != null) {
      super.rootView.setOnClickListener((v) -> goBack());
    }

    if (favoriteIcon != null) {
      favoriteIcon.setOnClickListener((v) -> {
        // Toggling: an existing favorite is deleted; otherwise any stale copy is deleted and a new
        // FavoriteSearch is written in a transaction, with a HistoryUpdateEvent posted after
        // commit.
        if (dataStore.hasFavoriteSearch(searchParams)) {
          dataStore.deleteFavoriteSearch(searchParams);
        } else {
          final TicketStore store = dataStore;
          final SearchParams params = searchParams;
          store.deleteFavoriteSearch(params);
          final FavoriteSearch search = new FavoriteSearch(params);
          store.beginTransaction();
          store.realm.copyToRealm(search);
          store.commitTransaction();
          store.serviceLocator.post(new HistoryUpdateEvent());
        }

        // The star icon is chosen from the store's state after the change, not from the branch
        // that was taken.
        favoriteIcon.setImageResource(dataStore.hasFavoriteSearch(searchParams) ? R.drawable.ico_24_rating_star_on_w : R.drawable.ico_24_rating_star_off_w);
      });
    }

    if (tutorialView != null) {
      tutorialView.setOnClickListener(view -> {
        final var settings = dataStore.getSettings();
        // The settings object is changed inside a store transaction before the overlay is hidden,
        // so the step 3 tutorial stays recorded as seen.
        dataStore.beginTransaction();
        settings.setTutorialStep3Seen(true);
        dataStore.commitTransaction();
        tutorialView.setVisibility(View.GONE);
      });
    }

    mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg_search_map);
    // initApiService runs last, after every view and the map fragment have been looked up.
    initApiService();
  }
}
