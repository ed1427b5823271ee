/*
 * Retrofit callback for one request made by RequestManager.doRequest. Every received response,
 * whatever its status, goes to a SuccessDelayTask, and every failure that was not a cancel goes to
 * an ErrorDelayTask. Both run on a background executor with the start time and delay. In both
 * cases the call is then dropped from the manager's active set.
 */
package app.network;

import org.androidannotations.api.BackgroundExecutor;

import android.util.Log;

import logging.ErrorLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RequestCallback implements Callback<Object> {

    public final RequestManager manager;
    public final RequestManager.ResponseListener listener;
    /**
     * The time the request was started, from which the delay tasks measure how long they still
     * have to wait.
     */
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
    public final void onFailure(Call<Object> call, Throwable t) {
        // When the call was canceled, only a log line is written and the listener gets no callback, not
        // even onFinish.
        if (call.isCanceled()) {
            ErrorLogger.logFormat(Log.VERBOSE, "RequestManager", "onCanceled %d %s", this.requestId, call.request().url());
        } else {
            ErrorLogger.logFormat(Log.VERBOSE, "RequestManager", "onFailured  %d %s", this.requestId, call.request().url(), t);
            BackgroundExecutor.execute(new ErrorDelayTask((RequestManagerImpl) manager, listener, t, startTime, delay, requestId));
        }
        RequestManager requestManager = this.manager;
        // This also runs for canceled calls, so a canceled call leaves the active set here as
        // well.
        requestManager.activeCalls.remove(call);
    }

    @Override
    public final void onResponse(Call<Object> call, Response<Object> response) {
        String url = call.request().url().toString();
        BackgroundExecutor.execute(new SuccessDelayTask((RequestManagerImpl) this.manager, url, response, this.listener, this.startTime, this.delay, this.requestId));
        this.manager.activeCalls.remove(call);
    }
}
