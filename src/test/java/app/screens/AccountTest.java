package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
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
import java.time.Duration;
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

/** Account and settings (J30, J31, J20, J26, J32): settings, language, dark mode, log in and out, help pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer server;
    private ActivityController<MainActivity_> controller;
    private MainActivity_ activity;

    @Before
    public void freshProcess() throws Exception {
        server = FreshProcess.start();
        // Activities that other test classes left running would be recreated by a night mode switch.
        Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        FreshProcess.notFirstRun();
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        // The start's anonymous token is stored before any account step.
        AppPreferences prefs = new AppPreferences(activity);
        waitFor(() -> prefs.getCredentials().getOr("").contains("\"isAnonymousToken\":true"));
    }

    @After
    public void stopServer() {
        // A live activity would be recreated by the next test's night-mode change.
        controller.pause().stop().destroy();
        server.stop();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        LocaleHelper.Companion.getInstance().setFollowSystemLocale(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Answers arrive on OkHttp threads: idles the main looper until the state is reached. */
    private static void waitFor(BooleanSupplier reached) {
        for (int i = 0; i < 50 && !reached.getAsBoolean(); i++) {
            idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(reached.getAsBoolean());
    }

    private BaseTicketFragment top() {
        Navigator navigator = controller.get().navigator;
        return navigator.backStack.get(navigator.backStack.size() - 1).findFragment(navigator.fragmentManager);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void clickIn(android.app.Dialog sheet, int id) {
        sheet.findViewById(id).performClick();
        idle();
    }

    /** The settings screen as the app pushes it (slides in from the bottom). */
    private SettingsFragment2 openSettings() {
        Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        options.fromBottom = true;
        activity.navigator.pushFragment(new SettingsFragment2(), options);
        idle();
        return (SettingsFragment2) top();
    }

    /** An account made on the stand-in server: a device token, then POST user/new with it. */
    private void registerOnServer(String email, String password) throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        String token = http.send(HttpRequest.newBuilder(URI.create(server.getBaseUrl() + "v2/client/token"))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString("{\"grant_type\":\"client_credentials\",\"device_id\":\"other-device\"}")).build(),
                HttpResponse.BodyHandlers.ofString()).body().replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        HttpResponse<String> created = http.send(HttpRequest.newBuilder(URI.create(server.getBaseUrl() + "user/new"))
                        .header("Content-Type", "application/json").header("Authorization", "Bearer " + token)
                        .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"password\":\"" + password
                                + "\",\"name\":\"Jana\",\"surname\":\"Nova\"}")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, created.statusCode());
    }

    private LoginFragment2 typeLogin(SettingsFragment2 settings, String email, String password) {
        click(settings.getView(), R.id.frg_settings_login);
        LoginFragment2 login = (LoginFragment2) top();
        login.loginField.setText(email);
        login.passwordField.setText(password);
        click(login.getView(), R.id.frg_login_login_btn);
        return login;
    }

    @Test
    public void homeSettingsButtonOpensSettingsWithItsUserSection() {
        click(top().getView(), R.id.frg_home_settings);
        BaseTicketFragment settings = top();
        assertTrue(settings instanceof SettingsFragment);
        View view = settings.getView();
        assertNotNull(view);
        assertEquals(View.VISIBLE, view.findViewById(R.id.frg_settings_login).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.frg_settings_register).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.frg_settings_logout).getVisibility());
    }

    @Test
    public void languageAndDarkModeAreStoredAndRecreateTheScreen() {
        SettingsFragment2 settings = openSettings();
        click(settings.getView(), R.id.frg_settings_language);
        clickIn(settings.bottomSheet, R.id.sheet_lang_settings_en);
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        assertEquals("en", store.getSettings().getLanguage());
        assertEquals("en", LocaleHelper.Companion.getInstance().getLocale().getLanguage());
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertEquals("en", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(top() instanceof SettingsFragment2);

        activity = controller.get();
        settings = (SettingsFragment2) top();
        click(settings.getView(), R.id.frg_settings_dark_mode);
        clickIn(settings.bottomSheet, R.id.sheet_dark_mode_settings_dark);
        assertEquals("dark", store.getSettings().getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertNotSame(activity, controller.get());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // Read from the recreated activity itself: the mode change also recreates activities that
        // earlier test classes left alive, and they share the navigator singleton.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingsFragment2));
    }

    @Test
    public void loginWithAServerAccountStoresTheUserAndLogoutLeavesAnAnonymousSession() throws Exception {
        registerOnServer("jana@example.org", "secret1");
        SettingsFragment2 settings = openSettings();
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        AppPreferences prefs = new AppPreferences(activity);

        // A wrong password: the error sheet, no user.
        LoginFragment2 login = typeLogin(settings, "jana@example.org", "wrong");
        waitFor(() -> login.bottomSheet != null && login.bottomSheet.isShowing());
        android.widget.TextView message = login.bottomSheet.findViewById(R.id.sheet_info_msg);
        assertEquals(activity.getString(R.string.error_login_invalid_value), message.getText().toString());
        assertNull(store.getUser());
        clickIn(login.bottomSheet, R.id.sheet_info_cancel_btn);
        click(login.getView(), R.id.frg_login_cancel_btn);
        assertTrue(top() == settings);

        // The right password: the user is stored, the login screen pops, settings shows the profile.
        typeLogin(settings, "jana@example.org", "secret1");
        waitFor(() -> store.getUser() != null && top() == settings);
        assertEquals("jana@example.org", store.getUser().getEmail());
        assertTrue(prefs.getCredentials().getOr("").contains("\"isAnonymousToken\":false"));
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.frg_settings_logout).getVisibility());
        assertEquals(View.GONE, settings.getView().findViewById(R.id.frg_settings_login).getVisibility());

        // Log out, confirmed in the sheet: no user, a fresh anonymous token, the login entry again.
        click(settings.getView(), R.id.frg_settings_logout);
        clickIn(settings.bottomSheet, R.id.sheet_info_done_btn);
        waitFor(() -> prefs.getCredentials().getOr("").contains("\"isAnonymousToken\":true"));
        assertNull(store.getUser());
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.frg_settings_login).getVisibility());
        assertEquals(View.GONE, settings.getView().findViewById(R.id.frg_settings_logout).getVisibility());
    }

    @Test
    public void registerConditionsLinkAndLicencePageShow() {
        SettingsFragment2 settings = openSettings();
        click(settings.getView(), R.id.frg_settings_register);
        click(top().getView(), R.id.frg_register_conditions);
        HelpDetailFragment2 help = (HelpDetailFragment2) top();
        WebView web = help.getView().findViewById(R.id.frg_help_detail_web_view);
        assertEquals("https://support.example/files/conditions.html", shadowOf(web).getLastLoadedUrl());
        // The page shows once the WebView has loaded it.
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        Bundle arguments = new Bundle();
        arguments.putBoolean("isLicence", true);
        HelpDetailFragment2 licences = new HelpDetailFragment2();
        licences.setArguments(arguments);
        activity.navigator.pushFragment(licences, new Navigator.TransitionOptions());
        idle();
        web = licences.getView().findViewById(R.id.frg_help_detail_web_view);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page.contains(activity.getString(R.string.license_title)));
        assertTrue(page.contains(activity.getString(R.string.license_msg)));
    }

    @Test
    public void securedPaymentSwitchAsksTheDeviceAndStoresItsAnswer() {
        SettingsFragment2 settings = openSettings();
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        com.peltatec.btln_framework.views.Switch secured = settings.getView().findViewById(R.id.frg_settings_secured_payment);
        assertTrue(!store.getSettings().isPaymentSecured());

        // On: the biometric prompt is shown; until it answers the switch keeps the stored value.
        click(settings.getView(), R.id.frg_settings_secured_payment);
        assertTrue(!secured.isChecked());
        assertNotNull(org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt());
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> store.getSettings().isPaymentSecured());
        assertTrue(secured.isChecked());

        // Off: the prompt fails with an error, so the device credential screen (request 654) is opened.
        shadowOf(activity.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        click(settings.getView(), R.id.frg_settings_secured_payment);
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_CANCELED, "cancelled");
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult credentials = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(654, credentials.requestCode);
        // A cancelled credential screen changes nothing; a confirmed one turns secured payment off.
        shadowOf(activity).receiveResult(credentials.intent, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(store.getSettings().isPaymentSecured());
        click(settings.getView(), R.id.frg_settings_secured_payment);
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_CANCELED, "cancelled");
        idle();
        credentials = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(credentials.intent, android.app.Activity.RESULT_OK, null);
        waitFor(() -> !store.getSettings().isPaymentSecured());
        assertTrue(!secured.isChecked());
    }

    @Test
    public void homeStartShowsTheUpdateDialogOnlyBelowTheMinimumVersion() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        // The app sets no default, so the minimum is 0: the home start shows nothing.
        assertEquals(0L, config.getLong("min_supported_version_android"));
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        try {
            // A minimum above this build's version code 1: a fresh home start shows the update dialog.
            config.setDefaultsAsync(java.util.Collections.singletonMap("min_supported_version_android", 2L));
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(MainActivity_.class).setup();
            activity = controller.get();
            idle();
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.error_invalid_app_version), shadowOf(dialog).getMessage().toString());
        } finally {
            config.setDefaultsAsync(java.util.Collections.singletonMap("min_supported_version_android", 0L));
        }
    }
}
