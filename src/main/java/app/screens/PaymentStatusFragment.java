/*
 * Supplies PaymentResultFragment's collaborators and view fields through the AndroidAnnotations
 * notifier pattern. During onCreate this fragment's own notifier is made current so
 * registerOnViewChangedListener attaches this fragment to it, and the earlier notifier is put back
 * afterwards. Later onViewCreated fires that notifier, which calls onViewChanged: views are looked
 * up in contentView through internalFindViewById, click handlers are attached and initApiService
 * runs last. onDestroyView clears every view reference, so nothing from the destroyed hierarchy is
 * kept alive between view lifecycles.
 */
package app.screens;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import cz.cendis.oneticket.R;

/**
 * Payment result screen: reads the reservation cart from its arguments, inflates the result layout
 * and binds it into the fields of PaymentResultFragment.
 */
public final class PaymentStatusFragment extends PaymentResultFragment implements HasViews, OnViewChangedListener {
    public View contentView;
    public final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle bundle) {
        // replaceNotifier returns the notifier that was current, kept here so it can be restored
        // once this fragment has registered; without the restore, later registrations elsewhere
        // would land on this fragment's notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // Without arguments or without the key, reservationCart keeps whatever value it already
        // had.
        if (args != null && args.containsKey("reservationCart")) {
            reservationCart = args.getParcelable("reservationCart");
        }
        sessionManager = RetrofitFactory.getInstance(getActivity());
        dialogHelper = new RequestManagerImpl(getActivity(), this);
        dataStore = TicketStoreHolder.getInstance(getActivity());
        eventBus = AppBus.getInstance(getActivity());
        settings = AppNavigator.getNavigator(getActivity());
        purchaseManager = SharedTracking.getInstance(getActivity());
        animController = new PaymentHelperImpl(getActivity(), this);
        // The parent's onCreate runs only after all collaborators above are set, so it can already
        // use them.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        contentView = inflater.inflate(R.layout.frg_payment_result, container, false);
        return contentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        rootView = null;
        spinner = null;
        titleView = null;
        hintView = null;
        actionButton = null;
        footerView = null;
        resultView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs onViewChanged on this fragment, the listener registered during onCreate.
        notifier.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews views) {
        rootView = views.internalFindViewById(R.id.back_btn);
        spinner = (ImageView) views.internalFindViewById(R.id.frg_payment_result_spinner);
        titleView = (TextView) views.internalFindViewById(R.id.frg_payment_result_title);
        hintView = (TextView) views.internalFindViewById(R.id.frg_payment_result_hint);
        actionButton = (TextView) views.internalFindViewById(R.id.frg_payment_result_action_btn);
        footerView = views.internalFindViewById(R.id.frg_payment_result_footer);
        resultView = views.internalFindViewById(R.id.frg_payment_result_root);
        // internalFindViewById yields null when the layout lacks an id or contentView is gone, so
        // each listener is attached only to a view that was found.
        if (rootView != null) {
            rootView.setOnClickListener(v -> goBack());
        }
        if (actionButton != null) {
            // Shown only on success: opens the paid ticket in place of this screen.
            actionButton.setOnClickListener(v -> {
                settings.popBackStack(false);
                settings.showTicketSync(ticketId, false);
            });
        }
        // Called after every field above is assigned, so initApiService can rely on the bound
        // views.
        initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when contentView is unset.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }
}
