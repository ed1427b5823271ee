package app.data;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class SubscriberBus extends EventBus {
    public final HashSet<Object> subscribed = new HashSet<>();

    /**
     * Each call makes a new handler; delay is in milliseconds, and payload is posted on the
     * calling thread's looper.
     */
    public final void postDelayed(long delay, Object payload) {
        CallbackHandler handler = new CallbackHandler(this, payload);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * A subscriber already in the set is ignored, so registering twice does nothing.
     */
    @Override
    public final void register(Object subscriber) {
        if (!subscribed.contains(subscriber)) {
            subscribed.add(subscriber);
            super.register(subscriber);
        }
    }

    @Override
    public final void unregister(Object subscriber) {
        // A subscriber not in the set is ignored without a warning.
        if (subscribed.contains(subscriber)) {
            subscribed.remove(subscriber);
            super.unregister(subscriber);
        }
    }
}
