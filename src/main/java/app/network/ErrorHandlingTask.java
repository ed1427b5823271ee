/*
 * Turns a received Retrofit response into listener callbacks on the UI thread. A 2xx response goes
 * to onSuccess with the parsed body. Anything else has its error body read as an ApiError and
 * passed through handleApiError, falling back to onError with the raw body text when parsing
 * fails. onFinish is called last.
 */
package app.network;

import logging.ErrorLogger;

import com.peltatec.oneticket.models.ApiError;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

public final class ErrorHandlingTask implements Runnable {
    public final RequestManagerImpl manager;
    public final RequestManager.ResponseListener listener;
    /**
     * Carries the request id that SuccessDelayTask passes in; it is logged and handed on to
     * handleApiError.
     */
    public final long requestTime;
    public final Response response;
    public final String url;

    public ErrorHandlingTask(RequestManagerImpl manager, String url, Response response, RequestManager.ResponseListener responseListener, long requestTime) {
        this.manager = manager;
        this.url = url;
        this.response = response;
        this.listener = responseListener;
        this.requestTime = requestTime;
    }

    @Override
    public final void run() {
        // Unknown fields in the error JSON are ignored instead of failing the parse; the setting
        // stays on the mapper after this task.
        manager.apiClient.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        okhttp3.Response meta = this.response.raw();
        ResponseBody body = this.response.errorBody();
        if (meta.isSuccessful()) {
            this.listener.onSuccess(meta.code(), this.response.body());
        } else {
            try {
                // peek reads a copy of the buffered body, so body.string() in the fallback below
                // can still read the full text.
                ApiError apiError = manager.apiClient.readValue(body.source().peek().readUtf8(), ApiError.class);
                ErrorLogger.logFormat(1, "RequestManager", "API Error:%d %s", this.requestTime, apiError.toString());
                manager.handleApiError(this.url, this.listener, meta.code(), apiError.getDetails().getCode(), apiError.getDetails().getMessage() + " " + apiError.getDetails().getFault_string(), this.requestTime);
            } catch (Exception e) {
                ErrorLogger.logException(e);
                try {
                    this.listener.onError(meta.code(), -1, body.string());
                } catch (IOException e1) {
                    ErrorLogger.logException(e1);
                }
            }
        }
        this.listener.onFinish();
    }
}
