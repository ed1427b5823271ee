/*
 * Tests the app's start under Robolectric, each against its own StubServer that
 * FreshProcess.start() returns and @After stops. All but the first-run test call
 * FreshProcess.notFirstRun() before building MainActivity_. Each test then calls
 * FreshProcess.idle() so posted work runs before it checks navigator.backStack and the fragment on
 * top. Results that depend on server answers are awaited in loops of idle and sleep, because those
 * answers need real time on other threads before the main looper can run them. settle() does the
 * same, but watches the OkHttp dispatcher until no call is left.
 */
package app.main;

import static app.main.FreshProcess.top;
import static app.main.FreshProcess.idle;
import static app.main.FreshProcess.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.utils.Navigator;

import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.data.RetrofitFactory;
import app.events.ReloadEvent;
import app.events.SearchRequestEvent;
import app.screens.BaseTicketFragment;
import app.screens.HomeFragment;
import app.screens.LoginFragment2;
import app.screens.TutorialFragment;
import app.screens.TutorialFragment2;
import app.screens.TutorialFragment3;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import cz.cendis.oneticket.R;
import stubserver.StubServer;

/** The start: Application, then MainActivity_ with home; first run; back key and saved stack;
 * a session that outlives a pause. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void freshProcess() throws Exception {
        // Keeps the StubServer that FreshProcess.start() returns, because stopServer must stop
        // that same instance.
        server = FreshProcess.start();
    }

    @After
    public void stopServer() {
        // JUnit runs this even after a failed assertion, so a failing test does not leave its
        // server running for the next one.
        server.stop();
    }

    @Test
    public void normalStartShowsHomeAsTheOnlyEntry() {
        // Without this call the start goes through onboarding, as in the first-run test, and the
        // stack would hold two entries instead of one.
        FreshProcess.notFirstRun();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        assertEquals(1, activity.navigator.backStack.size());
        assertTrue(top(activity) instanceof HomeFragment);
        assertTrue(top(activity).isVisible());
        // The start asks the stand-in server for an anonymous token and stores the credentials.
        app.storage.AppPreferences prefs = new app.storage.AppPreferences(activity);
        // Polls at most 50 times, idling and then sleeping 100 ms each time, which is about five
        // seconds. It stops as soon as credentials are stored; getOr("") gives an empty string
        // while nothing is stored.
        for (int i = 0; i < 50 && prefs.getCredentials().getOr("").isEmpty(); i++) {
            idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // The pattern needs isAnonymousToken set to true to appear before a non-empty accessToken
        // in the stored JSON text, so a change to the key order would also fail here.
        assertTrue(prefs.getCredentials().getOr("").matches(".*\"isAnonymousToken\":true.*\"accessToken\":\"[^\"]+\".*"));
    }

    @Test
    public void firstStartImportsStationsShowsOnboardingAndTheTutorialEndClearsTheFlag() {
        // No notFirstRun() call here, so this is the real first start: stations are imported and
        // onboarding is shown.
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        assertTrue(store.realm.where(Station.class).count() > 0);
        // Two entries, with TutorialFragment on top. After the last tutorial page, the stack is
        // checked to be down to one entry, home.
        assertEquals(2, activity.navigator.backStack.size());
        assertTrue(top(activity) instanceof TutorialFragment);
        // Onboarding blocks back, so it shows no Back button.
        assertFalse(top(activity).getView().findViewById(R.id.back_btn).isShown());

        // Location answered: onboarding gives way to the tutorial pages.
        activity.eventBus.post(new ReloadEvent());
        // The event bus delivery and the navigation it triggers only run once the main looper is
        // idled.
        idle();
        assertTrue(top(activity) instanceof TutorialFragment2);
        // Each tutorial page moves on when its root view is tapped.
        tap(top(activity).getView().findViewById(R.id.frg_tutorial1_root));
        idle();
        assertTrue(top(activity) instanceof TutorialFragment3);
        tap(top(activity).getView().findViewById(R.id.frg_tutorial2_root));
        idle();

        // Finishing the last page is what clears the first-run flag in the stored settings.
        assertFalse(store.getSettings().isFirstRun());
        assertEquals(1, activity.navigator.backStack.size());
        assertTrue(top(activity) instanceof HomeFragment);
    }

    @Test
    public void backPopsAPushedScreenAndTheStackSurvivesARestore() {
        FreshProcess.notFirstRun();
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ activity = controller.get();
        idle();
        Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        // Animation is turned off, so the pushed screen is on the stack after a single idle.
        options.animate = false;
        activity.navigator.pushFragment(new TutorialFragment3(), options);
        idle();
        assertEquals(2, activity.navigator.backStack.size());

        // recreate() destroys the activity and builds a new one from its saved state, so the old
        // reference must be replaced with controller.get().
        controller.recreate();
        activity = controller.get();
        idle();
        // The stack size and its top screen come back from the saved state, not from a new start.
        assertEquals(2, activity.navigator.backStack.size());
        assertTrue(top(activity) instanceof TutorialFragment3);

        activity.onBackPressed();
        idle();
        assertEquals(1, activity.navigator.backStack.size());
        assertTrue(top(activity) instanceof HomeFragment);
        // The tag kept in the remaining back-stack entry must still find a fragment in the
        // FragmentManager, and that fragment must be home.
        Fragment popped = activity.getSupportFragmentManager().findFragmentByTag(
                activity.navigator.backStack.get(0).fragmentTag);
        assertTrue(popped instanceof HomeFragment);
        // Both station fields show what home binds after the restore: From its station, To its label and map hint.
        HomeFragment home = (HomeFragment) popped;
        // Home's own Back button is shown only in search mode, so it is hidden on the home page.
        assertFalse(home.getView().findViewById(R.id.frg_home_back).isShown());
        assertTrue(home.fromField.getTitleView().isShown() && home.toField.getTitleView().isShown() && home.toField.hintView.isShown());
        assertEquals(home.fromStation.getName(), home.fromField.getTitleView().getText().toString());
        assertEquals(activity.getString(R.string.home_search_to_input_hint), home.toField.getTitleView().getText().toString());
    }

    @Test
    public void backInHomesSearchModeReturnsToTheHomePageWithTheDestinationCleared() {
        FreshProcess.notFirstRun();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) top(activity);
        View back = home.getView().findViewById(R.id.frg_home_back);
        assertFalse(back.isShown());
        // Editing a search from its results: home in search mode with both stations, and its Back shows.
        Station beroun = TicketStoreHolder.getInstance(activity).realm.where(Station.class).equalTo("name", "Beroun").findFirst();
        // The second argument is false; the From station is home's own and the To station is
        // Beroun, read from the imported stations by name.
        activity.eventBus.post(new SearchRequestEvent(new SearchParams().setFrom(home.fromStation).setTo(beroun), false));
        idle();
        assertTrue(back.isShown());
        activity.onBackPressed();
        idle();
        assertFalse(back.isShown());
        // Leaving search mode with the back key also clears the chosen destination.
        assertNull(home.toStation);

        // Tapping the To field, then home's own Back: the home page again.
        tap(home.toField.findViewById(R.id.row_place_root));
        idle();
        assertTrue(back.isShown());
        tap(back);
        idle();
        assertFalse(back.isShown());
        // Home's own Back leaves search mode without closing the activity. Only the back key on
        // the home page finishes it.
        assertFalse(activity.isFinishing());
        // On the home page the back key leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Idles until the app's requests, and the requests their answers start, are all done. */
    private static void settle(MainActivity activity) throws InterruptedException {
        // Retrofit's call factory is the app's OkHttpClient, so its dispatcher counts the requests
        // the app has sent but not yet finished.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitFactory.getInstance(activity).getRetrofit().callFactory()).dispatcher();
        // Stops after three rounds in a row with no running or queued calls, or after 100 rounds,
        // without failing. Any busy round resets the count, because an answer can start another
        // request. For counts 1,0,0,1,0,0,0 the value of quiet goes 0,1,2,0,1,2,3.
        for (int quiet = 0, i = 0; quiet < 3 && i < 100; i++) {
            idle();
            Thread.sleep(100);
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    @Test
    public void aLoggedInUserWhoseTokenExpiredWhilePausedStaysLoggedInAfterResume() throws Exception {
        FreshProcess.notFirstRun();
        // Gets a device token for a different device id directly from the server, so the account
        // can be created without touching the app's own credentials.
        String device = FreshProcess.http(server, "POST", "v2/client/token", null,
                Map.of("grant_type", "client_credentials", "device_id", "other-device")).get("access_token").asText();
        FreshProcess.http(server, "POST", "user/new", device, Map.of("email", "jana@example.org", "password", "secret1"));
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ activity = controller.get();
        settle(activity);
        // Logged in with an access token that lasts two seconds.
        server.accessTokenLifetime = Duration.ofSeconds(2);
        // Puts LoginFragment2 on top, which the test fills in and submits.
        activity.navigator.showRelogin(false);
        idle();
        LoginFragment2 login = (LoginFragment2) top(activity);
        login.loginField.setText("jana@example.org");
        login.passwordField.setText("secret1");
        tap(login.getView().findViewById(R.id.frg_login_login_btn));
        settle(activity);
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        assertNotNull(store.getUser());
        // Tokens issued by the refresh after resume last an hour, so they cannot expire again
        // before the test's checks.
        server.accessTokenLifetime = Duration.ofHours(1);

        // The token expires while the app is paused; on resume home's requests each get 4018 and refresh it.
        controller.pause();
        // Waits 2.1 s, longer than the two-second lifetime, so the access token has expired when
        // the activity resumes.
        Thread.sleep(2100);
        controller.resume();
        settle(activity);
        assertNotNull(store.getUser());
        assertTrue(top(activity) instanceof HomeFragment);
        // getOr("{}") gives an empty JSON object when nothing is stored, so the import is not
        // handed a missing value.
        String token = Credentials.importFrom(activity, new AppPreferences(activity).getCredentials().getOr("{}")).getAccessToken();
        // split takes a regular expression, so the dot is escaped. The part at index 1 is the
        // token's payload.
        String claims = new String(Base64.getDecoder().decode(token.split("\\.")[1]));
        // The subject has to name the logged-in user's id, which shows that the refresh kept the
        // user session instead of dropping to a device token.
        assertTrue(claims, claims.contains("\"sub\":\"user:" + store.getUser().getId() + "\""));
    }
}
