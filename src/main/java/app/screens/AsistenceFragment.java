/*
 * Binds the assistance form screen to frg_asistence and wires its buttons, on top of
 * AssistanceFragment. onCreate restores the Asistence model and fills the helper fields from
 * activity-scoped singletons. onCreateView inflates rootView, and onViewCreated fires the
 * dispatcher, which calls onViewChanged to look up views through internalFindViewById and attach
 * click handlers. onDestroyView clears those view fields again, and the model travels under the
 * "asistence" key in both the arguments and the saved state.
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

import com.peltatec.oneticket.models.Asistence;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;

import cz.cendis.oneticket.R;

import java.util.HashMap;

public final class AsistenceFragment extends AssistanceFragment implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier dispatcher = new OnViewChangedNotifier();
    /**
     * Inflated layout root; it is null before onCreateView and after onDestroyView, and then
     * internalFindViewById returns null for every id.
     */
    public View rootView;

    public AsistenceFragment() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle inst) {

        // While this dispatcher is the current notifier, the registration below and any made
        // inside super.onCreate attach to it; the returned previous notifier is put back at the
        // end.
        OnViewChangedNotifier last = OnViewChangedNotifier.replaceNotifier(dispatcher);

        OnViewChangedNotifier.registerOnViewChangedListener(this);

        final Bundle args = getArguments();

        // The arguments set the model first; a saved bundle read later in this method replaces it
        // after a recreation.
        if (args != null && args.containsKey("asistence")) {
            assistance = args.getParcelable("asistence");
        }

        this.sessionManager = RetrofitFactory.getInstance(getActivity());

        this.dialogHelper = new RequestManagerImpl(getActivity(), this);
        this.customerStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());
        this.customerStore = TicketStoreHolder.getInstance(getActivity());

        if (inst != null) {
            assistance = (Asistence) inst.getParcelable("asistence");
        }

        // The base onCreate runs only once every helper field and the model are assigned.
        super.onCreate(inst);

        // Restores the previous notifier, so later registrations no longer go to this fragment's
        // dispatcher.
        OnViewChangedNotifier.replaceNotifier(last);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = null;
        rootView = layoutInflater.inflate(R.layout.frg_asistence, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference after the base teardown, so no detached view is kept until
        // onViewChanged binds new ones.
        rootView = null;
        backButton = null;
        typeSelector = null;
        container = null;
        firstNameInput = null;
        lastNameInput = null;
        emailInput = null;
        phoneInput = null;
        title = null;
    }

    /**
     * Saves current fragment state.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        // Stored under the same key that onCreate reads from the saved bundle.
        state.putParcelable("asistence", assistance);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, when rootView already holds the layout, and calls
        // onViewChanged with this fragment as finder.
        dispatcher.notifyViewChanged(this);
    }

    @Override
    public void performBackToTop() {
        // Defers the base scroll to the top by 200 ms on the UI thread; the qualified super is
        // needed because plain super inside the Runnable would mean Object.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AsistenceFragment.super.performBackToTop();
            }
        }, 200);
    }

    @Override
    public void onViewChanged(HasViews finder) {

        // Each lookup returns null when the id is absent from the layout, so the listeners below
        // are attached only to views that exist.
        this.backButton = finder.internalFindViewById(R.id.back_btn);
        typeSelector = finder.internalFindViewById(R.id.frg_asistence_segment_toggle);
        container = finder.internalFindViewById(R.id.frg_asistence_segment_content);
        firstNameInput = finder.internalFindViewById(R.id.frg_asistence_first_name);
        lastNameInput = finder.internalFindViewById(R.id.frg_asistence_last_name);
        emailInput = finder.internalFindViewById(R.id.frg_asistence_email);
        phoneInput = finder.internalFindViewById(R.id.frg_asistence_phone);
        title = finder.internalFindViewById(R.id.frg_asistence_title);

        final View conditionsBtn = finder.internalFindViewById(R.id.frg_asistence_conditions);
        final View doneBtn = finder.internalFindViewById(R.id.frg_asistence_done);
        final View cancelBtn = finder.internalFindViewById(R.id.frg_asistence_cancel);

        final View backBtn = this.backButton;
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        if (conditionsBtn != null) {
            conditionsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the conditions as a HelpDetailFragment2 that slides in from the
                    // bottom, with heading and body taken from string resources and passed as the
                    // "title" and "content" arguments.
                    Navigator navigator = settings;
                    String conditionsTitle = getString(R.string.assistance_conditions);
                    String conditionsText = getString(R.string.lorem);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", conditionsTitle);
                    bundle.putString("content", conditionsText);
                    HelpDetailFragment2 textFragment = new HelpDetailFragment2();
                    textFragment.setArguments(bundle);
                    Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    options.fromBottom = true;
                    navigator.pushFragment(textFragment, options);
                }
            });
        }

        // Done and Cancel leave the screen through the same popBackStack(false) call.
        if (doneBtn != null) {
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.popBackStack(false);
                }
            });
        }

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.popBackStack(false);
                }
            });
        }

        // Called last, after every view field above is assigned.
        initApiService();

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only inside rootView; the unchecked cast fails with ClassCastException only
        // where a caller uses the result as the wrong view type.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }


}
