/*
 * Shows a tutorial overlay on top of PlaceholderScreenFragment. onCreate swaps in its own view
 * notifier and assigns services before super.onCreate. onViewChanged binds a back button and
 * attaches a root tap that clears the first-run flag in the data store, then pops the back stack
 * until nothing is left. The inherited rootView field holds the back button, while this class's
 * own rootView holds the inflated layout that internalFindViewById searches.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.peltatec.oneticket.models.Settings;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import cz.cendis.oneticket.R;

import java.util.HashMap;

public final class TutorialFragment3 extends PlaceholderScreenFragment implements HasViews, OnViewChangedListener {

    public View rootView;
    public final OnViewChangedNotifier scope = new OnViewChangedNotifier();

    public TutorialFragment3() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // scope is installed so the registration below lands in this fragment's notifier; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(scope);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.sessionManager = RetrofitFactory.getInstance(getActivity());
        FragmentActivity fragmentActivity = getActivity();
        this.dialogHelper = new RequestManagerImpl(fragmentActivity, this);
        this.dataStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = null;
        this.rootView = inflater.inflate(R.layout.frg_tutorial2, container, false);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // super.rootView is the inherited field holding the back button; this.rootView holds the
        // layout, and both are cleared.
        super.rootView = null;
        this.placeholder = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scope.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // runs the inherited behaviour after a short delay
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                TutorialFragment3.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews f) {
        // The back button goes into the inherited rootView field; this class's own rootView is
        // untouched.
        super.rootView = f.internalFindViewById(R.id.back_btn);
        this.placeholder = f.internalFindViewById(R.id.frg_tutorial2_overlay);
        View root = f.internalFindViewById(R.id.frg_tutorial2_root);
        if (super.rootView != null) {
            super.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    goBack();
                }
            });
        }
        // Any tap on the root ends the tutorial.
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    TutorialFragment3 fragment = TutorialFragment3.this;
                    Settings settings = fragment.dataStore.getSettings();
                    // The first-run change is made between beginTransaction and commitTransaction
                    // on the data store.
                    fragment.dataStore.beginTransaction();
                    settings.setFirstRun(false);
                    fragment.dataStore.commitTransaction();
                    Navigator navigator = fragment.settings;
                    // pop screens until the back stack is empty
                    while (true) {
                        // popBackStack(false) returns true while a screen was popped; the first
                        // false ends the loop.
                        if (navigator.popBackStack(false)) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            });
        }
        this.initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Searches this class's rootView, the inflated layout, not the inherited field.
        View view = this.rootView;
        return view == null ? null : view.findViewById(id);
    }
}
