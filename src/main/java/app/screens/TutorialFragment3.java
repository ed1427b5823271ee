package app.screens;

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
import app.threading.TaskRunner;
import app.tracking.SharedTracking;
import app.viewinjection.ViewInjector;
import app.views.ViewFinder;
import app.views.ViewLifecycle;
import cz.cendis.oneticket.R;

import java.util.HashMap;

/**
 * Tutorial screen. A tap anywhere on the root ends the first run and leaves the tutorial.
 */
public final class TutorialFragment3 extends PlaceholderScreenFragment implements ViewFinder, ViewLifecycle {

    public View rootView;
    public final ViewInjector scope = new ViewInjector(1);

    public TutorialFragment3() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ViewInjector previous =ViewInjector.current;
        ViewInjector.current =scope;
        ViewInjector.inject(this);
        // All dependencies are assigned before super.onCreate runs, inside this fragment's
        // injector scope.
        this.sessionManager = RetrofitFactory.getInstance(getActivity());
        FragmentActivity fragmentActivity = getActivity();
        this.requestManager = new RequestManagerImpl(fragmentActivity, this);
        this.ticketStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.utils = AppNavigator.getNavigator(getActivity());
        this.tracking = SharedTracking.getInstance(getActivity());
        this.utils = AppNavigator.getNavigator(getActivity());
        super.onCreate(savedInstanceState);
        ViewInjector.current =previous;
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
        // View references are dropped with the view and found again in onViewChanged.
        this.rootView = null;
        this.backButton = null;
        this.placeholder = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scope.bind(this);
    }

    @Override
    public final void performBackToTop() {
        // runs the inherited behaviour after a short delay
        TaskRunner.runDelayed(new Runnable() {
            @Override
            public final void run() {
                TutorialFragment3.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(ViewFinder f) {
        this.backButton = f.findView(R.id.back_btn);
        this.placeholder = f.findView(R.id.frg_tutorial2_overlay);
        View root = f.findView(R.id.frg_tutorial2_root);
        // The back and root listeners are attached only when those views are found in the layout.
        if (backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    goBack();
                }
            });
        }
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    TutorialFragment3 fragment = TutorialFragment3.this;
                    Settings settings = fragment.ticketStore.getSettings();
                    // The first-run flag is cleared inside a store transaction, before any screen
                    // is popped.
                    fragment.ticketStore.beginTransaction();
                    settings.setFirstRun(false);
                    fragment.ticketStore.commitTransaction();
                    Navigator navigator = fragment.utils;
                    // pop screens until the back stack is empty
                    while (true) {
                        // popBackStack returning false ends the loop.
                        if (navigator.popBackStack(false)) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            });
        }
        // The API service is set up after the listeners are attached.
        this.initApiService();
    }

    @Override
    public final <T extends View> T findView(int id) {
        // Returns null before onCreateView and after onDestroyView.
        View view = this.rootView;
        return view == null ? null : view.findViewById(id);
    }
}
