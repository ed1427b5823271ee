/*
 * Wires the first tutorial screen onto PlaceholderFragment. onCreate assigns the shared services,
 * onCreateView inflates frg_tutorial1, and onViewCreated fires the notifier, so onViewChanged
 * binds the back button and overlay and then calls initApiService. The base initApiService
 * registers on the event bus, so position events then resize the overlay, which is bound as
 * placeholder. Tapping the root opens TutorialFragment3 through the navigator, and the base class
 * reports back navigation as blocked.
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

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import cz.cendis.oneticket.R;

import java.util.HashMap;

public final class TutorialFragment2 extends PlaceholderFragment implements HasViews, OnViewChangedListener {
    /**
     * onCreate makes this the current notifier while the fragment registers, and onViewCreated
     * fires it with this fragment as the source of views.
     */
    public final OnViewChangedNotifier stateHolder = new OnViewChangedNotifier();
    /**
     * Root from onCreateView; lookups return null while it is null.
     */
    public View view;

    @Override
    public final void onCreate(Bundle bundle) {
        // view-change callbacks go to this fragment's notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.stateHolder);
        // The listener attaches to the notifier made current just above, and the previous notifier
        // comes back after super.onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are assigned before super.onCreate runs, so they are already set during it.
        super.sessionManager = RetrofitFactory.getInstance(getActivity());
        super.dialogHelper = new RequestManagerImpl(getActivity(), this);
        super.dataStore = TicketStoreHolder.getInstance(getActivity());
        super.eventBus = AppBus.getInstance(getActivity());
        super.settings = AppNavigator.getNavigator(getActivity());
        super.purchaseManager = SharedTracking.getInstance(getActivity());
        super.settings = AppNavigator.getNavigator(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = null;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.view = layoutInflater.inflate(R.layout.frg_tutorial1, viewGroup, false);
        return this.view;
    }

    @Override
    public final void onDestroyView() {
        // Clears every view reference bound in onViewChanged; lookups then return null.
        super.onDestroyView();
        this.view = null;
        super.rootView = null;
        super.placeholder = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // onViewChanged fires only after the base onViewCreated has finished.
        this.stateHolder.notifyViewChanged(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        // Null with no inflated root, so onViewChanged then binds nulls and sets no listeners.
        if (this.view == null) {
            return null;
        }
        return (T) this.view.findViewById(i);
    }

    @Override
    public final void performBackToTop() {
        // the base implementation runs after a short delay
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                TutorialFragment2.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews views) {
        // back_btn is bound as rootView, and frg_tutorial1_overlay becomes the placeholder that
        // position events resize.
        super.rootView = views.internalFindViewById(R.id.back_btn);
        super.placeholder = views.internalFindViewById(R.id.frg_tutorial1_overlay);
        // The root is needed only for its click listener, so it stays local.
        View findViewById = views.internalFindViewById(R.id.frg_tutorial1_root);
        if (super.rootView != null) {
            super.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TutorialFragment2.this.goBack();
                }
            });
        }
        // Each click listener is set only when its view exists in the layout.
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Navigator navigator = TutorialFragment2.this.settings;
                    Bundle arguments = new Bundle();
                    // TutorialFragment3 gets an empty argument Bundle.
                    TutorialFragment3 tutorialFragment3 = new TutorialFragment3();
                    tutorialFragment3.setArguments(arguments);
                    Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    // This transition is made from the side and without animation.
                    options.fromBottom = false;
                    options.animate = false;
                    navigator.pushFragment(tutorialFragment3, options);
                }
            });
        }
        // Runs after the views are bound, so the placeholder is already set when the bus
        // registration lets position events reach it.
        initApiService();
    }

    public TutorialFragment2() {
        new HashMap();
    }
}
