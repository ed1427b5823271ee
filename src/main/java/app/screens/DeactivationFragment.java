/*
 * Connects the account-deletion screen to its services and views. onCreate fills the service
 * fields the base class reads, and onCreateView inflates the layout. onViewCreated then fires
 * onViewChanged, which looks up the views, attaches the back and delete click handlers and calls
 * initApiService last. The delete button only opens a confirmation sheet; nothing is deleted until
 * that sheet's listener acts.
 */
package app.screens;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import cz.cendis.oneticket.R;

/**
 * Concrete account deletion screen: inflates frg_deactivation, binds the views the base switches
 * and asks for confirmation in a sheet (DeleteConfirmListener) before the deletion starts.
 */
public final class DeactivationFragment extends DeleteAccountFragment implements HasViews, OnViewChangedListener {
    public View contentView;
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in lifecycleHelper makes registerOnViewChangedListener below attach this
        // fragment to it. The previous notifier is put back at the end of onCreate, so fragments
        // created after this one are not registered here.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        session = new AppPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        sessionManager = RetrofitFactory.getInstance(getActivity());
        dialogHelper = new RequestManagerImpl(getActivity(), this);
        dataStore = TicketStoreHolder.getInstance(getActivity());
        eventBus = AppBus.getInstance(getActivity());
        settings = AppNavigator.getNavigator(getActivity());
        purchaseManager = SharedTracking.getInstance(getActivity());
        // All service fields are assigned first, so they are already set when the base onCreate
        // runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        contentView = inflater.inflate(R.layout.frg_deactivation, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the finder. It must come after inflation,
        // since internalFindViewById searches contentView.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView makes later lookups return null. Dropping the view fields keeps
        // none of them holding the destroyed hierarchy.
        contentView = null;
        backButton = null;
        formView = null;
        progressView = null;
        iconView = null;
        hintView = null;
        confirmView = null;
        errorView = null;
        errorTitle = null;
        errorText = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup gives null when the layout lacks that id. Only the two buttons that get
        // listeners are checked for null below.
        backButton = finder.internalFindViewById(R.id.back_btn);
        formView = finder.internalFindViewById(R.id.frg_deactivation_form);
        progressView = finder.internalFindViewById(R.id.frg_deactivation_progress);
        iconView = finder.internalFindViewById(R.id.frg_deactivation_icon);
        hintView = finder.internalFindViewById(R.id.frg_deactivation_hint);
        confirmView = finder.internalFindViewById(R.id.frg_deactivation_confirm);
        errorView = finder.internalFindViewById(R.id.frg_deactivation_error);
        errorTitle = (TextView) finder.internalFindViewById(R.id.frg_deactivation_error_title);
        errorText = (TextView) finder.internalFindViewById(R.id.frg_deactivation_error_text);
        View deleteButton = finder.internalFindViewById(R.id.frg_deactivation_delete_btn);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoSheetView sheet = InfoSheet.create(getContext());
                    // The sheet offers cancel and delete-account as its two actions. It is
                    // configured before showBottomSheet displays it, and the listener receives
                    // this fragment so it can act on it.
                    sheet.showWithDoneButton(R.string.deactivation_confirm_title, R.drawable.ico_24_warning, R.string.deactivation_confirm_message, R.string.gen_cancel, R.string.settings_delete_account, null, new DeleteConfirmListener(DeactivationFragment.this));
                    showBottomSheet(sheet);
                }
            });
        }
        // Runs only after every view is bound and both listeners are attached.
        initApiService();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView;
        // contentView is null before onCreateView and after onDestroyView, so lookups then return
        // null instead of throwing.
        return view == null ? null : view.findViewById(id);
    }
}
