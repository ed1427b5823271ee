/*
 * Builds the settings screen in a fixed order. onCreate assigns the dependencies while this
 * fragment's notifier is current. onCreateView inflates the layout into contentView, and
 * onViewCreated then triggers onViewChanged. onViewChanged looks up each view through
 * internalFindViewById, attaches the click handlers and calls initApiService last. onDestroyView
 * drops every bound field again. The secured-payment switch never changes directly: it asks for
 * authentication through the event bus.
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

import com.peltatec.btln_framework.views.Switch;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.events.AuthRequest;
import app.network.RequestManagerImpl;
import app.sheets.DarkModeSheet;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.sheets.LanguageSettingsSheet;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import cz.cendis.oneticket.R;

/**
 * Concrete settings screen: inflates frg_settings, binds the views the base fills and wires the
 * account rows, the secured-payment switch and the language and dark-mode sheets.
 */
public final class SettingsFragment_ extends SettingsFragment implements HasViews, OnViewChangedListener {
    /** Request code under which a confirmed authentication turns secured payment on (see onAuth). */
    public static final int AUTH_SECURE_ON = 545647;
    /** Any other code turns it off. */
    public static final int AUTH_SECURE_OFF = 545648;
    /**
     * Inflated root; every view lookup goes through it, so it is null outside the view's lifetime.
     */
    public View contentView;
    /**
     * Notifier that calls onViewChanged once the layout exists.
     */
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while it registers. The previous one is put back
        // after super.onCreate, so the swap does not last beyond creation.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        paymentPresenter = new AppPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are set before super.onCreate, so the base class can already use them
        // during its own onCreate.
        sessionManager = RetrofitFactory.getInstance(getActivity());
        dialogHelper = new RequestManagerImpl(getActivity(), this);
        dataStore = TicketStoreHolder.getInstance(getActivity());
        eventBus = AppBus.getInstance(getActivity());
        settings = AppNavigator.getNavigator(getActivity());
        purchaseManager = SharedTracking.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first, so lookups give null if inflation throws.
        contentView = null;
        contentView = inflater.inflate(R.layout.frg_settings, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class's onViewCreated and binds the views through this fragment as
        // the finder.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared only after the base class's teardown, which may still use them.
        super.onDestroyView();
        contentView = null;
        backButton = null;
        profileSection = null;
        completeProfilePrompt = null;
        loginSection = null;
        registerSection = null;
        firstNameView = null;
        emailView = null;
        profileActions = null;
        logoutButton = null;
        deleteAccountButton = null;
        cardsSection = null;
        cardsHint = null;
        cardsButton = null;
        securePaymentSwitch = null;
        versionView = null;
    }

    @Override
    public void performBackToTop() {
        // The base class's back-to-top runs 200 ms later on the UI thread, not at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SettingsFragment_.super.performBackToTop();
            }
        }, 200);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any lookup may give null when the id is missing. Every listener below is attached only
        // when its view is not null.
        backButton = finder.internalFindViewById(R.id.back_btn);
        profileSection = finder.internalFindViewById(R.id.frg_settings_profile);
        completeProfilePrompt = finder.internalFindViewById(R.id.frg_settings_complete_profile);
        loginSection = finder.internalFindViewById(R.id.frg_settings_login);
        registerSection = finder.internalFindViewById(R.id.frg_settings_register);
        firstNameView = (TextView) finder.internalFindViewById(R.id.frg_settings_user_name);
        emailView = (TextView) finder.internalFindViewById(R.id.frg_settings_user_email);
        profileActions = finder.internalFindViewById(R.id.frg_settings_profile_edit);
        logoutButton = finder.internalFindViewById(R.id.frg_settings_logout);
        deleteAccountButton = finder.internalFindViewById(R.id.frg_settings_delete_account);
        cardsSection = (TextView) finder.internalFindViewById(R.id.frg_settings_cards);
        cardsHint = (TextView) finder.internalFindViewById(R.id.frg_settings_cards_hint);
        cardsButton = finder.internalFindViewById(R.id.frg_settings_cards_btn);
        securePaymentSwitch = (Switch) finder.internalFindViewById(R.id.frg_settings_secured_payment);
        versionView = (TextView) finder.internalFindViewById(R.id.frg_settings_version);
        // These four rows are kept only as locals. They get listeners but no fields, so
        // onDestroyView has nothing to clear for them.
        View languageRow = finder.internalFindViewById(R.id.frg_settings_language);
        View darkModeRow = finder.internalFindViewById(R.id.frg_settings_dark_mode);
        View licencesRow = finder.internalFindViewById(R.id.frg_settings_licences);
        View ratingRow = finder.internalFindViewById(R.id.frg_settings_rating);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (loginSection != null) {
            loginSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.showRelogin(false);
                }
            });
        }
        if (registerSection != null) {
            registerSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The register row opens RegisterFragment2 with isRegistration=true. The
                    // profile row opens it with false when a user is signed in.
                    openRegister(true);
                }
            });
        }
        if (profileActions != null) {
            // A signed-in user edits the account; otherwise the local buyer details are edited.
            profileActions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Which screen opens is decided at click time, not at binding time. Signing in
                    // or out later changes the target without binding again.
                    if (dataStore.getUser() != null) {
                        openRegister(false);
                    } else {
                        openCustomer();
                    }
                }
            });
        }
        if (completeProfilePrompt != null) {
            completeProfilePrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCustomer();
                }
            });
        }
        if (logoutButton != null) {
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoSheetView sheet = InfoSheet.create(getContext());
                    // Confirmation sheet with cancel and logout buttons. The user's choice goes to
                    // a ConfirmDialogCallback built with this fragment.
                    sheet.showWithDoneButton(R.string.settings_logout_title, R.drawable.ico_24_warning, R.string.settings_logout_message, R.string.gen_cancel, R.string.settings_logout, null, new ConfirmDialogCallback(SettingsFragment_.this));
                    showBottomSheet(sheet);
                }
            });
        }
        if (deleteAccountButton != null) {
            deleteAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeactivationFragment fragment = new DeactivationFragment();
                    fragment.setArguments(new Bundle());
                    Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    options.fromBottom = true;
                    settings.pushFragment(fragment, options);
                }
            });
        }
        if (securePaymentSwitch != null) {
            // The switch changes only once the user confirmed with the device lock (onAuth), so
            // it is set back to the stored value until then.
            securePaymentSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before the reset. For example, stored false and the user taps:
                    // isChecked is true, the switch goes back to false, and the request carries
                    // AUTH_SECURE_ON.
                    boolean wanted = securePaymentSwitch.isChecked();
                    securePaymentSwitch.setChecked(dataStore.getSettings().isPaymentSecured());
                    eventBus.post(new AuthRequest(wanted ? AUTH_SECURE_ON : AUTH_SECURE_OFF, R.string.settings_auth_title, R.string.settings_auth_description));
                }
            });
        }
        if (languageRow != null) {
            languageRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LanguageSettingsSheet sheet = new LanguageSettingsSheet(getContext());
                    // Called by hand because the sheet is built with a constructor rather than
                    // inflated, so the framework would not call it.
                    sheet.onFinishInflate();
                    showBottomSheet(sheet);
                }
            });
        }
        if (darkModeRow != null) {
            darkModeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DarkModeSheet sheet = new DarkModeSheet(getContext());
                    sheet.onFinishInflate();
                    showBottomSheet(sheet);
                }
            });
        }
        if (ratingRow != null) {
            ratingRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    options.fromBottom = true;
                    settings.pushFragment(new RatingFragment2(), options);
                }
            });
        }
        if (licencesRow != null) {
            licencesRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    // The licence row differs from other help screens only through this
                    // isLicence=true argument.
                    data.putBoolean("isLicence", true);
                    HelpDetailFragment2 fragment = new HelpDetailFragment2();
                    fragment.setArguments(data);
                    Navigator.TransitionOptions options = new Navigator.TransitionOptions();
                    options.fromBottom = true;
                    settings.pushFragment(fragment, options);
                }
            });
        }
        // Runs last, so it sees every bound view and listener.
        initApiService();
    }

    /**
     * Shared by the register row and the profile row. Both push RegisterFragment2 from the bottom,
     * and only the isRegistration flag differs.
     */
    public void openRegister(boolean isRegistration) {
        Bundle data = new Bundle();
        data.putBoolean("isRegistration", isRegistration);
        RegisterFragment2 fragment = new RegisterFragment2();
        fragment.setArguments(data);
        Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        options.fromBottom = true;
        settings.pushFragment(fragment, options);
    }

    /**
     * Reached from the complete-profile prompt and from the profile row when no user is signed in.
     */
    public void openCustomer() {
        CustomerFragment fragment = new CustomerFragment();
        fragment.setArguments(new Bundle());
        Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        options.fromBottom = true;
        settings.pushFragment(fragment, options);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView;
        // No view exists before onCreateView or after onDestroyView, so every lookup then gives
        // null.
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }
}
