/*
 * Concrete login screen built on LoginFragment: it inflates frg_login, injects services, binds
 * views and wires the buttons. onCreate installs lifecycleHelper as the current notifier,
 * registers this fragment with it, reads the isRelogin argument, fills the service fields, runs
 * super.onCreate and then restores the previous notifier. Once the view is inflated, onViewCreated
 * fires the notifier, which calls onViewChanged to look up views through internalFindViewById,
 * attach the click handlers and finish with initApiService. onDestroyView drops every view
 * reference again.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import java.util.HashMap;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.sheets.ResetPasswordSheet;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.ui.ThemeUtils;
import widgets.TextInputWidget;

public final class LoginFragment2 extends LoginFragment implements HasViews, OnViewChangedListener {
    public static final int DEFAULT_MODE;
    public View contentView;
    /**
     * Receives this fragment as a listener in onCreate; notifyViewChanged on it calls back
     * onViewChanged.
     */
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups then yield null
        // views, which is why each click handler below is set only when its view was found.
        if (this.contentView == null) {
            return null;
        }
        return (T) this.contentView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = null;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.contentView = inflater.inflate(cz.cendis.oneticket.R.layout.frg_login, container, false);
        return this.contentView;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The base call makes the root clickable first; the notifier then binds views only once
        // the hierarchy exists.
        super.onViewCreated(view, bundle);
        this.lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // Runs the base focus step on the UI thread after 200 ms; the base reads getRootView at
        // that moment, so if onDestroyView has cleared rootView meanwhile nothing happens.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                LoginFragment2.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.contentView = null;
        // Clearing rootView also turns a still-pending delayed performBackToTop into a no-op.
        this.rootView = null;
        this.titleView = null;
        this.hintView = null;
        this.loginField = null;
        this.passwordField = null;
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        // Binding rootView to back_btn means setupBackButton keeps it and never falls back to
        // backButton.
        this.rootView = viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.back_btn);
        this.titleView = (TextView) viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.frg_login_title);
        this.hintView = (TextView) viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.frg_login_msg);
        this.loginField = (TextInputWidget) viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.frg_login_email_input);
        this.passwordField = (TextInputWidget) viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.frg_login_passwd_input);
        View cancelBtn = viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.frg_login_cancel_btn);
        View loginBtn = viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.frg_login_login_btn);
        View forgotBtn = viewFinder.internalFindViewById(cz.cendis.oneticket.R.id.frg_login_forgot_btn);
        if (this.rootView != null) {
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LoginFragment2.this.goBack();
                }
            });
        }
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Cancel pops the navigator's back stack directly, while the back arrow goes
                    // through the activity's back handling.
                    LoginFragment2.this.settings.popBackStack(false);
                }
            });
        }
        if (loginBtn != null) {
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LoginFragment loginFragment = LoginFragment2.this;
                    // The request starts only when validateForm(false) passes, and the keyboard is
                    // hidden before it.
                    if (loginFragment.validateForm(false)) {
                        ThemeUtils.hideKeyboard(loginFragment);
                        loginFragment.login();
                    }
                }
            });
        }
        if (forgotBtn != null) {
            forgotBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LoginFragment2 loginFragment = LoginFragment2.this;
                    if (loginFragment.validateForm(true)) {
                        Context q = loginFragment.getContext();
                        ResetPasswordSheet resetPasswordSheet = new ResetPasswordSheet(q);
                        // The sheet is built in code rather than inflated, so onFinishInflate is
                        // called by hand; a View created in code does not get this callback from
                        // inflation.
                        resetPasswordSheet.onFinishInflate();
                        // showBottomSheet closes any sheet that is still open before showing this
                        // one expanded.
                        loginFragment.showBottomSheet(resetPasswordSheet);
                        String username = loginFragment.loginField.getText().toString();
                        PickerListener listener = new PickerListener(loginFragment);
                        resetPasswordSheet.listener = listener;
                        // The reset form starts with whatever the user typed into the login field.
                        resetPasswordSheet.emailView.setText(username);
                    }
                }
            });
        }
        // Last step: rootView is bound by now, and sessionManager was set in onCreate.
        initApiService();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.lifecycleHelper);
        // ViewInjector.current is switched for the method and restored after super.F returns.
        // credentialStore is set before inject, the other services only after it.
        this.credentialStore = new AppPreferences(getActivity());
        // Registers with lifecycleHelper, since replaceNotifier has just made it the current
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // isRelogin is optional; without it isRecoveryMode keeps its default.
        if (getArguments() != null && getArguments().containsKey("isRelogin")) {
            this.isRecoveryMode = getArguments().getBoolean("isRelogin");
        }
        this.sessionManager = RetrofitFactory.getInstance(getActivity());
        this.dialogHelper = new RequestManagerImpl(getActivity(), this);
        this.dataStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());
        this.loadingHelper = new PaymentHelperImpl(getActivity(), this);
        super.onCreate(savedInstanceState);
        // Restores the notifier saved at the start, so later registrations go to the previous one.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    public LoginFragment2() {
        new HashMap();
    }
}
