package app.network;

import app.logging.ErrorLogger;

import be.c0_2;

import com.peltatec.oneticket.models.ApiError;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.io.IOException;

import re.a0_2;

/**
 * Delivers a response as onSuccess or onError, then always onFinish.
 */
public final class ErrorHandlingTask implements Runnable {
    public final RequestManagerImpl manager;
    public final RequestManager.ResponseListener listener;
    public final long requestTime;
    public final a0_2 response;
    public final String url;

    public ErrorHandlingTask(RequestManagerImpl manager, String url, a0_2 response, RequestManager.ResponseListener responseListener, long requestTime) {
        this.manager = manager;
        this.url = url;
        this.response = response;
        this.listener = responseListener;
        this.requestTime = requestTime;
    }

    @Override
    public final void run() {
        // Unknown fields in an error body must not make parsing fail and lose the error code.
        manager.apiClient.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        be.a0_2 meta = this.response.a;
        c0_2 body = this.response.c;
        if (meta.d()) {
            this.listener.onSuccess(meta.p, this.response.b);
        } else {
            try {
                ApiError apiError = manager.apiClient.readValue(body.f().M(), ApiError.class);
                ErrorLogger.log(1, "RequestManager", "API Error:%d %s", this.requestTime, apiError.toString());
                // A null part becomes "null", so message "Bad" with no fault string gives "Bad
                // null".
                manager.handleApiError(this.url, this.listener, meta.p, apiError.getDetails().getCode(), apiError.getDetails().getMessage() + " " + apiError.getDetails().getFault_string(), this.requestTime);
            } catch (Exception e) {
                // Any parse problem, including missing details, falls back to onError with apiCode
                // -1 and the raw body text.
                ErrorLogger.logException(e);
                try {
                    this.listener.onError(meta.p, -1, body.m());
                } catch (IOException e1) {
                    // If the body cannot be read, onError is skipped but onFinish still runs.
                    ErrorLogger.logException(e1);
                }
            }
        }
        this.listener.onFinish();
    }
}
