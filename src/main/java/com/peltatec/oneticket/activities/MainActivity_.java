/*
 * Subclass of MainActivity that injects its collaborators, binds views and, once the layout is
 * set, seeds the station store and shows the first screens. onCreate makes this activity's
 * OnViewChangedNotifier current and registers itself before calling super.onCreate, then puts back
 * the previous notifier. Each setContentView override then fires notifyViewChanged, which lands in
 * onViewChanged. Two fields restored from the saved Bundle in onCreate are written back under the
 * same keys in onSaveInstanceState. checkLocationPermission is delayed through UiThreadExecutor
 * and reaches MainActivity's version through a static helper.
 */
package com.peltatec.oneticket.activities;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;

import app.screens.HomeFragment;
import app.screens.TutorialFragment;

import app.data.AppBus;


import logging.ErrorLogger;

import java.util.HashMap;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds this activity's view-bound listeners. onCreate makes it current while registering, and
     * every setContentView override fires it.
     */
    public final OnViewChangedNotifier viewNotifier;

    public MainActivity_() {
        viewNotifier = new OnViewChangedNotifier();
        new HashMap();
    }

    @Override public final void checkLocationPermission() {
        // The superclass check runs on the UI thread 500 ms later, queued under an empty id.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                // An anonymous Runnable cannot call super.checkLocationPermission on the outer
                // activity, so the call goes through the static helper and the private
                // superCheckLocationPermission.
                MainActivity_.callSuperCheckLocationPermission(MainActivity_.this);
            }
        }, 500L);
    }

    @Override public final void onViewChanged(HasViews finder) {
        finder.internalFindViewById(R.id.activity_main_root);
        titleView = finder.internalFindViewById(R.id.activity_main_devel_info);
        final Settings settings = locationClient.getSettings();
        // If the Station table already has rows, this only logs how many have isActive set to
        // true. An empty table triggers the asset import below.
        if (locationClient.realm.where(Station.class).findAll().size() != 0) {
            RealmQuery query;
            (query = locationClient.realm.where(Station.class)).equalTo("isActive", Boolean.TRUE);
            ErrorLogger.logFormatted(3, "MainActivity", "station size:%d", query.findAll().size());
        }
        else {
            // First start: copy the stations bundled as an asset realm.
            final RealmConfiguration.Builder config = new RealmConfiguration.Builder();
            // The bundled stations.realm is opened as its own Realm at schema version 6 with a
            // SwitchAdapter migration. Its results go to locationClient.saveStations, and the
            // asset Realm is closed right after, because Realm results become invalid once their
            // Realm is closed.
            config.assetFile("stations.realm");
            config.migration(new SwitchAdapter(1));
            // The asset store is opened with EmbededModule alone.
            config.modules(new EmbededModule());
            config.schemaVersion(6L);
            final RealmConfiguration stationsConfig = config.build();
            final Realm import1 = Realm.getInstance(stationsConfig);
            ErrorLogger.logMessage(3, "MainActivity", "Import stations " + import1.where(Station.class).count());
            locationClient.saveStations(import1.where(Station.class).findAll());
            import1.close();
        }
        // Home is added only when the navigator's fragment manager holds no fragments. This keeps
        // a recreated activity whose fragments were restored from getting a second home screen.
        if (navigator.fragmentManager.getFragments().size() == 0) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final Bundle arguments = new Bundle();
            final HomeFragment homeFragment = new HomeFragment();
            homeFragment.setArguments(arguments);
            transaction.add(R.id.activity_main_frg_container, homeFragment,
                    "screentype".concat(HomeFragment.class.getSimpleName()));
            transaction.commit();
            // The back stack is reset to hold only home. The navigator is then pointed at home's
            // parent fragment manager, so later pushes land in the same manager that holds home.
            navigator.backStack.clear();
            navigator.backStack.add(new Navigator.BackStackEntry(homeFragment, false));
            navigator.fragmentManager = homeFragment.getParentFragmentManager();
            ErrorLogger.log("Base", "onPushedToStack " + homeFragment);
            homeFragment.performBackToTop();
        }
        // The tutorial is pushed unanimated, from the side, over home.
        if (settings.isFirstRun() && !ThemeUtils.shouldSkipTutorial(this)) {
            final Bundle arguments = new Bundle();
            final TutorialFragment tutorialFragment = new TutorialFragment();
            tutorialFragment.setArguments(arguments);
            final Navigator.TransitionOptions options = new Navigator.TransitionOptions();
            options.animate = false;
            options.fromBottom = false;
            navigator.pushFragment(tutorialFragment, options);
        }
        // The view bound from activity_main_devel_info is hidden every time binding finishes.
        titleView.setVisibility(View.GONE);
    }

    @Override public final <T extends View> T internalFindViewById(final int id) {
        return findViewById(id);
    }

    @Override public final void onCreate(final Bundle savedInstanceState) {
        // While viewNotifier is current, any listener registering, including this activity,
        // attaches to it. Restoring the previous notifier afterwards leaves the shared slot as it
        // was.
        OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(this);
        navigator = AppNavigator.getNavigator(this);
        locationClient = TicketStoreHolder.getInstance(this);
        routeCache = AppPathRepository.getPathRepository(this);
        ticketFlow = new PaymentHelperImpl(this, null);
        // On a fresh start these two fields keep their initial values. On recreation they come
        // back from the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            showLocationSnackbar = savedInstanceState.getBoolean("showLocationSneakbar");
            authRequestCode = savedInstanceState.getInt("lastAuthRequestId");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(current);
        // This runs after the notifier is restored but still reaches onViewChanged, because the
        // setContentView overrides fire viewNotifier directly.
        this.setContentView(R.layout.activity_main);
    }

    @Override public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showLocationSneakbar", showLocationSnackbar);
        outState.putInt("lastAuthRequestId", authRequestCode);
    }

    @Override public final void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override public final void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override public void setContentView(final View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    public static void callSuperCheckLocationPermission(final MainActivity_ activity) {
        activity.superCheckLocationPermission();
    }

    private void superCheckLocationPermission() {
        super.checkLocationPermission();
    }
}
