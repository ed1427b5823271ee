package app.main;

import static app.main.FreshProcess.top;
import static app.main.FreshProcess.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.utils.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.events.ReloadEvent;
import app.screens.BaseTicketFragment;
import app.screens.HomeFragment;
import app.screens.TutorialFragment;
import app.screens.TutorialFragment2;
import app.screens.TutorialFragment3;
import app.storage.TicketStoreHolder;
import cz.cendis.oneticket.R;
import stubserver.StubServer;

/** The start (J1, J2, J4): Application, then MainActivity_ with home; first run; back key and saved stack. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void freshProcess() throws Exception {
        server = FreshProcess.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void normalStartShowsHomeAsTheOnlyEntry() {
        FreshProcess.notFirstRun();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        assertEquals(1, activity.navigator.backStack.size());
        assertTrue(top(activity) instanceof HomeFragment);
        assertTrue(top(activity).isVisible());
        // The start asks the stand-in server for an anonymous token and stores the credentials.
        app.storage.AppPreferences prefs = new app.storage.AppPreferences(activity);
        for (int i = 0; i < 50 && prefs.getCredentials().getOr("").isEmpty(); i++) {
            idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(prefs.getCredentials().getOr("").matches(".*\"isAnonymousToken\":true.*\"accessToken\":\"[^\"]+\".*"));
    }

    @Test
    public void firstStartImportsStationsShowsOnboardingAndTheTutorialEndClearsTheFlag() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        TicketStoreHolder store = TicketStoreHolder.getInstance(activity);
        assertTrue(store.realm.where(Station.class).count() > 0);
        assertEquals(2, activity.navigator.backStack.size());
        assertTrue(top(activity) instanceof TutorialFragment);

        // Location answered: onboarding gives way to the tutorial pages.
        activity.eventBus.post(new ReloadEvent());
        idle();
        assertTrue(top(activity) instanceof TutorialFragment2);
        top(activity).getView().findViewById(R.id.frg_tutorial1_root).performClick();
        idle();
        assertTrue(top(activity) instanceof TutorialFragment3);
        top(activity).getView().findViewById(R.id.frg_tutorial2_root).performClick();
        idle();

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
        options.animate = false;
        activity.navigator.pushFragment(new TutorialFragment3(), options);
        idle();
        assertEquals(2, activity.navigator.backStack.size());

        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(2, activity.navigator.backStack.size());
        assertTrue(top(activity) instanceof TutorialFragment3);

        activity.onBackPressed();
        idle();
        assertEquals(1, activity.navigator.backStack.size());
        assertTrue(top(activity) instanceof HomeFragment);
        Fragment popped = activity.getSupportFragmentManager().findFragmentByTag(
                activity.navigator.backStack.get(0).fragmentTag);
        assertTrue(popped instanceof HomeFragment);
    }
}
