/*
 * Builds the home screen in a fixed order of calls. onCreate installs this fragment's notifier,
 * registers the fragment with it, reads the arguments and saved state, and creates the
 * collaborators. onCreateView inflates frg_home into contentView. onViewCreated then fires the
 * notifier, so onViewChanged looks up the views through internalFindViewById and wires the click
 * handlers. onDestroyView drops the view references. onSaveInstanceState keeps departureMillis and
 * sheetTopY so that onCreate can restore them after a recreation.
 */
package app.screens;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peltatec.btln_framework.views.TextView;
import app.ticket.ui.StationInputView;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import com.google.android.gms.maps.SupportMapFragment;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;
import app.data.RateCache;
import app.data.RetrofitFactory;
import app.listing.ActiveTicketsPresenter;
import app.listing.HomeActivityPresenter;
import app.listing.TicketListPresenter;
import app.network.RequestManagerImpl;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;

import java.util.HashMap;

/**
 * Home screen: binds the frg_home views and the collaborators of HomeFragment2, which holds the
 * home logic.
 */
public final class HomeFragment extends HomeFragment2 implements HasViews, OnViewChangedListener
{
    /**
     * onCreate registers this fragment as its only listener. notifyViewChanged in onViewCreated
     * therefore reaches this fragment's onViewChanged.
     */
    public final OnViewChangedNotifier lifecycleHook;
    /**
     * Root of the inflated layout. It is null before onCreateView and after onDestroyView, and
     * while it is null every view lookup returns null.
     */
    public View contentView;

    public HomeFragment()
    {
        // Created once per fragment; onCreate installs it as the current notifier while the
        // dependencies are being set up.
        this.lifecycleHook = new OnViewChangedNotifier();
        new HashMap();
    }


    @Override
    public final void onCreate(final Bundle bundle) {
        final OnViewChangedNotifier notifier = this.lifecycleHook;
        // The current notifier is static. The previous value is kept so it can be put back once
        // this fragment's setup is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        this.ticketsAdapter = new ActiveTicketsPresenter(this.getActivity(), this);
        // Registration goes to the notifier installed above. It must happen between the two
        // replaceNotifier calls, or the fragment would listen to some other notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are optional. Without them, or without a key, mode and ticketId keep their
        // defaults.
        final Bundle s = this.getArguments();
        if (s != null) {
            if (s.containsKey("screenMode")) {
                // The stored value must be a HomeFragment2.SearchMode, or the cast fails.
                this.mode = (HomeFragment2.SearchMode)s.getSerializable("screenMode");
            }
            if (s.containsKey("ticketId")) {
                this.ticketId = s.getString("ticketId");
            }
        }
        this.dataStore = TicketStoreHolder.getInstance(this.getActivity());
        this.dialogHelper = new RequestManagerImpl(this.getActivity(), this);
        this.sessionManager = RetrofitFactory.getInstance(this.getActivity());
        this.eventBus = AppBus.getInstance(this.getActivity());
        this.settings = AppNavigator.getNavigator(this.getActivity());
        this.purchaseManager = SharedTracking.getInstance(this.getActivity());
        this.codelistStore = AppTranslationLoader.getInstance(this.getActivity());
        this.fareCache = AppCodeListCache.getInstance(this.getActivity());
        this.nearestAdapter = new HomeActivityPresenter(this.getActivity(), this);
        this.historyAdapter = new TicketListPresenter(this.getActivity(), this, 0);
        this.userUtils = new PaymentHelperImpl(this.getActivity(), this);
        this.dataStore2 = RateCache.getInstance(this.getActivity());
        this.prefs = new AppPreferences(this.getActivity());
        // bundle is null on first creation, so departureMillis and sheetTopY are restored only
        // after a recreation.
        if (bundle != null) {
            this.departureMillis = bundle.getLong("whenTime");
            // The key "lastPlaceolderPosition" must be spelled the same here and in
            // onSaveInstanceState, or the value is lost on recreation.
            this.sheetTopY = bundle.getFloat("lastPlaceolderPosition");
        }
        // Runs only after the collaborators and the restored values are assigned, so they are
        // already set when HomeFragment2.onCreate runs.
        super.onCreate(bundle);
        // Putting the previous notifier back keeps later registrations from attaching to this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.contentView = null;
        // attachToRoot is false, so the view is not added to viewGroup here. The returned view is
        // attached by the framework.
        this.contentView = layoutInflater.inflate(R.layout.frg_home, viewGroup, false);
        return this.contentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With contentView cleared, internalFindViewById returns null until onCreateView inflates
        // a new layout.
        this.contentView = null;
        this.rootView = null;
        this.fromField = null;
        this.routePanel = null;
        this.toField = null;
        this.searchResultsList = null;
        this.ticketsList = null;
        this.historyList = null;
        this.sheetView = null;
        this.homeButton = null;
        this.ticketsButton = null;
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        // These keys are the ones onCreate reads back when the bundle is non-null.
        bundle.putLong("whenTime", this.departureMillis);
        bundle.putFloat("lastPlaceolderPosition", this.sheetTopY);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This comes after super.onViewCreated and after contentView is set, so the lookups in
        // onViewChanged find the inflated views.
        this.lifecycleHook.notifyViewChanged(this);
    }


    @Override
    public final void onViewChanged(final HasViews hasViews) {
        // Any id missing from the layout yields null. That is why each click listener below is
        // attached only when its view was found.
        this.rootView = hasViews.internalFindViewById(R.id.back_btn);
        this.fromField = (StationInputView)hasViews.internalFindViewById(R.id.frg_home_from_place);
        final View homeBack = hasViews.internalFindViewById(R.id.frg_home_back);
        final View settingsButton = hasViews.internalFindViewById(R.id.frg_home_settings);
        this.routePanel = hasViews.internalFindViewById(R.id.frg_home_input_bck);
        this.toField = (StationInputView)hasViews.internalFindViewById(R.id.frg_home_to_place);
        this.searchResultsList = (RecyclerView)hasViews.internalFindViewById(R.id.frg_home_content_list);
        this.ticketsList = (RecyclerView)hasViews.internalFindViewById(R.id.frg_home_carousel);
        this.historyList = (RecyclerView)hasViews.internalFindViewById(R.id.frg_home_widgets_container);
        this.sheetView = hasViews.internalFindViewById(R.id.frg_home_foreground);
        this.homeButton = (TextView)hasViews.internalFindViewById(R.id.frg_home_show_time_sheet_btn);
        this.ticketsButton = hasViews.internalFindViewById(R.id.frg_home_tickets);
        this.homeHeader = hasViews.internalFindViewById(R.id.frg_home_header);
        this.searchHeader = hasViews.internalFindViewById(R.id.frg_home_search_header);
        this.timePanel = hasViews.internalFindViewById(R.id.frg_home_time_panel);
        this.logoView = hasViews.internalFindViewById(R.id.frg_home_logo);
        this.mapPlaceholder = hasViews.internalFindViewById(R.id.frg_home_map_placeholder);
        final View backButton = this.rootView;
        if (backButton != null) {
            // The back button and frg_home_back both lead to goBack.
            backButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    HomeFragment.this.goBack();
                }
            });
        }
        if (homeBack != null) {
            homeBack.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    HomeFragment.this.goBack();
                }
            });
        }
        // Swaps the from and to stations. Example: from=A, to=B, editingField=1 gives from=B,
        // to=A, editingField=2.
        final View swap2 = hasViews.internalFindViewById(R.id.frg_home_swap2);
        if (swap2 != null) {
            swap2.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    // current is the station in the edited field, taken before the swap. It is
                    // null on the home page or when that field is empty.
                    Station current;
                    if (HomeFragment.this.screenMode == HOMEPAGE_FIELD) {
                        current = null;
                    }
                    else {
                        // Outside the home page, a field value other than RECYCLER_VIEW_FROM
                        // counts as the to field.
                        current = ((HomeFragment.this.editingField == RECYCLER_VIEW_FROM) ? HomeFragment.this.fromStation : HomeFragment.this.toStation);
                    }
                    final Station previousFrom = HomeFragment.this.fromStation;
                    HomeFragment.this.fromStation = HomeFragment.this.toStation;
                    HomeFragment.this.toStation = previousFrom;
                    // The fields are set from the already swapped values. toField gets the old
                    // from station and fromField gets the old to station.
                    HomeFragment.this.toField.setStation(previousFrom);
                    HomeFragment.this.fromField.setStation(HomeFragment.this.fromStation);
                    // Any field value other than RECYCLER_VIEW_FROM, not only RECYCLER_VIEW_TO,
                    // becomes RECYCLER_VIEW_FROM.
                    HomeFragment.this.editingField = ((HomeFragment.this.editingField == RECYCLER_VIEW_FROM) ? RECYCLER_VIEW_TO : RECYCLER_VIEW_FROM);
                    // On the home page the swap always leaves the from field edited and moves to
                    // the search results.
                    if (HomeFragment.this.screenMode == HOMEPAGE_FIELD) {
                        HomeFragment.this.editingField = RECYCLER_VIEW_FROM;
                        HomeFragment.this.switchMode(SEARCH_RESULTS_FIELD, true, false);
                    }
                    // When the edited field had no station, it takes the input focus, except in
                    // the list view.
                    if (current == null && HomeFragment.this.screenMode != LIST_VIEW_FIELD) {
                        StationInputView field;
                        if (HomeFragment.this.editingField == RECYCLER_VIEW_FROM) {
                            field = HomeFragment.this.fromField;
                        }
                        else {
                            field = HomeFragment.this.toField;
                        }
                        field.requestInputFocus();
                    }
                }
            });
        }
        final View showTimeSheetButton = this.homeButton;
        if (showTimeSheetButton != null) {
            showTimeSheetButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    // In map mode the button reads Use and takes the station picked on the map.
                    if (HomeFragment.this.screenMode == LIST_VIEW_FIELD) {
                        HomeFragment.this.useMapStation();
                        return;
                    }
                    // Outside map mode the button refreshes the search with true.
                    HomeFragment.this.updateSearch(true);
                }
            });
        }
        if (settingsButton != null) {
            settingsButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    final Navigator navigator = HomeFragment.this.settings;
                    // The settings screen is opened with an empty argument bundle, so it sees no
                    // screenMode or other keys.
                    final Bundle bundle = new Bundle();
                    // The generated SettingsFragment_ subclass is the one created. It is held as a
                    // SettingsFragment.
                    final SettingsFragment settingsFragment = new SettingsFragment_();
                    settingsFragment.setArguments(bundle);
                    final Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    // Settings slides in from the bottom. The ticket list below slides in from
                    // the side.
                    options.fromBottom = true;
                    navigator.pushFragment(settingsFragment, options);
                }
            });
        }
        final View ticketsButton = this.ticketsButton;
        if (ticketsButton != null) {
            ticketsButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    final Navigator navigator = HomeFragment.this.settings;
                    final Bundle bundle = new Bundle();
                    // Like settings, the ticket list starts with an empty bundle and is pushed
                    // through the same navigator.
                    final TicketsFragment_ ticketListFragment = new TicketsFragment_();
                    ticketListFragment.setArguments(bundle);
                    final Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    options.fromBottom = false;
                    navigator.pushFragment(ticketListFragment, options);
                }
            });
        }
        // The map fragment is looked up in the child fragment manager by its layout id. It is null
        // if the layout holds no fragment with that id.
        this.mapFragment = (SupportMapFragment)this.getChildFragmentManager().findFragmentById(R.id.frg_home_map);
        // Called last, so every view field and mapFragment are already bound when initApiService
        // runs.
        this.initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(final int n) {
        // The result is cast unchecked to T. A view of another type fails only at the caller's
        // cast.
        final View contentView = this.contentView;
        View viewById;
        if (contentView == null) {
            viewById = null;
        }
        else {
            viewById = contentView.findViewById(n);
        }
        return (T)viewById;
    }



}
