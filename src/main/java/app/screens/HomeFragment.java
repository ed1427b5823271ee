package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsBean;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.utils.LocationProvider;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.NavigatorBean;
import com.google.android.gms.maps.SupportMapFragment;

import cz.cendis.oneticket.R;

import handlers.SearchHandler;
import handlers.StationHandler;
import handlers.TicketHandler;
import helpers.ActivityHelper;
import helpers.TimetableHelperBean;
import managers.CodelistRepositoryBean;
import managers.CodelistStorageBean;
import managers.EventBusBean;
import managers.HistoryManagerBean;
import managers.UserManagerBean;
import network.ApiCaller;
import views.HomePlaceholder;

import java.util.HashMap;

/**
 * Home screen. Several superclass operations are overridden only to run the superclass call later,
 * from a Runnable handed to me.b_2.a.
 */
public final class HomeFragment extends BaseHomeFragment implements oe.a_2, oe.b_2
{
    public final ee.g_2 lifecycleHook;
    public View contentView;

    public HomeFragment()
    {
        // Created once per fragment; F installs it in ee.g_2.b while the dependencies are being
        // set up.
        this.lifecycleHook = new ee.g_2(1);
        new HashMap();
    }

    @Override
    public final void refreshWidgets(final boolean b) {
        me.b_2.a(new Runnable() {
            @Override
            public final void run() {
                HomeFragment.super.refreshWidgets(b);
            }
        }, 400L);
    }

    @Override
    public final void F(final Bundle bundle) {
        final ee.g_2 notifier = this.lifecycleHook;
        // ee.g_2.b is static. The previous value is kept so it can be put back once this
        // fragment's setup is done.
        final ee.g_2 previousNotifier = ee.g_2.b;
        ee.g_2.b = notifier;
        this.activityHelper = new ActivityHelper(this.o());
        ee.g_2.c(this);
        // Arguments are optional. Without them, or without a key, screenMode and ticketId keep
        // their defaults.
        final Bundle s = this.s;
        if (s != null) {
            if (s.containsKey("screenMode")) {
                this.screenMode = (BaseHomeFragment.ScreenMode)s.getSerializable("screenMode");
            }
            if (s.containsKey("ticketId")) {
                this.ticketId = s.getString("ticketId");
            }
        }
        this.userManager = UserManagerBean.getInstance(this.o());
        this.apiCaller = new ApiCaller(this.o(), this);
        this.timetableHelper = TimetableHelperBean.getInstance(this.o());
        this.eventBus = EventBusBean.getInstance(this.o());
        this.navigator = NavigatorBean.getInstance(this.o());
        this.analytics = AnalyticsBean.getInstance(this.o());
        this.codelistRepository = CodelistRepositoryBean.getInstance(this.o());
        this.codelistStorage = CodelistStorageBean.getInstance(this.o());
        this.ticketHandler = new TicketHandler(this.o(), this);
        this.searchHandler = new SearchHandler(this.o(), this);
        this.stationHandler = new StationHandler(this.o(), this, 0);
        this.locationProvider = new LocationProvider(this.o(), this);
        this.historyManager = HistoryManagerBean.getInstance(this.o());
        // bundle is null on first creation, so whenTime and lastPlaceholderPosition are restored
        // only after a recreation.
        if (bundle != null) {
            this.whenTime = bundle.getLong("whenTime");
            // The key "lastPlaceolderPosition" must be spelled the same here and in P, or the
            // value is lost on recreation.
            this.lastPlaceholderPosition = bundle.getFloat("lastPlaceolderPosition");
        }
        super.F(bundle);
        ee.g_2.b = previousNotifier;
    }

    @Override
    public final View G(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.contentView = null;
        this.contentView = layoutInflater.inflate(R.layout.frg_home, viewGroup, false);
        return this.contentView;
    }

    @Override
    public final void I() {
        this.P = true;
        this.contentView = null;
        this.backButton = null;
        this.fromPlace = null;
        this.homeBack = null;
        this.settingsButton = null;
        this.inputBackground = null;
        this.toPlace = null;
        this.contentList = null;
        this.carousel = null;
        this.swap1 = null;
        this.swap2 = null;
        this.widgetsContainer = null;
        this.foreground = null;
        this.showTimeSheetButton = null;
        this.ticketsButton = null;
        this.touchTrap = null;
    }

    @Override
    public final void P(final Bundle bundle) {
        bundle.putLong("whenTime", this.whenTime);
        bundle.putFloat("lastPlaceolderPosition", this.lastPlaceholderPosition);
    }

    @Override
    public final void S(final View view, final Bundle bundle) {
        super.S(view, bundle);
        this.lifecycleHook.b(this);
    }

    @Override
    public final void refreshContent() {
        me.b_2.a(new Runnable() {
            @Override
            public final void run() {
                HomeFragment.super.refreshContent();
            }
        }, 200L);
    }

    @Override
    public final void d(final oe.a_2 hasViews) {
        this.backButton = hasViews.e(R.id.back_btn);
        this.fromPlace = (HomePlaceholder)hasViews.e(R.id.frg_home_from_place);
        this.homeBack = hasViews.e(R.id.frg_home_back);
        this.settingsButton = hasViews.e(R.id.frg_home_settings);
        this.inputBackground = hasViews.e(R.id.frg_home_input_bck);
        this.toPlace = (HomePlaceholder)hasViews.e(R.id.frg_home_to_place);
        this.contentList = (RecyclerView)hasViews.e(R.id.frg_home_content_list);
        this.carousel = (RecyclerView)hasViews.e(R.id.frg_home_carousel);
        this.swap1 = hasViews.e(R.id.frg_home_swap1);
        this.swap2 = hasViews.e(R.id.frg_home_swap2);
        this.widgetsContainer = (RecyclerView)hasViews.e(R.id.frg_home_widgets_container);
        this.foreground = hasViews.e(R.id.frg_home_foreground);
        this.showTimeSheetButton = (TextView)hasViews.e(R.id.frg_home_show_time_sheet_btn);
        this.ticketsButton = hasViews.e(R.id.frg_home_tickets);
        this.touchTrap = hasViews.e(R.id.frg_home_touch_trap);
        final View backButton = this.backButton;
        if (backButton != null) {
            backButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    HomeFragment.this.goBack();
                }
            });
        }
        final View homeBack = this.homeBack;
        if (homeBack != null) {
            homeBack.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    HomeFragment.this.goBack();
                }
            });
        }
        // Swaps the from and to stations. Example: from=A, to=B, activeField=1 gives from=B, to=A,
        // activeField=2.
        final View swap2 = this.swap2;
        if (swap2 != null) {
            swap2.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    // current is the station in the active field, taken before the swap. It is
                    // null in searchState 1 or when that field is empty.
                    Station current;
                    if (HomeFragment.this.searchState == 1) {
                        current = null;
                    }
                    else {
                        current = ((HomeFragment.this.activeField == 1) ? HomeFragment.this.fromStation : HomeFragment.this.toStation);
                    }
                    final Station previousFrom = HomeFragment.this.fromStation;
                    HomeFragment.this.fromStation = HomeFragment.this.toStation;
                    HomeFragment.this.toStation = previousFrom;
                    HomeFragment.this.toPlace.setStation(previousFrom);
                    HomeFragment.this.fromPlace.setStation(HomeFragment.this.fromStation);
                    HomeFragment.this.activeField = ((HomeFragment.this.activeField == 1) ? 2 : 1);
                    // In searchState 1 the swap always leaves the from field active and moves to
                    // state 2.
                    if (HomeFragment.this.searchState == 1) {
                        HomeFragment.this.activeField = 1;
                        HomeFragment.this.setSearchState(2, true, false);
                    }
                    // When the active field had no station, its placeholder is activated for
                    // input, except in searchState 3.
                    if (current == null && HomeFragment.this.searchState != 3) {
                        HomePlaceholder homePlaceholder;
                        if (HomeFragment.this.activeField == 1) {
                            homePlaceholder = HomeFragment.this.fromPlace;
                        }
                        else {
                            homePlaceholder = HomeFragment.this.toPlace;
                        }
                        homePlaceholder.activate();
                    }
                }
            });
        }
        final View showTimeSheetButton = this.showTimeSheetButton;
        if (showTimeSheetButton != null) {
            showTimeSheetButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    HomeFragment.this.showTimeSheet(true);
                }
            });
        }
        final View settingsButton = this.settingsButton;
        if (settingsButton != null) {
            settingsButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    final Navigator navigator = HomeFragment.this.navigator;
                    final Bundle bundle = new Bundle();
                    final SettingsFragment settingsFragment = new SettingsFragment();
                    settingsFragment.a0(bundle);
                    final Navigator.Options options = new Navigator.Options();
                    // Settings goes onto the back stack. The ticket list below is opened without
                    // it.
                    options.addToBackStack = true;
                    navigator.open(settingsFragment, options);
                }
            });
        }
        final View ticketsButton = this.ticketsButton;
        if (ticketsButton != null) {
            ticketsButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    final Navigator navigator = HomeFragment.this.navigator;
                    final Bundle bundle = new Bundle();
                    final TicketListFragment ticketListFragment = new TicketListFragment();
                    ticketListFragment.a0(bundle);
                    final Navigator.Options options = new Navigator.Options();
                    options.addToBackStack = false;
                    navigator.open(ticketListFragment, options);
                }
            });
        }
        this.mapFragment = (SupportMapFragment)this.p().B(R.id.frg_home_map);
        // Runs only after every view is bound and every listener is set.
        this.afterViews();
    }

    @Override
    public final <T extends View> T e(final int n) {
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

    @Override
    public final void checkCodelists() {
        me.b_2.a(new Runnable() {
            @Override
            public final void run() {
                HomeFragment.super.checkCodelists();
            }
        }, 1000L);
    }

    @Override
    public final void updateLocation() {
        me.b_2.a(new Runnable() {
            @Override
            public final void run() {
                HomeFragment.super.updateLocation();
            }
        }, 600L);
    }

    @Override
    public final void search(final SearchParams searchParams) {
        me.b_2.a(new Runnable() {
            @Override
            public final void run() {
                HomeFragment.super.search(searchParams);
            }
        }, 300L);
    }
}
