/*
 * Drives RequestManagerImpl directly, with no activity, under Robolectric's plain Application, so
 * the set-up the app would do is done by hand. Before each test it starts a StubServer and points
 * the oneticket.apiHost property at it. It also gives Realm a new randomly named file, clears the
 * TicketStoreHolder and RetrofitFactory singletons, and stores the install id. Requests are
 * enqueued through the manager with a Recorder as listener, and await() idles the main looper
 * until the recorder reports the state a test needs. Tests check the credentials stored in
 * AppPreferences, decoding the token payload to read its subject.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.GooglePayInfoResponse;
import com.peltatec.oneticket.api.responses.RawJson;
import com.peltatec.oneticket.models.Credentials;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.RetrofitFactory;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import retrofit2.Call;
import stubserver.StubServer;

/** The session job against the stand-in server: anonymous token, refresh on 4011, 4016, API errors, batch and chain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {
    /**
     * A new server is started for each test and stopped in stopServer.
     */
    private StubServer server;
    private Application app;
    private AppPreferences prefs;
    /**
     * Built anew for each test on the fresh application and preferences.
     */
    private RequestManagerImpl manager;
    /**
     * Comes from the RetrofitFactory instance that is rebuilt after the host property is set.
     */
    private ApiService api;

    /** Records what a listener is told, in order. */
    static class Recorder implements RequestManager.ResponseListener<Object>, RequestManager.BatchListener<Object> {
        /**
         * Each entry has the form "kind code..." so tests can match with startsWith, for example
         * "error 404 4040 ".
         */
        final List<String> events = new ArrayList<>();
        /**
         * Stays null until onAllSuccess, so a test can wait on it.
         */
        List<RequestManager.BatchItem<Object>> items;
        /**
         * Set only by onFinish; the request helper and the batch test wait for it.
         */
        boolean finished;

        public void onSuccess(int httpCode, Object data) { events.add("success " + httpCode + " " + data.getClass().getSimpleName()); }
        /**
         * Records the HTTP status, the API's own code and its message, in that order.
         */
        public void onError(int httpCode, int apiCode, String message) { events.add("error " + httpCode + " " + apiCode + " " + message); }
        public void onFailure(Throwable t) { events.add("failure " + t); }
        public void onFinish() { finished = true; }
        /**
         * Records only the position in the list; the first argument is not used.
         */
        public void onItemResult(int i, int index, RequestManager.BatchItem<Object> item) { events.add("item " + index); }
        public void onItemError(ArrayList<RequestManager.BatchItem<Object>> list, int index) { events.add("item error " + index); }
        public void onItemFailure(ArrayList<RequestManager.BatchItem<Object>> list, int index) { events.add("item failure " + index); }
        /**
         * Copies the list it is given, so later changes to the caller's list do not show up here.
         */
        public void onAllSuccess(ArrayList<RequestManager.BatchItem<Object>> list) { items = new ArrayList<>(list); }
    }

    @Before
    public void startApp() throws Exception {
        server = new StubServer();
        server.start();
        // Set before the singletons below are cleared and RetrofitFactory is rebuilt from scratch.
        System.setProperty("oneticket.apiHost", server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        Realm.init(app);
        // A random name gives each test an empty database that no earlier test has used.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(UUID.randomUUID() + ".realm").build());
        TicketStoreHolder.instance = null;
        RetrofitFactory.instance = null;
        prefs = new AppPreferences(app);
        // This id comes back in an anonymous token's subject, as "device:install-42".
        prefs.getInstanceId().put("install-42");
        manager = new RequestManagerImpl(app, this);
        api = RetrofitFactory.getInstance(app).getRetrofit().create(ApiService.class);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that later test classes do not send requests to this stopped server.
        System.clearProperty("oneticket.apiHost");
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Allows ten seconds in total, then the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Answers reach the listener through the main looper, which does not run unless the
            // test idles it; the short sleep gives the network threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Credentials credentials() {
        // getOr("{}") gives an empty JSON object when no credentials are stored.
        return Credentials.importFrom(app, prefs.getCredentials().getOr("{}"));
    }

    private String claims(String token) {
        // The token's middle part, its payload, is decoded as plain Base64 and returned as text.
        return new String(Base64.getDecoder().decode(token.split("\\.")[1]));
    }

    private Recorder request(Call call) throws InterruptedException {
        Recorder recorder = new Recorder();
        // Each call object is enqueued once; the tests build a new call every time they send the
        // same request again.
        manager.enqueue(call, recorder);
        await(() -> recorder.finished);
        return recorder;
    }

    @Test
    public void anonymousTokenThenRefreshAfter4011AndApiErrors() throws Exception {
        // The start: an anonymous token for the install id, stored as credentials.
        manager.refreshToken(true, false);
        await(() -> prefs.getCredentials().exists());
        Credentials first = credentials();
        assertTrue(first.isAnonymousToken());
        assertTrue(first.isRefreshTokenValid());
        assertTrue(claims(first.getAccessToken()).contains("\"sub\":\"device:install-42\""));

        // An error body reaches the listener as the API's code and message.
        Recorder missing = request(api.getTicket("404404"));
        assertEquals(1, missing.events.size());
        // Exactly one event: the error body becomes HTTP 404 with API code 4040 and a message
        // containing "not found".
        assertTrue(missing.events.get(0), missing.events.get(0).startsWith("error 404 4040 "));
        assertTrue(missing.events.get(0).contains("not found"));

        // Without a token the server answers 4011: the listener is told, a new anonymous token is
        // fetched, and the same request sent again gets past the authorisation.
        prefs.getCredentials().remove();
        Recorder noToken = request(api.getTicket("404404"));
        // The listener itself receives the 401 with code 4011; the manager does not replay this
        // call for it.
        assertTrue(noToken.events.get(0), noToken.events.get(0).startsWith("error 401 4011 "));
        await(() -> prefs.getCredentials().exists());
        // A new anonymous token was stored, different from the first one.
        assertNotEquals(first.getAccessToken(), credentials().getAccessToken());
        // A new call for the same ticket now gets past authorisation and fails only as not found.
        Recorder retried = request(api.getTicket("404404"));
        assertTrue(retried.events.get(0), retried.events.get(0).startsWith("error 404 4040 "));
    }

    @Test
    public void unknownRefreshTokenGives4016AndAnAnonymousSession() throws Exception {
        // Stored credentials whose refresh token the server does not know.
        String body = Base64.getEncoder().encodeToString(("{\"anonymous\":false,\"refresh_token\":\"gone\","
                + "\"refresh_token_exp\":\"2099-01-01 00:00:00\",\"exp\":\"2099-01-01 00:00:00\"}").getBytes());
        Credentials stale = new Credentials("e30." + body + ".x", false);
        // The credentials count as valid on the device, so refreshToken goes to the server instead
        // of giving up before asking.
        assertTrue(stale.isRefreshTokenValid());
        prefs.getCredentials().put(stale.export(app));

        manager.refreshToken(false, false);
        // Waits until the stored credentials have turned anonymous, after the server refused the
        // refresh token.
        await(() -> prefs.getCredentials().exists() && credentials().isAnonymousToken());
        Credentials now = credentials();
        assertTrue(claims(now.getAccessToken()).contains("\"sub\":\"device:install-42\""));
        // The refused refresh token is no longer the one stored.
        assertFalse("gone".equals(now.getRefreshToken()));
    }

    @Test
    public void batchAndChainDeliverResultsInOrder() throws Exception {
        // Batch and chain requests need a token, so one is fetched and stored first.
        manager.refreshToken(true, false);
        await(() -> prefs.getCredentials().exists());

        Recorder batch = new Recorder();
        // Results arrive in the order of the calls, each typed by its ApiService method: raw JSON,
        // then GooglePayInfoResponse, then raw JSON.
        manager.batchRequest(new ArrayList<>(List.of(api.getCodelist(72), api.getGooglePayInfo(), api.getDataFare())), batch);
        await(() -> batch.finished);
        assertEquals(3, batch.items.size());
        assertTrue(batch.items.get(0).data instanceof RawJson);
        assertTrue(batch.items.get(1).data instanceof GooglePayInfoResponse);
        assertTrue(batch.items.get(2).data instanceof RawJson);

        Recorder chain = new Recorder();
        manager.chainRequest(new ArrayList<>(List.of(api.getGooglePayInfo(), api.getCodelist(73), api.getDataFare())), chain);
        // The chain's success is awaited through onAllSuccess, which fills items.
        await(() -> chain.items != null);
        // Each call is reported as an item, in order, before the result for the whole chain.
        assertEquals(List.of("item 0", "item 1", "item 2"), chain.events);
        assertTrue(chain.items.get(0).data instanceof GooglePayInfoResponse);
        assertTrue(chain.items.get(1).data instanceof RawJson);

        // A chain runs one call after another and stops at the first error.
        Recorder stopped = new Recorder();
        manager.chainRequest(new ArrayList<>(List.of(api.getGooglePayInfo(), api.getTicket("404404"), api.getDataFare())), stopped);
        await(() -> stopped.finished);
        // The failing second call is reported as an item and then as an item error. No "item 2"
        // follows, so the third call is never reported.
        assertEquals(List.of("item 0", "item 1", "item error 1"), stopped.events);
    }
}
