package app.network;

import android.util.Log;

import app.logging.ErrorLogger;

import re.a0_2;
import re.b_2;
import re.d_2;

/**
 * Receives a call's outcome, schedules delivery through a delay task, then drops the call from
 * activeCalls.
 */
public final class RequestCallback implements d_2<Object> {

    public final RequestManager manager;
    public final RequestManager.ResponseListener listener;
    public final long startTime;
    public final long delay;
    public final long requestId;

    public RequestCallback(RequestManager manager, RequestManager.ResponseListener responseListener, long startTime, long delay, long requestId) {
        this.manager = manager;
        this.listener = responseListener;
        this.startTime = startTime;
        this.delay = delay;
        this.requestId = requestId;
    }

    @Override
    public final void a(b_2<Object> call, Throwable t) {
        // When call.v() holds, only a log line is written and the listener gets no callback, not
        // even onFinish.
        if (call.v()) {
            ErrorLogger.log(Log.VERBOSE, "RequestManager", "onCanceled %d %s", this.requestId, call.E().a);
        } else {
            ErrorLogger.log(Log.VERBOSE, "RequestManager", "onFailured  %d %s", this.requestId, call.E().a, t);
            // The manager must be a RequestManagerImpl, or this cast throws.
            me.a_2.a(new ErrorDelayTask((RequestManagerImpl) manager, listener, t, startTime, delay, requestId));
        }
        RequestManager requestManager = this.manager;
        requestManager.activeCalls.remove(call);
    }

    @Override
    public final void b(b_2<Object> call, a0_2<Object> response) {
        String url = call.E().a.i;
        // Every response takes this path whatever its status; ErrorHandlingTask chooses onSuccess
        // or onError.
        me.a_2.a(new SuccessDelayTask((RequestManagerImpl) this.manager, url, response, this.listener, this.startTime, this.delay, this.requestId));
        this.manager.activeCalls.remove(call);
    }
}
