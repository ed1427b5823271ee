/*
 * Handler that posts one fixed payload to its bus when it handles a message.
 * SubscriberBus.postDelayed uses it to deliver a post after a delay.
 */
package app.data;

import android.os.Handler;
import android.os.Message;

public final class CallbackHandler extends Handler {
    public final SubscriberBus bus;
    public final Object payload;

    public CallbackHandler(SubscriberBus bus, Object payload) {
        this.bus = bus;
        this.payload = payload;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any message, whatever its what code, triggers the post.
        bus.post(payload);
    }
}
