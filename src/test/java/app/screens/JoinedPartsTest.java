/*
 * Runs the discount scanner in a Robolectric MainActivity against a StubServer that each test
 * starts and stops. The test registers and signs in a user over HTTP and stores the user token as
 * the app's credentials. It then moves from home to the tickets screen and on to the scanner. The
 * first visit must only request the camera, and the second, after a simulated denial, must show an
 * InfoSheet whose button opens the app's system settings. A fed scan result must then show a
 * confirmation sheet whose OK returns to the tickets screen.
 */
package app.screens;

import static app.main.FreshProcess.tap;
import static app.main.FreshProcess.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.peltatec.oneticket.activities.MainActivity_;
import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.models.User;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.FreshProcess;
import app.sheets.InfoSheet;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import cz.cendis.oneticket.R;
import stubserver.StubServer;

/** First-commit parts joined late: the discount scanner's two sheets (ActionRunnable kind 1, DatabaseResultHandler). */
@RunWith(RobolectricTestRunner.class)
public class JoinedPartsTest {
    private StubServer server;
    private TicketStoreHolder store;

    /**
     * Runs before each test: the returned server is stopped in stopServer, and the store handle is
     * later used to save the signed-in user.
     */
    @Before
    public void freshProcess() throws Exception {
        server = FreshProcess.start();
        store = FreshProcess.notFirstRun();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 60 times. Each miss advances the main looper by one second of virtual time and
     * sleeps 100 ms of real time, so work on other threads such as HTTP calls can finish. After
     * the loop the condition is asserted once more, with the description as the failure message.
     */
    private static void await(BooleanSupplier condition, String what) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Posts the map as a JSON body to the stub's token endpoint and returns the access_token field
     * of the JSON reply; a non-2xx reply makes getInputStream throw.
     */
    private String token(Map<String, String> body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "v2/client/token").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new ObjectMapper().writeValueAsBytes(body));
        }
        try (InputStream in = connection.getInputStream()) {
            return new ObjectMapper().readTree(in).path("access_token").asText();
        }
    }

    /**
     * Climbs two parents up from the sheet's title view to reach the InfoSheet, so it depends on
     * the title sitting exactly two levels below the sheet; any other nesting fails the cast.
     */
    private static InfoSheet sheet(ScannerFragment scanner) {
        return (InfoSheet) ((ViewGroup) scanner.bottomSheet.findViewById(R.id.sheet_info_title).getParent()).getParent();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void scannerExplainsTheCameraAndConfirmsAConnectedCard() throws Exception {
        // A registered user, signed in as LoginCallback leaves it.
        HttpURLConnection register = (HttpURLConnection) new URL(server.getBaseUrl() + "user/new").openConnection();
        register.setRequestMethod("POST");
        register.setRequestProperty("Authorization", "Bearer " + token(Map.of("grant_type", "client_credentials", "device_id", "joined-test")));
        register.setRequestProperty("Content-Type", "application/json");
        register.setDoOutput(true);
        try (OutputStream out = register.getOutputStream()) {
            out.write(new ObjectMapper().writeValueAsBytes(Map.of("email", "jana@mail.example", "password", "Secret-123", "name", "Jana", "surname", "Novakova")));
        }
        // Integer division keeps only the status class, so any 2xx passes: for example 201 / 100 *
        // 100 = 200.
        assertEquals(200, register.getResponseCode() / 100 * 100);
        String userToken = token(Map.of("grant_type", "password", "username", "jana@mail.example", "password", "Secret-123"));
        // The user token is exported and put into the stored credentials before the activity is
        // built, so the app starts already signed in.
        new AppPreferences(RuntimeEnvironment.getApplication()).getCredentials()
                .put(new Credentials(userToken, false).export(RuntimeEnvironment.getApplication()));
        store.saveUser(new User().setEmail("jana@mail.example").setName("Jana"));

        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The top fragment may have no view until its transaction runs, so the test waits before
        // looking up buttons.
        await(() -> top(activity).getView() != null, "home");
        tap(top(activity).getView().findViewById(R.id.frg_home_tickets));
        await(() -> top(activity) instanceof TicketsFragment_, "the tickets screen");
        // The first time, the system prompt asks for the camera, and no sheet is shown.
        tap(top(activity).getView().findViewById(R.id.frg_tickets_discounts));
        await(() -> top(activity) instanceof DiscountScannerFragment, "the scanner");
        // Nothing has been denied yet, so the first open must go straight to the system permission
        // request.
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No sheet may exist on this path, which is what the second visit is compared against.
        assertEquals(null, ((ScannerFragment) top(activity)).bottomSheet);
        // Leaving the scanner lets the next tap open a new scanner, which takes the permission
        // path again.
        activity.onBackPressed();
        await(() -> top(activity) instanceof TicketsFragment_, "the tickets screen again");

        // Makes the shadow package manager report that a rationale should be shown, which
        // simulates an earlier denial.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        tap(top(activity).getView().findViewById(R.id.frg_tickets_discounts));
        // Waits for both the fragment and its sheet, because the sheet appears after the scanner
        // becomes the top fragment.
        await(() -> top(activity) instanceof DiscountScannerFragment && ((ScannerFragment) top(activity)).bottomSheet != null, "the scanner");
        ScannerFragment scanner = (ScannerFragment) top(activity);

        // After a denial the sheet explains the camera; its one button opens the app's system settings.
        InfoSheet rationale = sheet(scanner);
        // The message is awaited rather than read at once, because the sheet may exist before its
        // text is filled in.
        await(() -> text(rationale.messageView).equals(activity.getString(R.string.scanner_camera_permission_rationale)), "the rationale");
        assertEquals(activity.getString(R.string.error_title), text(rationale.titleView));
        // Only the cancel button is visible, and it carries the OK label.
        assertEquals(View.GONE, rationale.doneButton.getVisibility());
        assertEquals(activity.getString(R.string.gen_ok), text(rationale.cancelButton));
        tap(rationale.cancelButton);
        // The shadow records activities started for a result, so the settings intent can be read
        // without leaving the test.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // A connected card is confirmed in the sheet; its OK leaves the scanner.
        scanner.scanResultHandler.handleScanResult("#UT1234567890;20991231");
        InfoSheet result = sheet(scanner);
        String valid = activity.getString(R.string.scanner_bottom_sheet_discount_valid_title);
        await(() -> text(result.titleView).equals(valid), "the card confirmed");
        // Tapping OK must pop the scanner itself, not only close the sheet.
        tap(result.cancelButton);
        await(() -> top(activity) instanceof TicketsFragment_, "back on the tickets screen");
    }
}
