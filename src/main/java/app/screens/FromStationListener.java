/*
 * Passes events from the departure StationInputView to HomeFragment2, marking the departure field
 * (RECYCLER_VIEW_FROM) as the one being edited. It reads and changes the fragment's public state
 * directly: editingField, fromStation, the map, the results list and the destination field.
 * ToStationListener does the same with the two fields swapped.
 */
package app.screens;

import android.animation.Animator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.peltatec.oneticket.models.Station;

import app.ticket.ui.StationInputView;
import app.ui.ViewAnimations;
import logging.ErrorLogger;

public final class FromStationListener implements StationInputView.StationInputListener {
    private final HomeFragment2 fragment;

    public FromStationListener(HomeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStationShown(Station station) {
        // Needs googleMap, which onMapReady sets and which stays null while the map is disabled or
        // not yet ready.
        fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(station.getLatLng(), 14f));
    }

    @Override
    public final void onQueryChanged(String value) {
        fragment.editingField = HomeFragment2.RECYCLER_VIEW_FROM;
        // The shared debouncer runs its search for whatever editingField names when it runs, so
        // this field is set first.
        fragment.searchDebouncer.post(value);
    }

    @Override
    public final void onMapModeEntered() {
        fragment.editingField = HomeFragment2.RECYCLER_VIEW_FROM;
        // Fades only from full opacity, so a repeated entry does not start a second fade.
        if (fragment.searchResultsList.getAlpha() == 1) {
            Animator animator = ViewAnimations.fadeAnimator(fragment.searchResultsList, 1, 0, true);
            animator.setDuration(300);
            animator.start();
        }
        fragment.toField.setMapModeUnfocused(true);
    }

    @Override
    public final void onCleared() {
        fragment.fromStation = null;
        fragment.editingField = HomeFragment2.RECYCLER_VIEW_FROM;
        // switchMode does nothing when already in search results, so updateSearch here still
        // refreshes the markers and the home button after the clear.
        fragment.switchMode(HomeFragment2.SEARCH_RESULTS_FIELD, true, true);
        fragment.updateSearch(false);
    }

    @Override
    public final void onEditStarted() {
        // The destination field is refreshed only when focus really moves here from it.
        if (fragment.editingField != HomeFragment2.RECYCLER_VIEW_FROM) {
            fragment.editingField = HomeFragment2.RECYCLER_VIEW_FROM;
            fragment.toField.refreshState();
        }
        fragment.switchMode(HomeFragment2.SEARCH_RESULTS_FIELD, true, true);
    }

    /** A tap focuses the field: its edit starts as with onEditStarted, once. */
    @Override
    public final void onInputStateChanged() {
        if (fragment.screenMode != HomeFragment2.SEARCH_RESULTS_FIELD || fragment.editingField != HomeFragment2.RECYCLER_VIEW_FROM) {
            onEditStarted();
        }
    }

    @Override
    public final void onMapModeExited() {
        Animator anim = ViewAnimations.fadeAnimator(fragment.searchResultsList, 0, 1, true);
        anim.setDuration(300);
        anim.start();
        fragment.toField.setMapModeUnfocused(false);
    }
}
