/*
 * Feeds SupplementDetailBaseFragment its arguments, services and views. onCreate reads the
 * supplement and the optional train while its own view notifier is installed. onCreateView
 * inflates the layout and keeps its root for internalFindViewById. onViewCreated fires the
 * notifier, and the onViewChanged callback binds the views, wires the back button and runs the
 * base's initApiService. onDestroyView clears the bound views.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.ticket.ui.TicketView;
import app.ticket.ui.TrainItemView;
import app.tracking.SharedTracking;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;

import java.util.HashMap;

public final class SupplementDetailFragment extends SupplementDetailBaseFragment implements HasViews, OnViewChangedListener {
    public static final int defaultRequestCode;
    public View rootView23;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public SupplementDetailFragment() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Keeps the notifier that was active before this call so it can be restored at the end.
        // The listener registration below lands on this fragment's notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier viewInjector = injector;
        OnViewChangedNotifier.replaceNotifier(viewInjector);
        PreferenceManager.getDefaultSharedPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("supplement")) {
                this.supplement = (Supplement) arguments.getParcelable("supplement");
            }
            // train is optional; when it is absent, the base resolves it from the supplement.
            if (arguments.containsKey("train")) {
                this.train = (Train) arguments.getParcelable("train");
            }
        }
        // Services are set before super.onCreate(bundle) so that the base's creation step sees
        // them.
        this.sessionManager = RetrofitFactory.getInstance(getActivity());
        this.dialogHelper = new RequestManagerImpl(getActivity(), this);
        this.dataStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView23 = null;
        // attachToRoot is false because the framework attaches the returned view itself. The root
        // is kept for view lookups.
        View inflate = layoutInflater.inflate(R.layout.frg_supplement_detail, viewGroup, false);
        this.rootView23 = inflate;
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With the root cleared, internalFindViewById returns null. Releasing the views keeps the
        // old layout from being held.
        this.rootView23 = null;
        this.rootView = null;
        this.qrView = null;
        this.dateText = null;
        this.trainView = null;
        this.titleText = null;
        this.labelText = null;
        this.iconView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Lets onViewChanged bind views from the root that was just created.
        injector.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // Delays the base refresh by 200 ms and runs it on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                SupplementDetailFragment.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.rootView = viewFinder.internalFindViewById(R.id.back_btn);
        this.qrView = (TicketView) viewFinder.internalFindViewById(R.id.frg_supplement_detail_qrcode);
        this.dateText = (TextView) viewFinder.internalFindViewById(R.id.frg_supplement_detail_date);
        this.trainView = (TrainItemView) viewFinder.internalFindViewById(R.id.frg_supplement_detail_train_view);
        this.titleText = (TextView) viewFinder.internalFindViewById(R.id.frg_supplement_detail_title);
        this.labelText = (TextView) viewFinder.internalFindViewById(R.id.frg_supplement_detail_label);
        viewFinder.internalFindViewById(R.id.frg_supplement_detail_sublabel);
        this.iconView = (ImageView) viewFinder.internalFindViewById(R.id.frg_supplement_detail_icon);
        View view = this.rootView;
        // The click is attached only when the layout has a back button.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SupplementDetailFragment.this.goBack();
                }
            });
        }
        // Must come after the bindings, because the base's initApiService dereferences qrView,
        // trainView, dateText, titleText, labelText and iconView without null checks.
        initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        View view = this.rootView23;
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null.
        if (view == null) {
            return null;
        }
        return view.findViewById(i);
    }

    static {
        defaultRequestCode = 0;
    }
}
