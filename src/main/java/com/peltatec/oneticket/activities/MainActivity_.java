package com.peltatec.oneticket.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.g0_2;

import app.main.MainActivity;
import app.storage.TicketStoreHolder;
import app.ui.SwitchAdapter;
import app.ui.ThemeUtils;

import com.peltatec.oneticket.models.EmbededModule;
import com.peltatec.oneticket.models.Settings;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.AppPathRepository;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import cz.cendis.oneticket.R;

import injection.ViewInjector;

import io.realm.RealmQuery;
import io.realm.a0_2;
import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.f0_2;
import io.realm.h0_2;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Util;

import app.screens.HomeFragment;
import app.screens.TutorialFragment;

import app.data.AppBus;

import tasks.TaskRunner;

import logging.ErrorLogger;

import viewbinding.ViewFinder;
import viewbinding.ViewLifecycle;

import java.util.HashMap;

public final class MainActivity_ extends MainActivity implements ViewFinder, ViewLifecycle {
    public final ViewInjector viewNotifier;

    public MainActivity_() {
        viewNotifier = new ViewInjector(1);
        new HashMap();
    }

    /**
     * The call is delayed 500 ms. It then goes through callSuperCheckLocationPermission, which
     * reaches MainActivity's version. Calling checkLocationPermission() here would re-enter this
     * override and reschedule forever.
     */
    @Override public final void checkLocationPermission() {
        TaskRunner.runDelayed(new Runnable() {
            @Override
            public final void run() {
                MainActivity_.callSuperCheckLocationPermission(MainActivity_.this);
            }
        }, 500L);
    }

    @Override public final void bindViews(ViewFinder finder) {
        finder.findView(R.id.activity_main_root);
        titleView = finder.findView(R.id.activity_main_devel_info);
        final Settings settings = locationClient.getOrCreateSettings();
        // The bundled stations are imported only when the Station table is empty. Otherwise the
        // number of active stations is just logged.
        if (locationClient.realm.S(Station.class).g().size() != 0) {
            RealmQuery query;
            (query = locationClient.realm.S(Station.class)).d("isActive", Boolean.TRUE);
            ErrorLogger.logFormatted(3, "MainActivity", "station size:%d", query.g().size());
        }
        else {
            // First start: copy the stations bundled as an asset realm.
            final h0_2.a_2 config = new h0_2.a_2();
            if (Util.c("stations.realm"))
                throw new IllegalArgumentException("A non-empty asset file path must be provided");
            if (config.f == 2)
                throw new RealmException("Realm can not use in-memory configuration if asset file is present.");
            config.c = "stations.realm";
            config.e = new SwitchAdapter(1);
            // The module set is cleared, so the asset store is opened with EmbededModule alone.
            config.g.clear();
            // This throws unless EmbededModule carries @RealmModule.
            if (!EmbededModule.class.isAnnotationPresent(RealmModule.class))
                throw new IllegalArgumentException(EmbededModule.class.getCanonicalName() + " is not a RealmModule. Add @RealmModule to the class definition.");
            config.g.add(new EmbededModule());
            config.b(6L);
            final h0_2 stationsConfig = config.a();
            final a0_2 import1 = f0_2.d(stationsConfig.c, true).b(stationsConfig, a0_2.class, OsSharedRealm.a_2.p);
            ErrorLogger.logMessage(3, "MainActivity", "Import stations " + import1.S(Station.class).b());
            locationClient.saveStations(import1.S(Station.class).g());
            // import1 is closed only after saveStations has been given its query results.
            import1.close();
        }
        // Home is added only when the navigator's manager lists no fragments, so it is never
        // stacked twice.
        if (navigator.fragmentManager.c_3.g().size() == 0) {
            final g0_2 fragmentManager = B();
            final androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            final Bundle arguments = new Bundle();
            final HomeFragment homeFragment = new HomeFragment();
            homeFragment.a0(arguments);
            transaction.e(R.id.activity_main_frg_container, homeFragment,
                    "screentype".concat(HomeFragment.class.getSimpleName()), 1);
            transaction.d(false);
            // The navigator stack is reset to exactly one entry, home, to match the fragment just
            // added.
            navigator.stack.clear();
            navigator.stack.add(new Navigator.StackEntry(homeFragment, false));
            navigator.fragmentManager = homeFragment.E;
            ErrorLogger.log("Base", "onPushedToStack " + homeFragment);
            homeFragment.onPushedToStack();
        }
        // The tutorial is pushed unanimated and outside the stack, which leaves home as the base
        // entry underneath it.
        if (settings.isFirstRun() && !ThemeUtils.shouldSkipTutorial(this)) {
            final Bundle arguments = new Bundle();
            final TutorialFragment tutorialFragment = new TutorialFragment();
            tutorialFragment.a0(arguments);
            final Navigator.PushOptions options = new Navigator.PushOptions();
            options.animated = false;
            options.addToStack = false;
            navigator.pushFragment(tutorialFragment, options);
        }
        titleView.setVisibility(View.GONE);
    }

    @Override public final <T extends View> T findView(final int id) {
        return findViewById(id);
    }

    /**
     * Dependencies and restored state are assigned before super.onCreate, so MainActivity's
     * onCreate already sees them.
     */
    @Override public final void onCreate(final Bundle savedInstanceState) {
        final ViewInjector current = ViewInjector.current;
        // This activity's injector is current only while injecting. The previous one is restored
        // before setContentView.
        ViewInjector.current = this.viewNotifier;
        ViewInjector.inject(this);
        eventBus = AppBus.getInstance(this);
        navigator = AppNavigator.getNavigator(this);
        locationClient = TicketStoreHolder.getInstance(this);
        routeCache = AppPathRepository.getPathRepository(this);
        ticketFlow = new PaymentHelperImpl(this, null);
        if (savedInstanceState != null) {
            // These keys must match onSaveInstanceState exactly, including the "Sneakbar"
            // spelling. A mismatch silently drops the saved values.
            showLocationSnackbar = savedInstanceState.getBoolean("showLocationSneakbar");
            authRequestCode = savedInstanceState.getInt("lastAuthRequestId");
        }
        super.onCreate(savedInstanceState);
        ViewInjector.current = current;
        this.setContentView(R.layout.activity_main);
    }

    @Override public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showLocationSneakbar", showLocationSnackbar);
        outState.putInt("lastAuthRequestId", authRequestCode);
    }

    /**
     * Every setContentView overload re-runs injectViews, so fields are bound again whenever the
     * content is replaced.
     */
    @Override public final void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        this.viewNotifier.injectViews(this);
    }

    @Override public final void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.injectViews(this);
    }

    @Override public void setContentView(final View view) {
        super.setContentView(view);
        this.viewNotifier.injectViews(this);
    }

    public static void callSuperCheckLocationPermission(final MainActivity_ activity) {
        activity.superCheckLocationPermission();
    }

    private void superCheckLocationPermission() {
        super.checkLocationPermission();
    }
}
