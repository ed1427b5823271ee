/*
 * Drives the bus from Robolectric's main looper, whose clock moves only when idleFor is called, so
 * the delay can be checked to the millisecond.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The app's event bus: a repeated register is ignored, unregister stops delivery, postDelayed waits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBusTest {
    public static class Listener {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }

    @Test
    public void deliversOncePerSubscriberAndHonoursTheDelay() {
        // Clears the shared singleton before getInstance, so state from another test does not
        // carry in.
        AppBus.instance = null;
        AppBus bus = AppBus.getInstance(RuntimeEnvironment.getApplication());
        Listener listener = new Listener();
        bus.register(listener);
        // The second register must not add a second delivery; the exact list check below would
        // fail on a duplicate.
        bus.register(listener);
        bus.post("now");
        assertEquals(List.of("now"), listener.received);

        bus.postDelayed(1000L, "later");
        // At 999 ms of the 1000 ms delay the event is still pending; one more millisecond releases
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, listener.received.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("now", "later"), listener.received);

        bus.unregister(listener);
        bus.post("gone");
        assertEquals(2, listener.received.size());
    }
}
