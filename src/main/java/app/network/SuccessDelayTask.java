/*
 * Background task that holds back a received response until a minimum delay after the request
 * started. It then posts an ErrorHandlingTask to the UI thread, which handles success and error
 * responses alike.
 */
package app.network;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.BackgroundExecutor;

import retrofit2.Response;

public final class SuccessDelayTask extends BackgroundExecutor.Task {
    public final RequestManagerImpl manager;
    public final RequestManager.ResponseListener listener;
    public final long startTime;
    public final long delay;
    public final String url;
    public final Response response;
    public final long requestId;

    public SuccessDelayTask(RequestManagerImpl manager, String url, Response apiResponse, RequestManager.ResponseListener listener, long startTime, long delay, long requestId) {
        super("", 0L, "");
        this.manager = manager;
        this.url = url;
        this.response = apiResponse;
        this.listener = listener;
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
                    // Example: a request started 100 ms ago with delay 0 skips the sleep; with
                    // delay 400 it sleeps 300 ms.
                    Thread.sleep(this.delay - elapsed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The request id goes into the slot that ErrorHandlingTask calls requestTime.
            UiThreadExecutor.runTask("", new ErrorHandlingTask(this.manager, this.url, this.response, this.listener, this.requestId), 0L);
        } catch (Throwable e) {
            // Any other throwable goes to the default uncaught handler, and the listener then gets
            // no callback.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
