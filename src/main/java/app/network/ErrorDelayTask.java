/*
 * Background task that holds back a transport failure until a minimum delay after the request
 * started. It then posts a NotifyErrorTask to the UI thread to report the failure.
 */
package app.network;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.BackgroundExecutor;

public final class ErrorDelayTask extends BackgroundExecutor.Task {
    public final RequestManagerImpl manager;
    public final RequestManager.ResponseListener listener;
    public final Throwable error;
    public final long startTime;
    public final long delay;
    public final long requestId;

    public ErrorDelayTask(RequestManagerImpl manager, RequestManager.ResponseListener responseListener, Throwable th, long startTime, long delay, long requestId) {
        // Passes an empty id and serial with no scheduling delay; the hold-back happens inside
        // execute instead.
        super("", 0L, "");
        this.manager = manager;
        this.listener = responseListener;
        this.error = th;
        this.startTime = startTime;
        this.delay = delay;
        this.requestId = requestId;
    }

    @Override
    public final void execute() {
        try {
            // Hold the result back until the requested delay has passed
            long elapsed = System.currentTimeMillis() - this.startTime;
            if (elapsed < this.delay) {
                try {
                    // Example: startTime 1000, delay 500 and now 1200 give elapsed 200 and a 300
                    // ms sleep; a delay of 0 never sleeps.
                    Thread.sleep(this.delay - elapsed);
                } catch (InterruptedException e) {
                    // An interrupt only prints the trace; the failure is still posted, just early.
                    e.printStackTrace();
                }
            }
            UiThreadExecutor.runTask("", new NotifyErrorTask(this.manager, this.listener, this.error, this.requestId), 0L);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
