/*
 * Runs on the UI thread to deliver a transport failure: first onFailure with the stored throwable,
 * then onFinish.
 */
package app.network;

public final class NotifyErrorTask implements Runnable {
    public final RequestManagerImpl manager;
    public final RequestManager.ResponseListener listener;
    public final Throwable error;

    public NotifyErrorTask(RequestManagerImpl manager, RequestManager.ResponseListener responseListener, Throwable th, long requestId) {
        this.manager = manager;
        this.listener = responseListener;
        this.error = th;
    }

    @Override
    public final void run() {
        this.listener.onFailure(this.error);
        this.listener.onFinish();
    }
}
