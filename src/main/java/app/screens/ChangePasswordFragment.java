/*
 * Concrete change-password screen built on PasswordFormFragment. onCreate sets the preferences,
 * session, request, storage, bus, navigator and tracking helpers, and onCreateView inflates the
 * layout. onViewCreated then triggers onViewChanged, which binds the fields and buttons, installs
 * validation on focus loss and finally calls initApiService so the validator rules attach to the
 * bound fields. Done validates all three fields and sends the update-password call only when every
 * one passes, while onDestroyView drops all view references so the next onCreateView binds fresh
 * ones.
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
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.btln_framework.views.TextInputEditText;
import com.peltatec.oneticket.api.request_params.UpdatePasswordParams;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;
import retrofit2.Call;

import java.util.HashMap;

public final class ChangePasswordFragment extends PasswordFormFragment implements HasViews, OnViewChangedListener {
    /**
     * The notifier that this fragment registers with in onCreate and that calls onViewChanged once
     * the view exists.
     */
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout. internalFindViewById searches only under it and returns null
     * while it is unset.
     */
    public View contentView;

    public ChangePasswordFragment() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's injector is current while its fields are set up
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        preferences = new AppPreferences(getActivity());
        // lifecycleHelper is the current notifier at this point, so the registration lands on it
        // and the later notifyViewChanged reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        sessionManager = RetrofitFactory.getInstance(getActivity());
        dialogHelper = new RequestManagerImpl(getActivity(), this);
        dataStore = TicketStoreHolder.getInstance(getActivity());
        eventBus = AppBus.getInstance(getActivity());
        settings = AppNavigator.getNavigator(getActivity());
        purchaseManager = SharedTracking.getInstance(getActivity());
        // Every dependency is assigned before super.onCreate, so they are already set when the
        // base class's onCreate runs.
        super.onCreate(savedInstanceState);
        // The previous notifier is put back so later registrations from other screens do not go to
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before inflation so that, if inflate throws, no root left over from an earlier
        // view is searched.
        contentView = null;
        // Inflated with attachToRoot false; the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.frg_change_passwd, container, false);
        contentView = v;
        return v;
    }

    @Override
    public void onDestroyView() {
        // After the base teardown every bound view is set to null, so the destroyed hierarchy is
        // not kept alive and lookups return null until the next onCreateView.
        super.onDestroyView();
        contentView = null;
        backButton = null;
        newPasswordField = null;
        confirmPasswordField = null;
        currentPasswordField = null;
        titleView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after the base onViewCreated has run, through the notifier
        // registered in onCreate.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void performBackToTop() {
        // Defers the base back-to-top behaviour by 200 ms on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangePasswordFragment.super.performBackToTop();
            }
        }, 200);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Any lookup can return null if the layout lacks that id, so each listener below is
        // attached only to a view that was found.
        backButton = viewFinder.internalFindViewById(R.id.back_btn);
        newPasswordField = (TextInputEditText) viewFinder.internalFindViewById(R.id.frg_change_passwd_1);
        confirmPasswordField = (TextInputEditText) viewFinder.internalFindViewById(R.id.frg_change_passwd_2);
        currentPasswordField = (TextInputEditText) viewFinder.internalFindViewById(R.id.frg_change_passwd_current_password);
        titleView = viewFinder.internalFindViewById(R.id.frg_change_passwd_title);
        final View btnCancel = viewFinder.internalFindViewById(R.id.frg_change_passwd_cancel);
        final View btnDone = viewFinder.internalFindViewById(R.id.frg_change_passwd_done);
        final View btnBack = backButton;
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves the screen through the navigator without running any
                    // validation.
                    settings.popBackStack(false);
                }
            });
        }
        if (btnDone != null) {
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three validators run so that every field shows its errors
                    boolean allValid = true;
                    // The non-short-circuit | makes both the new-password and the confirm
                    // validators run even when the first one fails.
                    if (!newPasswordValidator.validate(getContext()).isValid() | !confirmPasswordValidator.validate(getContext()).isValid()) {
                        allValid = false;
                    }
                    // & likewise runs the current-password validator even when allValid is already
                    // false. The request is sent only when all three validators passed.
                    if (!(allValid & currentPasswordValidator.validate(getContext()).isValid())) {
                        return;
                    }
                    // Only the new and the current password go into the request; the confirmation
                    // was checked by its validator and is not sent.
                    final UpdatePasswordParams updatePasswordParams = new UpdatePasswordParams().setPassword(newPasswordField.getText().toString()).setOldPassword(currentPasswordField.getText().toString());
                    final Call updatePassword = apiService.updatePassword(updatePasswordParams);
                    // The call goes through the request helper, and ChangePasswordCallback
                    // receives its result on behalf of this fragment.
                    dialogHelper.enqueue(updatePassword, new ChangePasswordCallback(ChangePasswordFragment.this));
                }
            });
        }
        final View newPassField = newPasswordField;
        if (newPassField != null) {
            newPassField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Validating when focus leaves a field shows that field's errors as soon as
                    // the user moves on, without waiting for Done.
                    if (!hasFocus) {
                        newPasswordValidator.validate(getContext());
                    }
                }
            });
        }
        final View confPassField = confirmPasswordField;
        if (confPassField != null) {
            confPassField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        confirmPasswordValidator.validate(getContext());
                    }
                }
            });
        }
        final View currPassField = currentPasswordField;
        if (currPassField != null) {
            currPassField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        currentPasswordValidator.validate(getContext());
                    }
                }
            });
        }
        // Called last, after every field is bound, because the validator rules added in
        // initApiService take these field references.
        initApiService();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        final View view = contentView;
        // Returns null before onCreateView and after onDestroyView, so a lookup made outside the
        // view's lifetime yields null instead of throwing.
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }
}
