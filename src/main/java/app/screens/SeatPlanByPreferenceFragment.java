/*
 * Shows seat preference options for a reservation on top of ReservationSettingsFragment. onCreate
 * swaps in its own view notifier, takes the "option" argument and restores "preference" from saved
 * state. onCreateView inflates the layout, and onViewCreated fires onViewChanged, which finds the
 * option container and calls refreshOptions. onDestroyView clears both view references.
 */
package app.screens;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.cendis.oneticket.R;

import java.util.HashMap;

public final class SeatPlanByPreferenceFragment extends ReservationSettingsFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    public final OnViewChangedNotifier scope = new OnViewChangedNotifier();

    public SeatPlanByPreferenceFragment() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(scope);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        if (args != null) {
            // selectedOption is set only when the argument is present.
            if (args.containsKey("option")) {
                this.selectedOption = args.getParcelable("option");
            }
        }
        if (savedInstanceState != null) {
            // Uses the same "preference" key that onSaveInstanceState writes.
            this.preference = savedInstanceState.getParcelable("preference");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = null;
        this.rootView = inflater.inflate(R.layout.frg_seat_plan_by_preference, container, false);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // The container is found again in onViewChanged when a new view is created.
        this.optionContainer = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("preference", this.preference);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs onViewChanged, so options are rebuilt each time the view is created.
        scope.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews f) {
        // refreshOptions runs right after the lookup and needs the container; it is null if
        // rootView is missing.
        this.optionContainer = f.internalFindViewById(R.id.frg_seat_plan_by_preference_root);
        refreshOptions();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        View view = this.rootView;
        return view == null ? null : view.findViewById(id);
    }
}
