package app.screens;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import localization.LocaleHelper;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

import app.storage.AppPreferences;
import app.tracking.TrackingEvents;
import app.ui.StringUtils;
import app.ui.ThemeUtils;
import app.ui.ViewAccessibility;
import app.data.AppBus;
import app.prefs.PreferenceUtils;
import app.storage.TicketStoreHolder;
import app.storage.TicketStore;

import com.peltatec.btln_framework.views.Switch;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Customer;
import com.peltatec.oneticket.models.Settings;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.utils.ResultCallback;

import app.events.AuthResult;
import app.events.DiscountRemovedEvent;
import app.events.LanguageChangedEvent;
import app.events.RecreateEvent;
import app.events.RefreshEvent;
import app.events.DarkModeChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Settings screen: shows the signed-in user or local customer, the secured-payment switch, theme
 * and language reactions, and the app version.
 */
public class SettingsFragment extends BaseTicketFragment {
    public View profileSection;
    public View completeProfilePrompt;
    public View loginSection;
    public View registerSection;
    public TextView firstNameView;
    public TextView emailView;
    public View profileActions;
    public View logoutButton;
    public View deleteAccountButton;
    public TextView cardsSection;
    public TextView cardsHint;
    public View cardsButton;
    public Switch securePaymentSwitch;
    public TextView versionView;
    public Settings settings2;
    public AppPreferences paymentPresenter;


    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.settings;
    }

    @Override
    public final void setupBackButton() {
        super.setupBackButton();
        View overlay;
        // The root view and the overlay may both be absent, so accessibility is applied only when
        // both exist.
        if (getView() !=  null && (overlay = getView().findViewById(cz.cendis.oneticket.R.id.frg_settings_secured_payment_overlay)) != null) {
            ViewAccessibility.apply(overlay);
        }

    }


    @Override
    public final void initApiService() {
        super.initApiService();
        // Runs before the settings read so the user section is filled even if that read fails.
        this.updateUserSection();

        this.settings2 = this.dataStore.getSettings();
        this.securePaymentSwitch.setChecked(this.settings2.isPaymentSecured());
        // The cards hint, section and button are always hidden here, whatever the settings hold.
        this.cardsHint.setVisibility(View.GONE);
        this.cardsSection.setVisibility(View.GONE);
        this.cardsButton.setVisibility(View.GONE);

        /* Left out of the build: Google sign-in options built through play-services-auth's internals
           into a client that nothing uses (the library is not in the build).
        // Copy of the default sign-in options with one more scope requested
        GoogleSignInOptions gso = GoogleSignInOptions.y;
        new HashSet<>();
        new HashMap<>();
        s4.n_2.h(gso);
        // Copying into a new set keeps the shared default options' scopes unchanged when scopes
        // are added or removed below.
        HashSet<Scope> scopes = new HashSet<>(gso.o);
        boolean serverAuthCodeRequested = gso.r;
        boolean forceCodeForRefreshToken = gso.s;
        boolean idTokenRequested = gso.q;
        String serverClientId = gso.t;
        Account account = gso.p;
        String hostedDomain = gso.u;
        HashMap extensions = GoogleSignInOptions.F(gso.v);
        String logSessionId = gso.w;
        scopes.add(GoogleSignInOptions.z);
        Scope removableScope;
        // Scope B is dropped only when scope C is also present; B alone is kept.
        if (scopes.contains(GoogleSignInOptions.C)) {
            removableScope = GoogleSignInOptions.B;
            if (scopes.contains(removableScope)) {
                scopes.remove(removableScope);
            }
        }

        // Scope A is added only when an ID token is requested and either no account is set or the
        // scope set is non-empty.
        if (idTokenRequested && (account == null || !scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.A);
        }

        GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId);
        this.signInClient = new n4.a_2(this.o(), signInOptions);
        */
        try {
            // Looks up this app's own package, so the version text stays unset only if that lookup
            // throws.
            String versionName = this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0).versionName;
            this.versionView.setText(StringUtils.getFormattedString(this.getContext(), cz.cendis.oneticket.R.string.settings_version, versionName));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onAuth(AuthResult authResult) {
        // A failed result changes nothing, so the switch keeps its current state.
        if (authResult.success) {
            this.dataStore.beginTransaction();
            // Only this request code turns secured payment on; any other successful code turns it
            // off.
            if(authResult.requestCode == 545647) {
                this.settings2.setPaymentSecured(true);
            } else {
                this.settings2.setPaymentSecured(false);
            }

            this.dataStore.commitTransaction();
            // Re-reads the stored value so the switch always matches what was committed.
            this.securePaymentSwitch.setChecked(this.settings2.isPaymentSecured());
        }
    }

    @Subscribe
    public void onChangeLanguage(DarkModeChangedEvent event) {
        // "system" and any unrecognised value both map to mode 4, so a bad stored value falls back
        // to the same mode as "system".
        switch(this.dataStore.getSettings().getDarkMode()) {
            case "system":
                ThemeUtils.setNightMode(4);
                break;
            case "light":
                ThemeUtils.setNightMode(2);
                break;
            case "dark":
                ThemeUtils.setNightMode(1);
                break;
            default:
                ThemeUtils.setNightMode(4);
        }

        // Reapplies the screen after the night mode changes; unlike a language change, no
        // RecreateEvent is posted.
        this.onChangeLanguage();
    }

    /**
     * With a signed-in user, the profile comes from that user. Otherwise the login and register
     * entries are shown, and the local customer's profile appears only when that customer is
     * complete.
     */
    public final void updateUserSection() {
        User currentUser = dataStore.getUser();
        if(currentUser != null) {
            this.profileSection.setVisibility(View.VISIBLE);
            this.completeProfilePrompt.setVisibility(View.GONE);
            this.loginSection.setVisibility(View.GONE);
            this.registerSection.setVisibility(View.GONE);
            this.logoutButton.setVisibility(View.VISIBLE);
            this.deleteAccountButton.setVisibility(View.VISIBLE);
            this.profileActions.setVisibility(View.VISIBLE);

            this.firstNameView.setFormattedText(cz.cendis.oneticket.R.string.set_user_first_name_hint, currentUser.getFullName());
            this.emailView.setFormattedText(cz.cendis.oneticket.R.string.set_user_email_hint, currentUser.getEmail());
        } else {
            this.loginSection.setVisibility(View.VISIBLE);
            this.registerSection.setVisibility(View.VISIBLE);
            this.profileActions.setVisibility(View.GONE);
            this.completeProfilePrompt.setVisibility(View.GONE);
            this.logoutButton.setVisibility(View.GONE);
            this.deleteAccountButton.setVisibility(View.GONE);

            Customer customer = this.dataStore.getCustomer();
            if(customer.isNotComplete(true, 0.0F)) {
                this.profileSection.setVisibility(View.GONE);
                this.completeProfilePrompt.setVisibility(View.VISIBLE);
            } else {
                this.profileSection.setVisibility(View.VISIBLE);
                this.completeProfilePrompt.setVisibility(View.GONE);
                this.firstNameView.setFormattedText(cz.cendis.oneticket.R.string.set_user_first_name_hint, customer.getFullName());
                this.emailView.setFormattedText(cz.cendis.oneticket.R.string.set_user_email_hint, customer.getEmail());
            }
        }
    }

    /**
     * Fills the screen's texts and switches again after the language or the night mode changed.
     */
    public void onChangeLanguage() {
        if (getView() != null) {
            initApiService();
        }
    }

    @Subscribe
    public void onUserChanged(RefreshEvent refreshEvent) {
        this.updateUserSection();
    }

    public void postRefresh() {
        eventBus.post(new RecreateEvent());
    }

    @Subscribe
    public void onChangeLanguage(LanguageChangedEvent event) {
        Settings settings = this.dataStore.getSettings();
        switch(settings.getLanguage()) {
            // "system" follows the device locale. Any other value is used as a bare language code
            // with empty country and variant.
            case "system":
                LocaleHelper.Companion.getInstance().setFollowSystemLocale(this.getContext());
                break;
            default:
                LocaleHelper.Companion.getInstance().setLocale(this.getContext(), new Locale(settings.getLanguage(), "", ""));
        }

        this.onChangeLanguage();
        // Posts a RecreateEvent after the in-place update so the screen is rebuilt with the new
        // locale.
        this.postRefresh();
    }

    /**
     * Static so it can run without this screen. Callers get the callback before the refresh and
     * discount events are posted.
     */
    public static void logOut(Context context, ResultCallback<?> callback) {
        TicketStore dataStore = TicketStoreHolder.getInstance(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        EventBus eventBus = AppBus.getInstance(context);

        dataStore.clearRegisteredUserData();

        // The customer is kept rather than deleted, but every identifying field is blanked in one
        // transaction so the changes commit together.
        Customer customer = dataStore.getCustomer();
        dataStore.beginTransaction();
        customer.setEmail("");
        customer.setFirstName("");
        customer.setLastName("");
        customer.setBirth(0L);
        customer.setUserId(null);
        dataStore.commitTransaction();

        // Stored credentials and email are removed as separate edits.
        PreferenceUtils.apply(pref.edit().remove("credentials"));
        PreferenceUtils.apply(pref.edit().remove("email"));

        callback.onResult(null);

        eventBus.post(new RefreshEvent());
        eventBus.post(new DiscountRemovedEvent());
    }
}
