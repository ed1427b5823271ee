package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.peltatec.oneticket.models.Settings;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.screens.BaseTicketFragment;
import app.screens.PaymentGatewayFragment;
import app.screens.PaymentResultFragment;
import app.storage.TicketStoreHolder;
import io.realm.Realm;
import stubserver.StubServer;

/** What every app test starts from: a new process that talks to a fresh stand-in server. */
public final class FreshProcess {
    private FreshProcess() {
    }

    /** Starts the stand-in server, points the app at it, and drops the singletons and the stored data. */
    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        System.setProperty("oneticket.apiHost", server.getBaseUrl());
        RetrofitFactory.instance = null;
        AppNavigator.instance = null;
        TicketStoreHolder.instance = null;
        AppBus.instance = null;
        com.peltatec.oneticket.utils.AppPathRepository.instance = null;
        // The Realm stand-in keeps its data in statics.
        Field stores = Realm.class.getDeclaredField("STORES");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
        return server;
    }

    /** The application ran its start, and this is no first run. */
    public static TicketStoreHolder notFirstRun() {
        TicketStoreHolder store = TicketStoreHolder.getInstance(RuntimeEnvironment.getApplication());
        Settings settings = store.getSettings();
        store.beginTransaction();
        settings.setFirstRun(false);
        store.commitTransaction();
        return store;
    }

    /** Runs what the main looper has due within the next second. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a control as a user can: it is shown and has a size. */
    public static void tap(View control) {
        Assert.assertTrue(control + " can't be seen", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
    }

    /** The screen on top of the activity's navigator. */
    public static BaseTicketFragment top(MainActivity activity) {
        Navigator navigator = activity.navigator;
        return navigator.backStack.get(navigator.backStack.size() - 1).findFragment(navigator.fragmentManager);
    }

    /** A complete buyer (born before 1970, so a birth time below zero) stored as the buyer form leaves it. */
    public static void storeBuyer(TicketStoreHolder store) {
        com.peltatec.oneticket.models.Customer customer = store.getCustomer();
        store.beginTransaction();
        customer.setFirstName("Jana");
        customer.setLastName("Novakova");
        customer.setEmail("jana@mail.example");
        customer.setBirth(new java.util.GregorianCalendar(1957, 7, 14).getTimeInMillis());
        store.commitTransaction();
    }

    /** The card gate as a browser would open it (the stand-in settles the payment), then its redirect to the app. */
    public static void payAtTheGate(PaymentGatewayFragment gate) throws Exception {
        String url = shadowOf(gate.webView).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        String redirect = html.replaceAll("(?s).*location.replace\\('([^']+)'\\).*", "$1");
        Assert.assertTrue(redirect, redirect.startsWith("oneticket:"));
        shadowOf(gate.webView).getWebViewClient().onPageStarted(gate.webView, redirect, null);
        idle();
    }

    /** Runs the result screen's spinner one turn (no frames are drawn here): a result received shows after it. */
    public static PaymentResultFragment.ResultStatus spun(PaymentResultFragment result) {
        android.view.animation.Animation spin = result.spinner.getAnimation();
        if (spin != null && result.status == PaymentResultFragment.ResultStatus.processing) {
            long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
            android.view.animation.Transformation transformation = new android.view.animation.Transformation();
            spin.getTransformation(now, transformation);
            spin.getTransformation(now + 700, transformation);
            idle();
        }
        return result.status;
    }

    /** A plain JSON call to the stand-in, as a test's own reference; an answer of 400 or more fails the test. */
    public static JsonNode http(StubServer server, String method, String path, String token, Object body) throws Exception {
        ObjectMapper json = new ObjectMapper();
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.writeValueAsBytes(body));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            JsonNode answer = json.readTree(in);
            Assert.assertTrue(method + " " + path + ": " + answer, status < 400);
            return answer;
        }
    }
}
