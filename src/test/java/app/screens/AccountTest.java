/*
 * Exercises the account and settings screens through MainActivity_, with settings pushed on top of
 * home. @Before waits until the start's anonymous token is stored and no request is left in the
 * OkHttp dispatcher, so every test begins with a quiet, anonymous session. Accounts are created on
 * the server directly over java.net.http; serverUser() reads the server's copy of a user with a
 * password grant, which lets tests check what the app sent. click() and clickIn() tap and then
 * idle, and waitFor() polls for results that depend on network answers. @After tears the activity
 * down and resets night mode and the locale, because both are process-wide.
 */
package app.screens;

import static app.main.FreshProcess.idle;
import static app.main.FreshProcess.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.utils.Navigator;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.main.MainActivity;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import cz.cendis.oneticket.R;
import localization.LocaleHelper;
import app.main.FreshProcess;
import stubserver.StubServer;

/** Account and settings: settings, language, dark mode, log in and out,
 * register, profile, password, account deletion, buyer details, help pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer server;
    private ActivityController<MainActivity_> controller;
    /**
     * Reassigned after each recreation, because a language or night mode change replaces the
     * activity.
     */
    private MainActivity_ activity;

    @Before
    public void freshProcess() throws Exception {
        server = FreshProcess.start();
        // Activities that other test classes left running would be recreated by a night mode switch.
        Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, hence setAccessible and get(null).
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        FreshProcess.notFirstRun();
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        // The start's anonymous token is stored before any account step.
        AppPreferences prefs = new AppPreferences(activity);
        // Compared as text on the stored JSON, since no Credentials object is needed here.
        waitFor(() -> prefs.getCredentials().getOr("").contains("\"isAnonymousToken\":true"));
        // The start's user request, refused without a token, fetches a second anonymous token: let it land first.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) app.data.RetrofitFactory.getInstance(activity).getRetrofit().callFactory()).dispatcher();
        // Checked on the app's own OkHttpClient dispatcher; waitFor idles between checks, so
        // answers that start new requests are counted too.
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // Runs whatever the last answers posted to the main looper.
        idle();
    }

    @After
    public void stopServer() {
        // A live activity would be recreated by the next test's night-mode change.
        controller.pause().stop().destroy();
        server.stop();
        // The default night mode is static and outlives the activity, so the dark mode choice
        // would otherwise carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // The locale helper is a shared instance, so a language picked in one test would otherwise
        // stay for the next.
        LocaleHelper.Companion.getInstance().setFollowSystemLocale(RuntimeEnvironment.getApplication());
    }

    /** Answers arrive on OkHttp threads: idles the main looper until the state is reached. */
    private static void waitFor(BooleanSupplier reached) {
        // Checks before each round, so no time is spent once the state is reached. It gives up
        // after 50 rounds of about 100 ms, and then the assertion fails.
        for (int i = 0; i < 50 && !reached.getAsBoolean(); i++) {
            idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(reached.getAsBoolean());
    }

    private BaseTicketFragment top() {
        // Reads the current activity from the controller instead of the field, which can point to
        // an activity destroyed by a recreation.
        return FreshProcess.top(controller.get());
    }

    private static void click(View root, int id) {
        // tap() alone does not run what the tap posts; the idle after it does.
        tap(root.findViewById(id));
        idle();
    }

    private static void clickIn(android.app.Dialog sheet, int id) {
        tap(sheet.findViewById(id));
        idle();
    }

    /** The settings screen as the app pushes it (slides in from the bottom). */
    private SettingsFragment_ openSettings() {
        Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        // The same option the app uses when it opens settings from the bottom.
        options.fromBottom = true;
        activity.navigator.pushFragment(new SettingsFragment_(), options);
        idle();
        // The cast fails if the push did not put settings on top.
        return (SettingsFragment_) top();
    }

    /** An account made on the stand-in server: a device token, then POST user/new with it. */
    private void registerOnServer(String email, String password) throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        // Uses its own HttpClient with a different device id, so the app's stored credentials and
        // its request queue stay as they are. The access token is cut out of the JSON body with a
        // regular expression.
        String token = http.send(HttpRequest.newBuilder(URI.create(server.getBaseUrl() + "v2/client/token"))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString("{\"grant_type\":\"client_credentials\",\"device_id\":\"other-device\"}")).build(),
                HttpResponse.BodyHandlers.ofString()).body().replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        // The name, surname and country sent here are what the profile test later finds filled in,
        // for example surname Nova and Slovakia.
        HttpResponse<String> created = http.send(HttpRequest.newBuilder(URI.create(server.getBaseUrl() + "user/new"))
                        .header("Content-Type", "application/json").header("Authorization", "Bearer " + token)
                        .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"password\":\"" + password
                                + "\",\"name\":\"Jana\",\"surname\":\"Nova\",\"country\":\"SK\"}")).build(),
                HttpResponse.BodyHandlers.ofString());
        // Anything but 200 means no account was created, and the test stops here.
        assertEquals(200, created.statusCode());
    }

    /**
     * Taps login and returns without waiting for the answer; callers wait for the state they
     * expect.
     */
    private LoginFragment2 typeLogin(SettingsFragment_ settings, String email, String password) {
        click(settings.getView(), R.id.frg_settings_login);
        LoginFragment2 login = (LoginFragment2) top();
        login.loginField.setText(email);
        login.passwordField.setText(password);
        click(login.getView(), R.id.frg_login_login_btn);
        return login;
    }

    @Test
    public void homeSettingsButtonOpensSettingsWithItsUserSection() {
        // Settings opened the way a user does it, through home's settings button.
        click(top().getView(), R.id.frg_home_settings);
        BaseTicketFragment settings = top();
        assertTrue(settings instanceof SettingsFragment);
        View view = settings.getView();
        assertNotNull(view);
        // In the anonymous session, login and register are shown and logout is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.frg_settings_login).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.frg_settings_register).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.frg_settings_logout).getVisibility());
    }

    @Test
    public void languageAndDarkModeAreStoredAndRecreateTheScreen() {
        SettingsFragment_ settings = openSettings();
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        // Each choice recreates the screen in its language, home beneath it too; System is the device's, English here.
        int[] flags = {R.id.sheet_lang_settings_cs, R.id.sheet_lang_settings_de, R.id.sheet_lang_settings_system};
        // Each row gives the stored choice, the language the app resolves, and the home Tickets
        // label in that language. System is stored as "system" and resolves to English here.
        String[][] expected = {{"cs", "cs", "Jízdenky"}, {"de", "de", "Fahrkarten"}, {"system", "en", "Tickets"}};
        for (int i = 0; i < flags.length; i++) {
            click(settings.getView(), R.id.frg_settings_language);
            // The choice is made in the sheet that the language row opened.
            clickIn(settings.bottomSheet, flags[i]);
            assertEquals(expected[i][0], store.getSettings().getLanguage());
            assertEquals(expected[i][1], LocaleHelper.Companion.getInstance().getLocale().getLanguage());
            MainActivity recreated = controller.get();
            // A new activity instance shows that the choice recreated the screen.
            assertNotSame(activity, recreated);
            assertEquals(expected[i][1], recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
            // The label is read from home in the recreated activity, which shows that the screen
            // beneath settings was rebuilt in the new language as well.
            assertEquals(expected[i][2], ((android.widget.TextView) recreated.findViewById(R.id.frg_home_tickets)).getText().toString());
            assertTrue(top() instanceof SettingsFragment_);
            // The next round needs the new activity and its settings screen, not the destroyed
            // ones.
            activity = controller.get();
            settings = (SettingsFragment_) top();
        }

        click(settings.getView(), R.id.frg_settings_dark_mode);
        clickIn(settings.bottomSheet, R.id.sheet_dark_mode_settings_dark);
        assertEquals("dark", store.getSettings().getDarkMode());
        // The choice also sets the app-wide default night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertNotSame(activity, controller.get());
        // Only the night bits of uiMode are compared.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // Read from the recreated activity itself: the mode change also recreates activities that
        // earlier test classes left alive, and they share the navigator singleton.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingsFragment_));
    }

    @Test
    public void loginWithAServerAccountStoresTheUserAndLogoutLeavesAnAnonymousSession() throws Exception {
        registerOnServer("jana@example.org", "secret1");
        SettingsFragment_ settings = openSettings();
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        AppPreferences prefs = new AppPreferences(activity);

        // A wrong password: the error sheet, no user.
        LoginFragment2 login = typeLogin(settings, "jana@example.org", "wrong");
        // The answer comes from the server, so the test waits until the login screen shows its
        // error sheet.
        waitFor(() -> login.bottomSheet != null && login.bottomSheet.isShowing());
        android.widget.TextView message = login.bottomSheet.findViewById(R.id.sheet_info_msg);
        assertEquals(activity.getString(R.string.error_login_invalid_value), message.getText().toString());
        assertNull(store.getUser());
        clickIn(login.bottomSheet, R.id.sheet_info_cancel_btn);
        click(login.getView(), R.id.frg_login_cancel_btn);
        // Cancel on the login screen returns to the same settings instance.
        assertTrue(top() == settings);

        // The right password: the user is stored, the login screen pops, settings shows the profile.
        typeLogin(settings, "jana@example.org", "secret1");
        // A successful login stores the user and pops the login screen; both have to happen before
        // the checks.
        waitFor(() -> store.getUser() != null && top() == settings);
        assertEquals("jana@example.org", store.getUser().getEmail());
        // The stored credentials are now a user's, not anonymous.
        assertTrue(prefs.getCredentials().getOr("").contains("\"isAnonymousToken\":false"));
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.frg_settings_logout).getVisibility());
        assertEquals(View.GONE, settings.getView().findViewById(R.id.frg_settings_login).getVisibility());

        // Log out, confirmed in the sheet: no user, a fresh anonymous token, the login entry again.
        click(settings.getView(), R.id.frg_settings_logout);
        // Logout only goes ahead once it is confirmed in the sheet.
        clickIn(settings.bottomSheet, R.id.sheet_info_done_btn);
        // The new anonymous token is the sign that the logout has finished.
        waitFor(() -> prefs.getCredentials().getOr("").contains("\"isAnonymousToken\":true"));
        assertNull(store.getUser());
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.frg_settings_login).getVisibility());
        assertEquals(View.GONE, settings.getView().findViewById(R.id.frg_settings_logout).getVisibility());
    }

    @Test
    public void registerConditionsLinkAndLicencePageShow() {
        SettingsFragment_ settings = openSettings();
        click(settings.getView(), R.id.frg_settings_register);
        // The conditions link on the register screen opens a help page with a web view.
        click(top().getView(), R.id.frg_register_conditions);
        HelpDetailFragment2 help = (HelpDetailFragment2) top();
        WebView web = help.getView().findViewById(R.id.frg_help_detail_web_view);
        assertEquals("https://support.example/files/conditions.html", shadowOf(web).getLastLoadedUrl());
        // The page shows once the WebView has loaded it.
        assertEquals(View.INVISIBLE, web.getVisibility());
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        // The settings screen's licences row opens the bundled licence page.
        click(openSettings().getView(), R.id.frg_settings_licences);
        HelpDetailFragment2 licences = (HelpDetailFragment2) top();
        web = licences.getView().findViewById(R.id.frg_help_detail_web_view);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The licence page is loaded as data, with the asset folder as its base URL.
        assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page.contains(activity.getString(R.string.license_title)));
        assertTrue(page.contains(activity.getString(R.string.license_msg)));
    }

    @Test
    public void securedPaymentSwitchAsksTheDeviceAndStoresItsAnswer() {
        SettingsFragment_ settings = openSettings();
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        com.peltatec.btln_framework.views.Switch secured = settings.getView().findViewById(R.id.frg_settings_secured_payment);
        // Secured payment starts off in fresh settings.
        assertTrue(!store.getSettings().isPaymentSecured());

        // On: the biometric prompt is shown; until it answers the switch keeps the stored value.
        click(settings.getView(), R.id.frg_settings_secured_payment);
        // Until the prompt answers, the switch keeps showing the stored value.
        assertTrue(!secured.isChecked());
        assertNotNull(org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt());
        // A successful prompt stores secured payment as on, and the switch follows.
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> store.getSettings().isPaymentSecured());
        assertTrue(secured.isChecked());

        // Off: the prompt fails with an error, so the device credential screen (request 654) is opened.
        shadowOf(activity.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        click(settings.getView(), R.id.frg_settings_secured_payment);
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_CANCELED, "cancelled");
        idle();
        // This takes the started intent off the queue, so the second attempt further down gets its
        // own intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult credentials = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(654, credentials.requestCode);
        // A cancelled credential screen changes nothing; a confirmed one turns secured payment off.
        shadowOf(activity).receiveResult(credentials.intent, android.app.Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled credential screen keeps secured payment on.
        assertTrue(store.getSettings().isPaymentSecured());
        click(settings.getView(), R.id.frg_settings_secured_payment);
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_CANCELED, "cancelled");
        idle();
        credentials = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(credentials.intent, android.app.Activity.RESULT_OK, null);
        // A confirmed credential screen turns it off, and the switch follows.
        waitFor(() -> !store.getSettings().isPaymentSecured());
        assertTrue(!secured.isChecked());
    }

    @Test
    public void homeStartShowsTheUpdateDialogOnlyBelowTheMinimumVersion() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        // The app sets no default, so the minimum is 0: the home start shows nothing.
        assertEquals(0L, config.getLong("min_supported_version_android"));
        // This relies on no alert dialog having been shown earlier in this test.
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        try {
            // A minimum above this build's version code 1: a fresh home start shows the update dialog.
            config.setDefaultsAsync(java.util.Collections.singletonMap("min_supported_version_android", 2L));
            // The current activity is destroyed first, so a fresh home start reads the new
            // minimum.
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(MainActivity_.class).setup();
            activity = controller.get();
            idle();
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.error_invalid_app_version), shadowOf(dialog).getMessage().toString());
            // Update opens the store page of the app's own package.
            tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            idle();
            // The update button's intent opens the store page for the app's package name.
            assertEquals("market://details?id=cz.cendis.oneticket", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            // Puts the minimum back to 0 even when an assertion above failed.
            config.setDefaultsAsync(java.util.Collections.singletonMap("min_supported_version_android", 0L));
        }
    }

    /** The register screen from settings: registration, or the profile of the stored user. */
    private RegisterFragment2 openRegister(SettingsFragment_ settings, boolean isRegistration) {
        // Calls the settings method directly, without going through a row: true opens a new
        // registration, false opens the stored user's profile.
        settings.openRegister(isRegistration);
        idle();
        return (RegisterFragment2) top();
    }

    /** The user as the stand-in holds it: a password grant, then GET user. */
    private String serverUser(String email, String password) throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        // Uses the password grant, which succeeds only while the account exists with this
        // password.
        HttpResponse<String> token = http.send(HttpRequest.newBuilder(URI.create(server.getBaseUrl() + "v2/client/token"))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString("{\"grant_type\":\"password\",\"username\":\"" + email + "\",\"password\":\"" + password + "\"}")).build(),
                HttpResponse.BodyHandlers.ofString());
        // Tests rely on null here to show that a password no longer works or that the account is
        // gone.
        if (token.statusCode() != 200) return null;
        String access = token.body().replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        // The body is the server's JSON for the user, which tests search as text.
        return http.send(HttpRequest.newBuilder(URI.create(server.getBaseUrl() + "user")).header("Authorization", "Bearer " + access).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void registeringANewUserStoresItAndATakenEmailShowsItsMessage() throws Exception {
        // The account created here is what makes this email taken for the app's registration.
        registerOnServer("taken@example.org", "secret1");
        SettingsFragment_ settings = openSettings();
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        RegisterFragment2 register = openRegister(settings, true);
        register.emailInput.setText("taken@example.org");
        register.nameInput.setText("Petr");
        register.surnameInput.setText("Novak");
        register.passwordInput.setText("Secret123456");
        register.confirmPasswordInput.setText("Secret123456");
        // Ticks the agreement before the register button is tapped.
        click(register.getView(), R.id.frg_register_agreement);
        click(register.getView(), R.id.frg_register_register);
        waitFor(() -> register.bottomSheet != null && register.bottomSheet.isShowing());
        android.widget.TextView message = register.bottomSheet.findViewById(R.id.sheet_info_msg);
        // The taken email gets its own message in the info sheet.
        assertEquals(activity.getString(R.string.error_registration_email_unavailable), message.getText().toString());
        assertNull(store.getUser());

        clickIn(register.bottomSheet, R.id.sheet_info_cancel_btn);
        // Only the email changes; the other fields keep what was typed before.
        register.emailInput.setText("petr@example.org");
        click(register.getView(), R.id.frg_register_register);
        waitFor(() -> store.getUser() != null && top() == settings);
        assertEquals("petr@example.org", store.getUser().getEmail());
        // The server stored the surname that was typed, so the registration sent it.
        assertTrue(serverUser("petr@example.org", "Secret123456").contains("\"surname\":\"Novak\""));

        // Logged out and in again with the new account: the user is stored from the server.
        click(settings.getView(), R.id.frg_settings_logout);
        clickIn(settings.bottomSheet, R.id.sheet_info_done_btn);
        // Waits both for the user to be removed and for settings to show its login entry again.
        waitFor(() -> store.getUser() == null && settings.getView().findViewById(R.id.frg_settings_login).getVisibility() == View.VISIBLE);
        typeLogin(settings, "petr@example.org", "Secret123456");
        waitFor(() -> store.getUser() != null && top() == settings);
        // The surname comes from the server's record after the new login.
        assertEquals("Novak", store.getUser().getSurname());
    }

    /** A server account logged in through the login screen; settings stays on top. */
    private SettingsFragment_ loggedIn(String email, String password) throws Exception {
        registerOnServer(email, password);
        SettingsFragment_ settings = openSettings();
        typeLogin(settings, email, password);
        // Returns only when the user is stored and the login screen has popped back to settings.
        waitFor(() -> TicketStoreHolder.getInstance(activity).getUser() != null && top() == settings);
        return settings;
    }

    @Test
    public void editingTheProfileChangesItOnTheServer() throws Exception {
        SettingsFragment_ settings = loggedIn("jana@example.org", "secret1");
        click(settings.getView(), R.id.frg_settings_profile_edit);
        RegisterFragment2 profile = (RegisterFragment2) top();
        // The profile opens filled with the server's values from registerOnServer.
        assertEquals("jana@example.org", profile.emailInput.getText().toString());
        assertEquals("Nova", profile.surnameInput.getText().toString());
        // the account has no birth date: the field stays empty
        assertEquals("", profile.birthdateInput.getText().toString());
        // the country wheel opens on the stored country: Done without turning it keeps Slovakia
        profile.countryInput.blockOverlay.performClick();
        idle();
        clickIn(profile.bottomSheet, R.id.sheet_language_selector_done_btn);
        // The expected text is the country's name in the device's default locale.
        assertEquals(new java.util.Locale("", "SK").getDisplayCountry(), profile.countryInput.getText().toString());
        // its picker opens on today; cancelled, it leaves no date, and the save sends none
        profile.birthdateInput.blockOverlay.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The picker opens on the current year when no birth date is set.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), picker.getDatePicker().getYear());
        picker.cancel();
        idle();
        profile.surnameInput.setText("Dvorakova");
        profile.cityField.setText("Brno");
        // Saving sends the profile and returns to settings.
        click(profile.getView(), R.id.frg_register_register);
        waitFor(() -> top() == settings);
        assertEquals("Dvorakova", TicketStoreHolder.getInstance(activity).getUser().getSurname());
        String onServer = serverUser("jana@example.org", "secret1");
        // The server holds the new surname and city, and a null birth date because the picker was
        // cancelled.
        assertTrue(onServer, onServer.contains("\"surname\":\"Dvorakova\"") && onServer.contains("\"city\":\"Brno\"")
                && onServer.contains("\"birthdate\":null"));
        // a date before 1970 is picked, shown and sent
        click(settings.getView(), R.id.frg_settings_profile_edit);
        RegisterFragment2 again = (RegisterFragment2) top();
        again.birthdateInput.blockOverlay.performClick();
        picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Epoch milliseconds before 1970 are negative. The date must come back the same through
        // the field, the server and the reopened profile.
        picker.updateDate(1962, java.util.Calendar.MARCH, 5);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The expected text is the picked date in the default date format.
        String shown = java.text.DateFormat.getDateInstance().format(again.birthDate.getTime());
        assertEquals(shown, again.birthdateInput.getText().toString());
        click(again.getView(), R.id.frg_register_register);
        waitFor(() -> top() == settings);
        // The server holds the date in year-month-day form.
        assertTrue(serverUser("jana@example.org", "secret1").contains("\"birthdate\":\"1962-03-05\""));
        click(settings.getView(), R.id.frg_settings_profile_edit);
        // The reopened profile shows the same text as when the date was picked.
        assertEquals(shown, ((RegisterFragment2) top()).birthdateInput.getText().toString());
    }

    @Test
    public void changingThePasswordLetsTheNewOneLogIn() throws Exception {
        SettingsFragment_ settings = loggedIn("jana@example.org", "secret1");
        click(settings.getView(), R.id.frg_settings_profile_edit);
        // The password is changed from the profile screen.
        click(top().getView(), R.id.frg_register_change_password);
        ChangePasswordFragment change = (ChangePasswordFragment) top();
        change.currentPasswordField.setText("secret1");
        change.newPasswordField.setText("NewSecret1234");
        change.confirmPasswordField.setText("NewSecret1234");
        click(change.getView(), R.id.frg_change_passwd_done);
        waitFor(() -> change.bottomSheet != null && change.bottomSheet.isShowing());
        android.widget.TextView title = change.bottomSheet.findViewById(R.id.sheet_info_title);
        // The success sheet is identified by its title.
        assertEquals(activity.getString(R.string.input_password_reset_success_title), title.getText().toString());
        clickIn(change.bottomSheet, R.id.sheet_info_cancel_btn);
        // Closing the sheet leads back to settings.
        assertTrue(top() == settings);
        // The old password no longer gets a token, and the new one does.
        assertNull(serverUser("jana@example.org", "secret1"));
        assertTrue(serverUser("jana@example.org", "NewSecret1234").contains("\"email\":\"jana@example.org\""));
    }

    @Test
    public void aTokenRefreshThatFailsOpensTheLoginScreen() throws Exception {
        SettingsFragment_ settings = loggedIn("jana@example.org", "secret1");
        // Stored credentials that the server refuses, with a refresh token it does not know: the refresh fails.
        String claims = "{\"anonymous\":false,\"refresh_token\":\"gone\",\"refresh_token_exp\":\"2099-01-01 00:00:00\",\"exp\":\"2099-01-01 00:00:00\"}";
        new AppPreferences(activity).getCredentials().put(new com.peltatec.oneticket.models.Credentials(
                "e30." + java.util.Base64.getEncoder().encodeToString(claims.getBytes()) + ".x", false).export(activity));
        click(settings.getView(), R.id.frg_settings_profile_edit);
        // Saving the profile sends a request with these credentials, which starts the refresh that
        // fails.
        click(top().getView(), R.id.frg_register_register);
        waitFor(() -> top() instanceof LoginFragment2);
        LoginFragment2 relogin = (LoginFragment2) top();
        // The login screen opens in recovery mode, and the user has been removed.
        assertTrue(relogin.isRecoveryMode);
        assertNull(TicketStoreHolder.getInstance(activity).getUser());
        // Logging in again there stores the user and closes the screen.
        relogin.loginField.setText("jana@example.org");
        relogin.passwordField.setText("secret1");
        click(relogin.getView(), R.id.frg_login_login_btn);
        // A successful login there stores the user again and takes the login screen away.
        waitFor(() -> TicketStoreHolder.getInstance(activity).getUser() != null && !(top() instanceof LoginFragment2));
    }

    @Test
    public void corporateBuyerDetailsWithoutTheIdTheirCountryAsksForAreRefused() {
        SettingsFragment_ settings = openSettings();
        // The complete-profile row opens the buyer details form.
        click(settings.getView(), R.id.frg_settings_complete_profile);
        CustomerFragment customer = (CustomerFragment) top();
        customer.firstNameView.setText("Jana");
        customer.lastNameView.setText("Nova");
        customer.emailView.setText("jana@example.org");
        // Checking the switch shows the corporate fields filled in below.
        customer.corporateSwitch.switchView.setChecked(true);
        customer.corporateNameView.setText("Firma s.r.o.");
        customer.corporateAddressView.setText("Hlavni 1");
        customer.corporateZipView.setText("60200");
        customer.corporateCityView.setText("Brno");
        customer.corporateVatIdView.setText("CZ12345678");
        idle();
        tap(customer.countryView);
        idle();
        // The sheet's content is searched upward from its wheel until the LanguageSelectorSheet is
        // found, so its wheel and country list can be used directly.
        android.view.ViewParent parent = customer.bottomSheet.findViewById(R.id.sheet_language_selector_loop_view).getParent();
        while (!(parent instanceof app.sheets.LanguageSelectorSheet)) parent = parent.getParent();
        app.sheets.LanguageSelectorSheet countries = (app.sheets.LanguageSelectorSheet) parent;
        // Moves the wheel to the Czech entry in the sheet's own country list.
        countries.loopView.setCurrentPosition(countries.countries.indexOf(new java.util.Locale("", "CZ")));
        clickIn(customer.bottomSheet, R.id.sheet_language_selector_done_btn);
        click(customer.getView(), R.id.frg_customer_done_btn);
        // A Czech company needs its company id (the VAT id does not stand for it): refused, nothing stored.
        assertTrue(customer.bottomSheet.isShowing());
        // The first message in the validator sheet is the missing company id.
        android.widget.TextView message = (android.widget.TextView) ((android.view.ViewGroup) customer.bottomSheet.findViewById(R.id.sheet_validator_msgs)).getChildAt(0);
        assertEquals(activity.getString(R.string.error_input_corporate_id), message.getText().toString());
        assertTrue(top() == customer);
        com.peltatec.oneticket.models.Customer stored = TicketStoreHolder.getInstance(activity).getCustomer();
        // The refused form stored no company name.
        assertTrue(stored.getCorporateName() == null || stored.getCorporateName().isEmpty());

        customer.dismissBottomSheet();
        // With the validator sheet closed and the company id filled in, Done is accepted.
        customer.corporateIdView.setText("12345678");
        click(customer.getView(), R.id.frg_customer_done_btn);
        assertTrue(top() == settings);
        // The customer read before the refusal now holds the company id and the country.
        assertEquals("12345678", stored.getCorporateId());
        assertEquals("CZ", stored.getCorporateCountry());
    }

    @Test
    public void deletingTheAccountLeavesAnAnonymousSession() throws Exception {
        SettingsFragment_ settings = loggedIn("jana@example.org", "secret1");
        AppPreferences prefs = new AppPreferences(activity);
        click(settings.getView(), R.id.frg_settings_delete_account);
        DeactivationFragment delete = (DeactivationFragment) top();
        // The delete button asks for confirmation in a sheet.
        click(delete.getView(), R.id.frg_deactivation_delete_btn);
        clickIn(delete.bottomSheet, R.id.sheet_info_done_btn);
        // After the deletion the app fetches an anonymous token; the test waits until it is
        // stored.
        waitFor(() -> prefs.getCredentials().getOr("").contains("\"isAnonymousToken\":true"));
        assertNull(TicketStoreHolder.getInstance(activity).getUser());
        // The deactivation screen shows its confirmation view.
        assertEquals(View.VISIBLE, delete.confirmView.getVisibility());
        // The server no longer accepts a login for the deleted account.
        assertNull(serverUser("jana@example.org", "secret1"));
        click(delete.getView(), R.id.back_btn);
        assertTrue(top() == settings);
        // Back leads to settings, which offers login again.
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.frg_settings_login).getVisibility());
    }

    @Test
    public void deletingTheAccountIsConfirmedAlsoWhenNoGuestSessionCanBeHad() throws Exception {
        SettingsFragment_ settings = loggedIn("jana@example.org", "secret1");
        click(settings.getView(), R.id.frg_settings_delete_account);
        DeactivationFragment delete = (DeactivationFragment) top();
        click(delete.getView(), R.id.frg_deactivation_delete_btn);
        // Only tap, with no idle: the loop below waits on OkHttp's threads and does not run the
        // main looper. The server is stopped before waitFor's idle lets the app act on the
        // deletion answer.
        tap(delete.bottomSheet.findViewById(R.id.sheet_info_done_btn));
        // The server deletes the account and answers, then goes away before the app asks it for a guest token.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) app.data.RetrofitFactory.getInstance(activity).getRetrofit().callFactory()).dispatcher();
        while (calls.runningCallsCount() > 0 || calls.queuedCallsCount() > 0) Thread.sleep(10);
        server.stop();
        // The confirmation is shown even though the guest token request cannot reach the server.
        waitFor(() -> delete.confirmView.getVisibility() == View.VISIBLE);
        assertNull(TicketStoreHolder.getInstance(activity).getUser());
    }

    @Test
    public void forgottenPasswordMailsAResetLink() throws Exception {
        registerOnServer("jana@example.org", "secret1");
        SettingsFragment_ settings = openSettings();
        click(settings.getView(), R.id.frg_settings_login);
        LoginFragment2 login = (LoginFragment2) top();
        login.loginField.setText("jana@example.org");
        // The forgot button uses the email typed in the field and opens the reset sheet.
        click(login.getView(), R.id.frg_login_forgot_btn);
        clickIn(login.bottomSheet, R.id.sheet_reset_ok_btn);
        // The sheet reference is cleared once the reset request has been handled.
        waitFor(() -> login.bottomSheet == null);
        // The last mail in the server's outbox has to be addressed to the typed email and carry
        // the reset confirmation link.
        StubServer.Mail mail = server.outbox.get(server.outbox.size() - 1);
        assertEquals("jana@example.org", mail.to);
        assertTrue(mail.link.contains("v2/client/password/reset/confirm?code="));
    }
}
